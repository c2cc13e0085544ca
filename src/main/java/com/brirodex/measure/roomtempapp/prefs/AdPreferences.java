/*
 * Wraps the private USER_PREFS SharedPreferences file with typed getters and setters for ad
 * settings. BannerAdController reads and writes the install time, the disabled flag and the
 * disable date through it. Getters fall back to defaults when a key is absent: empty strings for
 * dates and 0 for the minimum block seconds.
 */
package com.brirodex.measure.roomtempapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    private SharedPreferences prefs ;
    private SharedPreferences.Editor editor;

    private String installTimeKey = "InstallTime";
    private String adStartTimeKey = "KAdInstrialStartTime";
    private String instrialAdIdKey = "KAdInstrialAdId";
    private String bannerAdIdKey = "KAdBannerAdId";
    private String interstitialIntervalKey = "KAdsInterstitialInterval";
    private String adDisabledKey = "isAdDisable";
    private String adDisableDateKey = "KAdDisableDate";
    private String minimumAdBlockSecKey = "KAdMinimumAdBlockSec";
    private String playstoreUrlKey = "playstoreUrl";

    public AdPreferences(Context context) {
        this.prefs = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        // A single Editor is created once and reused, and every setter calls commit(), which
        // writes the change synchronously before returning.
        editor = prefs.edit();
    }

    public String getInstallTime() {
        // An empty result means the install time has not been recorded yet, and
        // BannerAdController.isAdAllowed stores it on its first call.
        return prefs.getString(installTimeKey,"");
    }

    public void setInstallTime(String installTime) {
        editor.putString(installTimeKey,installTime).commit();
    }

    public void setAdDisabled(boolean adDisabled) {
        editor.putBoolean(adDisabledKey,adDisabled).commit();
    }

    public int getMinimumAdBlockSec() {
        // The default of 0 means ads are disabled on the first open or click after install.
        return prefs.getInt(minimumAdBlockSecKey,0);
    }

    public void setAdDisableDate(String adDisableDate) {
        editor.putString(adDisableDateKey,adDisableDate).commit();
    }

    public String getBannerAdId() {
        return prefs.getString(bannerAdIdKey,"ca-app-pub-0000000000000000/0000000000");
    }

    public String getAdDisableDate() {
        return prefs.getString(adDisableDateKey,"");
    }

    public boolean isAdDisabled() {
        // Defaults to false, so ads are allowed until updateAdBlock sets the flag.
        return prefs.getBoolean(adDisabledKey,false);
    }

    public String getPlaystoreUrl() {
        return prefs.getString(playstoreUrlKey,"https://play.google.com/store/apps/developer?id=Example+Developer");
    }

}
