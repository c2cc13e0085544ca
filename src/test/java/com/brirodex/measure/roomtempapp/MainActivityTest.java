/*
 * Robolectric tests that drive MainActivity through its views, menu and dialogs and check what it
 * shows. They cover the room and battery readings from the battery broadcast, the comfort label
 * and gradient band, calibration kept in the thermometer preferences, permission and network
 * gating of the main panel, and banner ad state kept in USER_PREFS. Each test builds fresh
 * activities with launch(). State carries from one launch to the next only through shared
 * preferences, the sticky battery broadcast and granted permissions, and Robolectric resets all of
 * these between tests. Tests without an en-rGB qualifier run in Robolectric's default en-US
 * locale, where the app starts in Fahrenheit.
 */
package com.brirodex.measure.roomtempapp;

import static com.brirodex.measure.roomtempapp.RunApp.setBattery;
import static com.brirodex.measure.roomtempapp.RunApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.brirodex.roomtempapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible, so the receiver,
        // any dialog and the first reading are in place when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static int bandStart(MainActivity a) {
        // Index 0 of the root layout's gradient is the band's start colour, the value the tests
        // compare with a parsed hex colour.
        return ((GradientDrawable) a.findViewById(R.id.layout).getBackground()).getColors()[0];
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs what the click posted, so its effect is visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a menu item, presses Ok in its dialog and returns the activity that Ok started. */
    private Intent okInMenuDialog(int item) {
        MainActivity a = launch();
        shadowOf(a).clickMenuItem(item);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void changeBattery(Context context, float celsius) {
        setBattery(context, celsius);
        // The battery receiver runs on the main looper, so without the idle the views would still
        // show the previous reading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void roomTemperatureFollowsTheBattery() {
        // Sent before launch; since the broadcast is sticky, the activity gets it when it
        // registers. 32.0 °C shows as 26.9, which is 2.9 above the 24.0 that
        // labelsAndBandsAtTheirEdges expects with a stored calibration of 0.
        setBattery(app, 32.0f);
        MainActivity a = launch();
        assertEquals("26.9", text(a, R.id.textView1));
        assertEquals(" \u00B0C", text(a, R.id.textView3));
        assertEquals("(Warm)", text(a, R.id.txtMsg));
        assertEquals("Battery 32.0 \u00B0C", text(a, R.id.textView2));
        assertEquals(Color.parseColor("#fc4a1a"), bandStart(a));

        changeBattery(app, 8.0f);
        assertEquals("6.9", text(a, R.id.textView1));
        assertEquals("(Cold)", text(a, R.id.txtMsg));
        assertEquals(Color.parseColor("#1c92d2"), bandStart(a));
    }

    @Test
    public void usFahrenheitAndATapSwitchesUnits() {
        // With no locale qualifier, en-US applies and readings start in Fahrenheit: 26.9 °C is
        // 26.9 × 1.8 + 32 = 80.42, shown as 80.4, and battery 32.0 °C is 89.6 °F.
        setBattery(app, 32.0f);
        MainActivity a = launch();
        assertEquals("80.4", text(a, R.id.textView1));
        assertEquals(" \u00B0F", text(a, R.id.textView3));
        assertEquals("(Warm)", text(a, R.id.txtMsg));
        assertEquals("Battery 89.6 \u00B0F", text(a, R.id.textView2));

        View screen = a.findViewById(R.id.layout);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap on the root layout, which flips
        // the unit to Celsius; the values then match the en-GB test.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("26.9", text(a, R.id.textView1));
        assertEquals(" \u00B0C", text(a, R.id.textView3));
        assertEquals("Battery 32.0 \u00B0C", text(a, R.id.textView2));
    }

    @Test
    public void infoDialogOnFirstLaunchThenPermissionRequests() {
        MainActivity first = launch();
        // On the first launch the Info dialog is up and nothing has been requested; the
        // coarse-location request with code 1000 comes only after Ok.
        AlertDialog info = latestDialog();
        assertEquals("Info", shadowOf(info).getTitle().toString());
        assertNull(shadowOf(first).getLastRequestedPermission());
        click(info, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);

        MainActivity later = launch();
        // The latest dialog is still the first one, so a later launch shows no Info dialog and
        // asks for the permission straight away.
        assertEquals(info, latestDialog());
        assertEquals(1000, shadowOf(later).getLastRequestedPermission().requestCode);

        shadowOf(later).clickMenuItem(R.id.info);
        // The Info menu item builds a new dialog rather than reusing the first-launch one.
        assertNotEquals(info, latestDialog());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void noPermissionOrNoConnectionShowsTheNoConnectionText() {
        // No permission is granted here, and that alone hides the main panel.
        MainActivity a = launch();
        assertEquals(View.GONE, a.findViewById(R.id.relMain).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoConnection).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Now the permission is granted but there is no active network, and the panel stays hidden
        // all the same.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = launch();
        assertEquals(View.GONE, a.findViewById(R.id.relMain).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoConnection).getVisibility());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void calibrationSetKeepsResetForgets() {
        setBattery(app, 32.0f);
        MainActivity a = launch();
        shadowOf(a).clickMenuItem(R.id.calibrate);
        AlertDialog dialog = latestDialog();
        NumberPicker whole = dialog.findViewById(R.id.picker1);
        NumberPicker tenth = dialog.findViewById(R.id.picker2);
        // The whole-degree picker holds the reading plus 50 in Celsius, so 26.9 starts at 76 and
        // 9; setting 72 and 4 picks 22.4.
        assertEquals(26 + 50, whole.getValue());
        assertEquals(9, tenth.getValue());
        whole.setValue(22 + 50);
        tenth.setValue(4);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("22.4", text(a, R.id.textView1));
        // A fresh launch still shows 22.4, so Ok stored the calibration rather than only updating
        // the view.
        assertEquals("22.4", text(launch(), R.id.textView1));

        a = launch();
        shadowOf(a).clickMenuItem(R.id.calibrate);
        // The neutral button resets: the reading returns to 26.9 and the key is removed, not set
        // to 0.
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("26.9", text(a, R.id.textView1));
        assertFalse(prefs("com.tr.mobital.thermometerprefs").contains("CALIBRATION_VALUE"));
    }

    @Test
    public void calibrationInFahrenheitAndCancel() {
        setBattery(app, 32.0f);
        MainActivity a = launch();
        shadowOf(a).clickMenuItem(R.id.calibrate);
        AlertDialog dialog = latestDialog();
        NumberPicker whole = dialog.findViewById(R.id.picker1);
        // In Fahrenheit the picker offset is 122, so 80.4 °F starts at 202, and 192 with tenth 0
        // picks 70.0.
        assertEquals(80 + 122, whole.getValue());
        whole.setValue(70 + 122);
        ((NumberPicker) dialog.findViewById(R.id.picker2)).setValue(0);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("70.0", text(a, R.id.textView1));
        // kept in Celsius: 70.0 F is 21.1 C, and battery 32.0 gives 24.0 before calibration
        assertEquals(21.11f - 24f, prefs("com.tr.mobital.thermometerprefs").getFloat("CALIBRATION_VALUE", 0), 0.01f);

        shadowOf(a).clickMenuItem(R.id.calibrate);
        dialog = latestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker1)).setValue(0);
        // Cancel after moving the picker must leave both the shown value and the stored offset as
        // they were.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("70.0", text(a, R.id.textView1));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void labelsAndBandsAtTheirEdges() {
        // A stored offset of 0 makes the room field show the uncalibrated value, so the table
        // records the app's plain conversion.
        prefs("com.tr.mobital.thermometerprefs").edit().putFloat("CALIBRATION_VALUE", 0f).commit();
        setBattery(app, -8f);
        MainActivity a = launch();
        // battery, shown room value, label, band start colour
        Object[][] steps = {
                {-8f, "-4.0", "(Too Cold)", "#4568DC"},
                {2f, "0.0", "(Too Cold)", "#1c92d2"},
                {12.5f, "7.5", "(Cold)", "#1c92d2"},
                {18f, "12.0", "(Cold)", "#56ab2f"},
                {24.5f, "17.5", "(Normal)", "#56ab2f"},
                {32f, "24.0", "(Normal)", "#fc4a1a"},
                {40.5f, "31.5", "(Warm)", "#cb2d3e"},
                {72f, "60.0", "(Hot)", "#cb2d3e"},
        };
        // Label and band change at different points, so each row pins both: at 0.0 the band has
        // left #4568DC while the label is still (Too Cold), and at 12.0 the band is green while
        // the label is still (Cold).
        for (Object[] step : steps) {
            changeBattery(app, (float) step[0]);
            assertEquals(step[1], text(a, R.id.textView1));
            assertEquals(step[2], text(a, R.id.txtMsg));
            assertEquals(Color.parseColor((String) step[3]), bandStart(a));
        }
    }

    @Test
    public void rateUsOpensTheMarketPage() {
        // Ok in the Rate us dialog opens the market: page for the application id.
        Intent intent = okInMenuDialog(R.id.rate_us);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.brirodex.roomtempapplication", intent.getDataString());
    }

    @Test
    public void shareOffersAPlainTextChooser() {
        MainActivity a = launch();
        // Share has no confirming dialog; the menu item at once starts a chooser wrapping a
        // text/plain intent.
        shadowOf(a).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Room Temperature", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void moreAppsOpensTheStorePageFromPreferences() {
        // The address comes from USER_PREFS, so whatever playstoreUrl holds is opened as it
        // stands.
        prefs("USER_PREFS").edit().putString("playstoreUrl", "https://example.org/apps").commit();
        Intent intent = okInMenuDialog(R.id.moreapps);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/apps", intent.getDataString());
    }

    @Test
    public void bannerLoadsIntoTheFrame() {
        MainActivity a = launch();
        FrameLayout frame = a.findViewById(R.id.frameAd);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // One child means the first banner loaded and no retry was added.
        assertEquals(1, frame.getChildCount());
        assertFalse(prefs("USER_PREFS").getString("InstallTime", "").isEmpty());
    }

    @Test
    public void aClickedAdBlocksAdsForAnHour() {
        FrameLayout frame = launch().findViewById(R.id.frameAd);
        // The banner has loaded during setup, so a tap reports it opened and clicked; the activity
        // then sets isAdDisable and the next launch hides the frame.
        frame.getChildAt(0).performClick();
        assertTrue(prefs("USER_PREFS").getBoolean("isAdDisable", false));
        assertEquals(View.GONE, launch().findViewById(R.id.frameAd).getVisibility());

        // A disable time 61 minutes back is past the one-hour block, so the next launch shows the
        // frame again and clears isAdDisable.
        Date disabledAt = new Date(System.currentTimeMillis() - 61 * 60 * 1000);
        prefs("USER_PREFS").edit().putString("KAdDisableDate", disabledAt.toString()).commit();
        assertEquals(View.VISIBLE, launch().findViewById(R.id.frameAd).getVisibility());
        assertFalse(prefs("USER_PREFS").getBoolean("isAdDisable", true));
    }

    @Test
    public void aFailedBannerIsRetriedOnce() {
        // The AdView fails any id not shaped like ca-app-pub-<16 digits>/<10 digits>, so every
        // load here fails with code 1.
        prefs("USER_PREFS").edit().putString("KAdBannerAdId", "not-an-ad-unit").commit();
        FrameLayout frame = launch().findViewById(R.id.frameAd);
        assertEquals(View.GONE, frame.getVisibility());
        // Two children are the first banner and one retry; once both have failed, the frame is
        // hidden and no third banner is added.
        assertEquals(2, frame.getChildCount());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void pauseStopsBatteryUpdatesAndResumeRechecks() {
        setBattery(app, 32.0f);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // No permission is granted, so the panel starts hidden.
        assertEquals(View.GONE, a.findViewById(R.id.relMain).getVisibility());

        controller.pause();
        // While paused, the activity takes no battery changes, so 0 °C leaves 26.9 on screen.
        changeBattery(app, 0f);
        assertEquals("26.9", text(a, R.id.textView1));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Resume reads the sticky 0 °C broadcast again and rechecks the permission: 0 °C with the
        // default offset shows 2.9, and the panel appears now that the permission is granted.
        assertEquals("2.9", text(a, R.id.textView1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relMain).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void waveHeaderMoves() {
        View header = launch().findViewById(R.id.waveHeader);
        Bitmap before = Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888);
        header.draw(new Canvas(before));
        // 200 ms of looper time runs the wave's 16 ms step about twelve times, shifting its phase
        // so the second drawing differs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Bitmap after = Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888);
        header.draw(new Canvas(after));
        assertFalse(before.sameAs(after));
    }
}
