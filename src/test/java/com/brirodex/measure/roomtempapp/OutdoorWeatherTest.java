/*
 * Tests of the outdoor line in textView4, which is fetched for the network location from a
 * loopback WeatherService. Each test starts the service with two places, publishes its address as
 * the system property weather.service.url, and stops it afterwards. launch() waits for the
 * activity's background weather task and its posted result. Locations are picked so the nearest
 * place is plain: 48.9, 2.3 gets the second place's 18 °C and 55%, and 52.5, 13.4 gets the first
 * place's 21.5 °C and 40%.
 */
package com.brirodex.measure.roomtempapp;

import static com.brirodex.measure.roomtempapp.RunApp.finishBackgroundWork;
import static com.brirodex.measure.roomtempapp.RunApp.setNetworkLocation;
import static com.brirodex.measure.roomtempapp.RunApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.brirodex.roomtempapplication.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import weather.WeatherService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class OutdoorWeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherService service;

    @Before
    public void startService() throws Exception {
        service = new WeatherService(Arrays.asList(
                new WeatherService.Place(52.52, 13.405, 21.5, 40),
                new WeatherService.Place(48.857, 2.352, 18, 55)));
        // start binds a free port, so the address is known only now and must be set before each
        // launch.
        System.setProperty("weather.service.url", service.start());
    }

    @After
    public void stopService() {
        service.stop();
        // Clearing the property means no later test is handed the address of this stopped server.
        System.clearProperty("weather.service.url");
    }

    private ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The weather request runs off the main thread after setup, so without waiting the line
        // would still be empty.
        finishBackgroundWork();
        return controller;
    }

    private static String outdoor(ActivityController<MainActivity> controller) {
        return text(controller.get(), R.id.textView4);
    }

    @Test
    public void outdoorLineFromTheLastKnownLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        setNetworkLocation(app, 48.9, 2.3);
        assertEquals("Outdoor: 18.0 \u00B0C - Humidity: 55.0%", outdoor(launch()));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outdoorLineInFahrenheit() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        setNetworkLocation(app, 52.5, 13.4);
        // 21.5 °C is 21.5 × 1.8 + 32 = 70.7 °F; the humidity is not converted.
        assertEquals("Outdoor: 70.7 \u00B0F - Humidity: 40.0%", outdoor(launch()));
    }

    @Test
    public void firstNetworkFixWhenNoLastLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<MainActivity> controller = launch();
        // With no last known location, the line stays empty until a fix arrives.
        assertEquals("", outdoor(controller));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        shadowOf(lm).simulateLocation(fix);
        finishBackgroundWork();
        assertEquals("Outdoor: 21.5 \u00B0C - Humidity: 40.0%", outdoor(controller));
        // The listener is removed after the first fix, so one fix leads to one fetch.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aFailedFetchKeepsThePreviousLine() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        setNetworkLocation(app, 52.5, 13.4);
        ActivityController<MainActivity> controller = launch();
        String shown = outdoor(controller);

        // Latitude 95 is out of range and the service answers 400; the failed fetch leaves the
        // 21.5 line in place.
        setNetworkLocation(app, 95, 13.4);
        // Pausing and resuming starts another fetch with the new location.
        controller.pause().resume();
        finishBackgroundWork();
        assertEquals(shown, outdoor(controller));

        // With the service stopped the request cannot connect; that failure also keeps the line,
        // and the panel stays visible.
        service.stop();
        setNetworkLocation(app, 48.9, 2.3);
        controller.pause().resume();
        finishBackgroundWork();
        assertEquals(shown, outdoor(controller));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.relMain).getVisibility());
    }

    @Test
    public void grantingThePermissionLaterBringsTheOutdoorLine() throws Exception {
        setNetworkLocation(app, 52.5, 13.4);
        ActivityController<MainActivity> controller = launch();
        // Without the permission no fetch is made and the line is empty.
        assertEquals("", outdoor(controller));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Calls the result handler directly with 1000, the code the activity asks with, as the
        // system would once the user allows it.
        controller.get().onRequestPermissionsResult(1000,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        finishBackgroundWork();
        assertEquals("Outdoor: 21.5 \u00B0C - Humidity: 40.0%", outdoor(controller));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.relMain).getVisibility());
    }
}
