/*
 * Callback interface through which BannerAdController reports a loaded banner or a failed load.
 */
package com.brirodex.measure.roomtempapp.ads;

import com.google.android.gms.ads.AdView;

public interface BannerAdListener {
    public void onAdLoaded(AdView ad);
    public void onAdFailed();
}
