/*
 * Creates AdMob banner views and decides, from timestamps kept in AdPreferences, whether each ad
 * request may run. loadBanner builds the AdView and passes it to requestAd, which checks
 * isAdAllowed before loading and wires the ad callbacks to a BannerAdListener. When the user opens
 * or clicks an ad, updateAdBlock stores a disabled flag and a disable date in the shared
 * preferences. isAdAllowed later reads both and holds off requests until that hold expires. Stored
 * dates are parsed with the pattern from R.string.currentDateFormat.
 */
package com.brirodex.measure.roomtempapp.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brirodex.measure.roomtempapp.prefs.AdPreferences;
import com.brirodex.roomtempapplication.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BannerAdController {

    private Context context ;
    public BannerAdListener adListener;
    private Date lastAdDate = null;
    private boolean adAllowed = true;
    private AdPreferences adPrefs;
    private String dateFormat;

    public BannerAdController(Context context) {
        this.context = context;
        adPrefs = new AdPreferences(context);
        dateFormat = context.getResources().getString(R.string.currentDateFormat);
    }

    /**
     * A ParseException is printed and swallowed, and the current time is returned instead, so
     * callers always get a Date and an unparseable stored value behaves like now.
     */
    private Date parseDate(String strDate, String type) {
        DateFormat formatter = new SimpleDateFormat(type, Locale.ENGLISH);
        Date date = null;
        try {
            date = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? date : Calendar.getInstance().getTime();
    }


    // Disables ads once the minimum block time after install has passed, remembering when.
    private void updateAdBlock() {
        Calendar c = Calendar.getInstance();
        c.setTime(parseDate(adPrefs.getInstallTime(), dateFormat));
        // With the default minimum of 0 seconds, any open or click after the install time disables
        // ads.
        c.add(Calendar.SECOND, adPrefs.getMinimumAdBlockSec());
        if (Calendar.getInstance().getTime().after(c.getTime())) {
            adPrefs.setAdDisabled(true);
            adPrefs.setAdDisableDate(Calendar.getInstance().getTime() + "");
        }
    }

    // Returns true when an ad may be requested; re-enables ads 60 minutes after they were disabled.
    private boolean isAdAllowed(int sec) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
        String currentDate = formatter.format(Calendar.getInstance().getTime());

        // An empty install time is filled with the current time on the first check, so later
        // checks measure from that moment.
        if (adPrefs.getInstallTime().isEmpty() || adPrefs.getInstallTime().equalsIgnoreCase("")) {
            adPrefs.setInstallTime(currentDate);
        }
        c.setTime(parseDate(adPrefs.getInstallTime(), dateFormat));
        c.add(Calendar.SECOND, sec);

        // requestAd passes sec 0, so this is true as soon as the clock has moved past the stored
        // install time.
        if (Calendar.getInstance().getTime().after(c.getTime())) {
            if (!adPrefs.isAdDisabled()) return true;
            Log.e("BannerAdController", "saved date" + adPrefs.getAdDisableDate());
            Date now = Calendar.getInstance().getTime();
            Date adsDisableDate = parseDate(adPrefs.getAdDisableDate(), dateFormat);
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(adsDisableDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, a disable date of 10:05 gives a cutoff of 11:05, so a request at 10:30
            // returns false and one at 11:10 clears the flag and date and returns true.
            cal.add(Calendar.MINUTE, 60);
            if (now.after(cal.getTime())) {
                adPrefs.setAdDisableDate("");
                adPrefs.setAdDisabled(false);
                return true;
            }
        }
        return false;
    }

    public void loadBanner(FrameLayout layoutBanner, BannerAdListener adListener) {
        // An empty ad unit id skips the banner entirely and leaves adListener unchanged.
        if (!adPrefs.getBannerAdId().equalsIgnoreCase("")) {
            final AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(adPrefs.getBannerAdId());
            if (layoutBanner != null) {
                layoutBanner.addView(mAdView);
            }
            requestAd(mAdView);
            // The callbacks set in requestAd read this field when they fire, not when they are
            // registered.
            this.adListener = adListener;
        }
    }

    public void requestAd(final AdView ad) {
        if (!adPrefs.getBannerAdId().equals("")) {
            if (isAdAllowed(0)) {

                // The listener is attached after loadAd is called, and both steps are skipped when
                // isAdAllowed returns false.
                ad.loadAd(new AdRequest.Builder()
                        .build());

                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adListener.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("BannerAdController", " banner failed " + i);
                        adListener.onAdFailed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // Opening an ad and clicking it both go through updateAdBlock, which
                        // starts the 60-minute hold that isAdAllowed checks.
                        updateAdBlock();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                       updateAdBlock();
                    }
                });
            }
        }
    }
}
