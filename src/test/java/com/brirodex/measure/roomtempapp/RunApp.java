/*
 * Helpers shared by the other Robolectric tests, plus a run test that launches the app with
 * settings from system properties and reports what it shows. run parses the locale, places,
 * location, permission and battery properties, then starts a WeatherService from the places and
 * publishes its address as weather.service.url. It primes the location and the sticky battery
 * broadcast, builds MainActivity and waits for its weather fetch. It then prints the texts and
 * visibilities, draws the decor view to a PNG, and stops the service in every case.
 */
package com.brirodex.measure.roomtempapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirodex.roomtempapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import weather.WeatherService;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows:
 * mvn -q test -Dtest=RunApp [-Dbattery=32.0] [-Dlocale=en_US] [-Dpermission=false]
 * [-Dlocation=52.52,13.405] [-Dplaces="lat,lon,celsius,humidity;..."]
 * The screen is written to target/screen.png. The weather service is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /** Runs what is due on the main looper, lets the weather task finish, then runs its result. */
    static void finishBackgroundWork() throws Exception {
        // Runs what is due on the main thread, including the step that queues the weather task.
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so when this empty task finishes,
        // every task queued before it has finished too.
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // Waits at most 20 seconds, then throws TimeoutException.
        marker.get(20, TimeUnit.SECONDS);
        // Runs the result the finished task posted back to the main looper, which updates the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setBattery(Context context, float celsius) {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 32.0 becomes 320 and -8.0 becomes -80;
        // the broadcast is sticky, so a receiver registered later still gets the last value.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Math.round(celsius * 10)));
    }

    static void setNetworkLocation(Context context, double lat, double lon) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Enables the provider as well as setting the location, so the activity finds a last known
        // network location.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    @Test
    public void run() throws Exception {
        // "en_US" splits into en and US; a value with no underscore, such as "de", gives an empty
        // country.
        String[] locale = System.getProperty("locale", "en_US").split("_");
        Locale.setDefault(new Locale(locale[0], locale.length > 1 ? locale[1] : ""));
        List<WeatherService.Place> places = new ArrayList<>();
        for (String place : System.getProperty("places", "52.52,13.405,21.5,40;48.857,2.352,18,55").split(";")) {
            // Each place needs four comma-separated numbers (lat, lon, Celsius, humidity); fewer
            // throw ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
            String[] v = place.split(",");
            places.add(new WeatherService.Place(Double.parseDouble(v[0]), Double.parseDouble(v[1]),
                    Double.parseDouble(v[2]), Double.parseDouble(v[3])));
        }
        WeatherService service = new WeatherService(places);
        System.setProperty("weather.service.url", service.start());
        try {
            Application app = RuntimeEnvironment.getApplication();
            String[] at = System.getProperty("location", "52.52,13.405").split(",");
            setNetworkLocation(app, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
            // The permission is granted unless the property is exactly false, so leaving it out
            // grants it.
            if (!"false".equals(System.getProperty("permission"))) {
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            setBattery(app, Float.parseFloat(System.getProperty("battery", "32.0")));

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            finishBackgroundWork();

            System.out.println("Room:        " + text(activity, R.id.textView1) + text(activity, R.id.textView3)
                    + " " + text(activity, R.id.txtMsg));
            System.out.println("Battery:     " + text(activity, R.id.textView2));
            System.out.println("Outdoor:     " + text(activity, R.id.textView4));
            System.out.println("Main panel:  " + shown(activity, R.id.relMain)
                    + "; no-connection text: " + shown(activity, R.id.txtNoConnection)
                    + "; ad frame: " + shown(activity, R.id.frameAd));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:      " + shadowOf(dialog).getTitle());
            }

            View decor = activity.getWindow().getDecorView();
            // The decor view has its size once setup returns; the NATIVE graphics mode on the
            // class makes the drawn pixels real.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // FileOutputStream does not create the target directory; it exists once Maven has
            // compiled the tests.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen:      target/screen.png");
        } finally {
            // Stopped in finally, so a failed launch or draw still frees the port.
            service.stop();
        }
    }

    static String text(MainActivity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
