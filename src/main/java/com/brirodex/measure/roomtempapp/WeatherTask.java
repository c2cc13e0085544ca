/*
 * Fetches current weather for a latitude and longitude on a background thread and hands the
 * results to the owning MainActivity. doInBackground reads temperature and humidity from the JSON
 * body's main object and stores them through setOutdoorWeather. onPostExecute then calls
 * refreshOutdoor on the main thread so the text is redrawn.
 */
package com.brirodex.measure.roomtempapp;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.jsoup.Jsoup;

public class WeatherTask extends AsyncTask<String, Void, Void> {
    private MainActivity activity;

    public WeatherTask(MainActivity activity) {
        this.activity = activity;
    }

    private Void fetchWeather(String... params) {
        try {
            // weather.service.url points the service at another address, e.g. a stand-in.
            JSONObject json = new JSONObject(Jsoup.connect(
                    System.getProperty("weather.service.url", "https://api.openweathermap.org")
                            + "/data/2.5/weather?lat=" + params[0]
                            + "&lon=" + params[1] + "&appid=YOUR_OPENWEATHERMAP_APP_ID")
                    .ignoreContentType(true).execute().body());
            // Both values are read as strings and then parsed, so a missing field or non-numeric
            // text lands in the catch and leaves the activity's outdoor data unchanged.
            String temp = json.getJSONObject("main").getString("temp");
            String humidity = json.getJSONObject("main").getString("humidity");
            activity.setOutdoorWeather(Float.parseFloat(temp), Float.parseFloat(humidity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return fetchWeather(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // refreshOutdoor runs even after a failed fetch, and it redraws only if earlier data
        // exists.
        try {
            super.onPostExecute(result);
            activity.refreshOutdoor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
