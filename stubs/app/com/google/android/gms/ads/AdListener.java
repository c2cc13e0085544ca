// Stand-in for the ad service's listener, not the real library: the callbacks for a loaded,
// opened, closed and clicked ad, and onAdFailedToLoad with an error code.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
