// Stand-in for the ad service's listener, not the real library: a() loaded, b() opened,
// c() closed, e() clicked, and onAdFailedToLoad with an error code.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
