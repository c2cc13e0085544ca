/*
 * Shows an estimated room temperature, derived from the battery temperature plus a stored
 * calibration offset, and shows outdoor temperature and humidity for the device's location when
 * location permission and a network are available. Each battery broadcast sets batteryTemp.
 * updateTemperature then recomputes roomTemp, repaints the gradient background and refreshes the
 * texts. Temperatures are held in Celsius and converted only when formatted. The outdoor path runs
 * from updateConnectionState through a location fix to WeatherTask, which writes back through
 * setOutdoorWeather and refreshOutdoor. A banner ad is loaded into adFrame, with one retry after a
 * failure.
 */
package com.brirodex.measure.roomtempapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.scwang.wave.MultiWaveHeader;
import com.brirodex.measure.roomtempapp.ads.BannerAdController;
import com.brirodex.measure.roomtempapp.ads.BannerAdListener;
import com.brirodex.measure.roomtempapp.prefs.AdPreferences;
import com.brirodex.roomtempapplication.R;

import java.util.Locale;

public class MainActivity extends Activity implements LocationListener, BannerAdListener {
	/**
	 * Offset added to the battery-based estimate when no calibration is stored, and after a reset;
	 * it is 2.9 on API levels above Lollipop MR1 and 1.3 otherwise.
	 */
	private static final float defaultCalibration = Build.VERSION.SDK_INT > Build.
			VERSION_CODES.LOLLIPOP_MR1 ? 2.9f : 1.3f;

	private FrameLayout adFrame;
	/**
	 * Allows a single ad retry: onAdFailed clears it when it builds the replacement banner, so a
	 * second failure only hides the frame.
	 */
	private boolean adPending = true;
	private AdPreferences adPrefs;

	private BroadcastReceiver batteryReceiver;

	private IntentFilter batteryFilter;

	private LocationManager locationManager;

	private Location location;

	private TemperatureUnit unit;

	private boolean useCelsius;

	private TextView valueText, batteryText, unitText, outdoorText;

	/**
	 * All of these are in Celsius: roomTemp comes from computeRoomTemp, batteryTemp from the
	 * battery broadcast and outdoorTemp from the weather task.
	 */
	private float roomTemp, batteryTemp, calibration, outdoorTemp, humidity;

	/**
	 * Set once outdoor data has arrived; until then updateOutdoorText leaves the outdoor text as
	 * it is.
	 */
	private boolean hasOutdoor;

	private String batteryLabel;

	/**
	 * Five rows, each holding the start and end colour of a background gradient; the row is picked
	 * by temperature band in createGradient.
	 */
	private int[][] gradientColors = new int[5][2];

	/**
	 * Static, so it outlives this activity instance; onCreate replaces it, while onAdFailed
	 * creates one only if it is null.
	 */
	public static BannerAdController adManager;


	private float toFahrenheit(float c) {
		return ((9 * c) / 5) + 32;
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * The range argument is the negative of the picker range, so picker values 0..2R map back to
	 * -R..R. For example, in Celsius a picker value of 74 with digit 5 gives 24 and then "24.5";
	 * if roomTemp is 22.0, calibration rises by 2.5. In Fahrenheit the chosen value is converted
	 * first, so 77.0 becomes 25.0. A parse failure is swallowed and the dialog still closes.
	 */
	private void applyCalibration(NumberPicker picker, int range, NumberPicker digitPicker, DialogInterface dialog, int which) {
		try {
			// The two ints are added before the string join because + is evaluated left to right,
			// so 74 + -50 yields 24, not "74-50".
			float val = Float.parseFloat(picker.getValue() + range + "." + digitPicker.getValue());
			if (!useCelsius) {
				val = toCelsius(val);
			}
			// Both branches move calibration by val - roomTemp, so the next computed room
			// temperature equals the chosen value; an equal value changes nothing.
			if (roomTemp > val) {
				calibration -= roomTemp - val;
			} else if (roomTemp < val) {
				calibration += val - roomTemp;
			}
			saveCalibration();
			updateTemperature();
		} catch (Exception e) {
			// noop
		}
		dialog.dismiss();
	}

	/**
	 * Only ACTION_DOWN toggles, so one touch switches the unit once; returning true claims the
	 * whole gesture, and its later events are ignored here.
	 */
	private boolean onTouchToggle(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			useCelsius = !useCelsius;
			updateDisplays();
		}
		return true;
	}

	private float kelvinToCelsius(float k) {
		return k - 273.15f;
	}

	/**
	 * Removing the stored value makes the next onCreate also fall back to defaultCalibration; the
	 * default is applied and shown right away.
	 */
	private void resetCalibration(DialogInterface dialog, int which) {
		clearCalibration();
		calibration = defaultCalibration;
		updateTemperature();
		dialog.dismiss();
	}

	private float toCelsius(float f) {
		return (f - 32) / 1.8f;
	}

	/**
	 * Closing the info dialog is where location permission gets requested; on first launch
	 * onCreate leaves the request to this path.
	 */
	private void dismissAndRequestPermission(DialogInterface dialog, int which) {
		dialog.dismiss();
		requestLocationPermission();
	}

	private void updateBackground(float temp) {
		findViewById(R.id.layout).setBackground(createGradient(temp));
	}


	private static void dismissRateDialog(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

	/**
	 * The band index is floor(temp / 10) + 1, clamped to 0..4. Below 0 gives 0, 0 up to 10 gives
	 * 1, and 30 or more gives 4. For example, 22.3 gives floor(2.23) + 1 = 3, -5 gives floor(-0.5)
	 * + 1 = 0, and 45 gives 5, clamped to 4. The action bar takes the band's first colour.
	 */
	private Drawable createGradient(float temp) {
		// Create a colorful background dependent on temperature
		int index = (int) Math.floor(temp / 10) + 1;

		if (index < 0) index = 0;
		if (index > 4) index = 4;
		getActionBar().setBackgroundDrawable(new ColorDrawable(gradientColors[index][0]));
		GradientDrawable g = new GradientDrawable();
		g.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		g.setColors(new int[]{gradientColors[index][0], gradientColors[index][1]});
		return g;
	}


	private void openMoreAppsPage(DialogInterface dialogInterface, int i) {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(adPrefs.getPlaystoreUrl())));
	}

	/**
	 * Asks only while coarse location is not granted. Request code 1000 is the one
	 * onRequestPermissionsResult checks, and a grant there runs updateConnectionState.
	 */
	private void requestLocationPermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.ACCESS_COARSE_LOCATION
			}, 1000);
		}
	}


	private static void dismissMoreAppsDialog(DialogInterface dialog, int i) {
		dialog.dismiss();
	}

	/**
	 * roomTemp must be recomputed first, because the background and the texts both read it.
	 */
	private void updateTemperature() {
		roomTemp = computeRoomTemp();
		updateBackground(roomTemp);
		updateDisplays();
	}

	private void openMarketPage(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * Needs coarse location and an active or connecting network. With both, it uses the last known
	 * network location at once if there is one, then asks for fresh updates. Without either, the
	 * main layout is hidden and the no-connection text shown. It runs on every resume and after a
	 * granted permission request.
	 */
	private void updateConnectionState() {
		RelativeLayout relMain = findViewById(R.id.relMain);
		TextView errTextView = findViewById(R.id.txtNoConnection);
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION);

		if (permissionCheck == PackageManager.PERMISSION_GRANTED && NetworkUtils.isOnline(this)) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			location = getLastLocation();

			if (location != null) {
				fetchOutdoorWeather();
			}
			requestLocationUpdates();
			errTextView.setVisibility(View.GONE);
			relMain.setVisibility(View.VISIBLE);
		} else {
			errTextView.setVisibility(View.VISIBLE);
			relMain.setVisibility(View.GONE);
		}
	}

	/**
	 * Either fine or coarse permission is enough; returns null when neither is granted or the
	 * network provider has no last fix.
	 */
	private Location getLastLocation() {
		if (((ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) &&
				(ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			return null;
		} else {
			return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	private void requestLocationUpdates() {
		if (((ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) &&
				(ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			// No location permission granted
		} else {
			// Zero minimum time and distance deliver a fix as soon as one is available;
			// onLocationChanged removes the updates after the first.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, this);
		}
	}

	/**
	 * Subtracts sqrt(|2 * batteryTemp|) to pull the reading toward zero, then adds the
	 * calibration. For example, battery 32.0 gives sqrt(64) = 8, an estimate of 24.0, and 26.9
	 * with the default 2.9. Battery -8.0 gives sqrt(16) = 4 and an estimate of -4.0.
	 */
	private float computeRoomTemp() {
		// Estimate the room temperature from the battery temperature
		float pull = (float) Math.sqrt(Math.abs(2 * batteryTemp));
		float estimate = batteryTemp > 0 ? batteryTemp - pull : batteryTemp + pull;
		return estimate + calibration;
	}

	/**
	 * Only the default locale's country code is checked: US gets Fahrenheit and any other code
	 * gets Celsius.
	 */
	private TemperatureUnit getDefaultUnit() {
		TemperatureUnit unit;
		String country = Locale.getDefault().getCountry();

		if ("US".equals(country)) {
			unit = TemperatureUnit.FAHRENAYT;
		} else {
			unit = TemperatureUnit.CELCIUS;
		}
		return unit;
	}

	private void updateDisplays() {
		updateRoomText();
		updateOutdoorText();
	}

	/**
	 * The labels compare the room temperature in Celsius, whichever unit is shown. Exactly 0, 15,
	 * 25 or 35 match no branch, so the previous label stays.
	 */
	private void updateRoomText() {
		TextView txtMsg = findViewById(R.id.txtMsg);

		TemperatureUnit tu = useCelsius ? TemperatureUnit.CELCIUS : TemperatureUnit.FAHRENAYT;
		// String.format uses the default locale, which may write a decimal comma, so the replace
		// forces a point.
		valueText.setText(String.format("%.1f", useCelsius ? roomTemp : toFahrenheit(roomTemp))
				.replace(",", "."));

		if (roomTemp < 0) {
			txtMsg.setText("(Too Cold)");
		} else if (roomTemp > 0 && roomTemp < 15) {
			txtMsg.setText("(Cold)");
		} else if (roomTemp > 15 && roomTemp < 25) {
			txtMsg.setText("(Normal)");
		} else if (roomTemp > 25 && roomTemp < 35) {
			txtMsg.setText("(Warm)");
		} else if (roomTemp > 35) {
			txtMsg.setText("(Hot)");
		}

		// The battery text carries its own unit suffix, while the main value gets its suffix from
		// unitText.
		batteryText.setText((batteryLabel + String.format("%.1f",
				useCelsius ? batteryTemp : toFahrenheit(batteryTemp)) + tu.getSuffix()).
				replace(",", "."));
		unitText.setText(tu.getSuffix());
	}

	private void updateOutdoorText() {
		TemperatureUnit tu = useCelsius ? TemperatureUnit.CELCIUS : TemperatureUnit.FAHRENAYT;
		// Nothing is written until setOutdoorWeather has set hasOutdoor; humidity is shown as
		// received, with no unit conversion.
		if (hasOutdoor) {

			outdoorText.setText((getResources().getString(R.string.caption_outdoor) + ": " +
					String.format("%.1f", useCelsius ? outdoorTemp : toFahrenheit(outdoorTemp)) +
					tu.getSuffix() + " - " + getResources().getString(R.string.caption_humidity) + ": " +
					String.format("%.1f", humidity) + "%").replace(",", "."));
		}
	}

	/**
	 * The close button also requests location permission, whether the dialog was opened on first
	 * launch or from the menu.
	 */
	private void showInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.info_caption));
		builder.setMessage(getResources().getString(R.string.info_text));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.info_close), (dialog, id)
				-> dismissAndRequestPermission(dialog, id));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Row 0 serves readings below 0 °C and row 4 readings of 30 °C and above, as chosen in
	 * createGradient.
	 */
	private void initGradientColors() {
		// Create colors for gradients
		gradientColors[0][0] = Color.parseColor("#4568DC");
		gradientColors[0][1] = Color.parseColor("#B06AB3");

		gradientColors[1][0] = Color.parseColor("#1c92d2");
		gradientColors[1][1] = Color.parseColor("#f2fcfe");

		gradientColors[2][0] = Color.parseColor("#56ab2f");
		gradientColors[2][1] = Color.parseColor("#a8e063");

		gradientColors[3][0] = Color.parseColor("#fc4a1a");
		gradientColors[3][1] = Color.parseColor("#f7b733");

		gradientColors[4][0] = Color.parseColor("#cb2d3e");
		gradientColors[4][1] = Color.parseColor("#ef473a");
	}

	/**
	 * Runs WeatherTask off the main thread with latitude and longitude as strings; results come
	 * back through setOutdoorWeather and refreshOutdoor.
	 */
	private void fetchOutdoorWeather() {
		if (location != null) {
			String lat = Double.toString(location.getLatitude());
			String lon = Double.toString(location.getLongitude());
			new WeatherTask(this).execute(lat, lon);
		}
	}

	@Override
	public void onAdFailed() {
		adFrame.setVisibility(View.GONE);
		if (adPending) {
			adPending = false;

			AdView newAdView = new AdView(this);
			newAdView.setAdSize(AdSize.BANNER);
			newAdView.setAdUnitId(adPrefs.getBannerAdId());

			adFrame.addView(newAdView);

			if (adManager == null) {
				adManager = new BannerAdController(this);
			}
			adManager.requestAd(newAdView);
			adManager.adListener = this;
		}
	}


	/**
	 * Called from WeatherTask's background thread, so it only stores values; views are updated
	 * later by refreshOutdoor on the main thread. The temperature arrives in kelvin and is kept in
	 * Celsius, so 295.15 becomes 22.0.
	 */
	protected void setOutdoorWeather(float k, float h) {
		this.outdoorTemp = kelvinToCelsius(k);
		humidity = h;
		hasOutdoor = true;
	}

	@Override
	public void onAdLoaded(AdView adView) {
		// The frame stays hidden from onCreate until a banner loads.
		adFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * The first picker covers -50..50 in Celsius or -122..122 in Fahrenheit, stored as 0..2R with
	 * labels shifted by -R; the second picks the tenth. For example, 23.4 °C splits into 23 and 4,
	 * so the pickers are set to 73 and 4. A reading outside the range is clamped to its ends.
	 */
	public void showCalibrationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = getLayoutInflater().inflate(R.layout.degree_picker, null);
		builder.setView(dialogView);
		builder.setTitle(getResources().getString(R.string.calibration_dialog_title));

		String roomString = String.format("%.1f", useCelsius ? roomTemp : toFahrenheit(roomTemp))
				.replace(",", ".");
		String[] split = roomString.split("\\.");

		NumberPicker picker = dialogView.findViewById(R.id.picker1);
		int range = useCelsius ? 50 : 122;
		picker.setMinValue(0);
		picker.setMaxValue(2 * range);
		int largePart = Integer.parseInt(split[0]);
		if (largePart < -range) {
			largePart = -range;
		} else if (largePart > range) {
			largePart = range;
		}
		picker.setValue(largePart + range);
		String[] v = new String[2 * range + 1];
		for (int i = 0; i < v.length; i++) {
			v[i] = String.valueOf(i - range);
		}
		picker.setDisplayedValues(v);
		// Blocking descendant focus keeps the picker's text field from taking focus, so values are
		// chosen by scrolling rather than typing.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		NumberPicker digitPicker = dialogView.findViewById(R.id.picker2);
		digitPicker.setMinValue(0);
		digitPicker.setMaxValue(9);
		digitPicker.setValue(Integer.parseInt(split[1]));
		digitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		builder.setPositiveButton(getResources().getString(R.string.calibration_dialog_set),
				(dialog, id) -> applyCalibration(picker, -range, digitPicker, dialog, id));
		builder.setNeutralButton(getResources().getString(R.string.calibration_dialog_reset),
				(dialog, id) -> resetCalibration(dialog, id));
		builder.setNegativeButton(getResources().getString(R.string.calibration_dialog_cancel),
				(dialog, id) -> dismissDialog(dialog, id));
		builder.show();
	}

	/**
	 * Uses the same preferences file and key that onCreate reads, so the value survives restarts;
	 * apply writes asynchronously.
	 */
	public void saveCalibration() {
		SharedPreferences settings = getSharedPreferences("com.tr.mobital.thermometerprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putFloat("CALIBRATION_VALUE", calibration);
		ed.apply();
	}

	/**
	 * Edits only when the key exists; once it is removed, onCreate falls back to
	 * defaultCalibration.
	 */
	public void clearCalibration() {
		SharedPreferences settings = getSharedPreferences("com.tr.mobital.thermometerprefs", Context.MODE_PRIVATE);
		if (settings.contains("CALIBRATION_VALUE")) {
			SharedPreferences.Editor ed = settings.edit();
			ed.remove("CALIBRATION_VALUE");
			ed.apply();
		}
	}

	/**
	 * WeatherTask calls this on the main thread after setOutdoorWeather has stored the data.
	 */
	protected void refreshOutdoor() {
		updateOutdoorText();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initGradientColors();

		unit = getDefaultUnit();
		if (unit == TemperatureUnit.CELCIUS) {
			useCelsius = true;
		}
		adPrefs = new AdPreferences(this);
		valueText = findViewById(R.id.textView1);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/expressway.ttf");
		valueText.setTypeface(font);

		batteryText = findViewById(R.id.textView2);
		batteryText.setTypeface(font);

		unitText = findViewById(R.id.textView3);
		unitText.setTypeface(font);

		outdoorText = findViewById(R.id.textView4);
		outdoorText.setTypeface(font);

		batteryLabel = getResources().getString(R.string.battery) + " ";

		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 320 becomes 32.0; a
				// missing extra reads as 0.
				int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				batteryTemp = temp / 10f;
				updateTemperature();
			}
		};
		registerReceiver(batteryReceiver, batteryFilter);

		// Touching anywhere on the layout toggles between Celsius and Fahrenheit.
		findViewById(R.id.layout).setOnTouchListener((v, e) -> onTouchToggle(v, e));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		boolean isFirstTime = false;
		SharedPreferences settings = getSharedPreferences("com.tr.mobital.thermometerprefs", Context.MODE_PRIVATE);
		if (settings.getBoolean("SHOW_FIRST_TIME_POPUP", true)) {
			showInfoDialog();
			isFirstTime = true;
			SharedPreferences.Editor ed = settings.edit();
			ed.putBoolean("SHOW_FIRST_TIME_POPUP", false);
			ed.apply();
		}

		if (settings.contains("CALIBRATION_VALUE")) {
			calibration = settings.getFloat("CALIBRATION_VALUE", 0);
		} else {
			calibration = defaultCalibration;
		}

		// Skipped on first launch, because the info dialog's close button makes the request.
		if (!isFirstTime) {
			requestLocationPermission();
		}

		MultiWaveHeader waveHeaderBottom = findViewById(R.id.waveHeader);
		waveHeaderBottom.start();

		adFrame = findViewById(R.id.frameAd);
		adFrame.setVisibility(View.GONE);
		// A fresh controller replaces any static one left by an earlier instance; it reports back
		// through onAdLoaded and onAdFailed.
		adManager = new BannerAdController(this);
		adManager.loadBanner(adFrame, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		fetchOutdoorWeather();
		locationManager.removeUpdates(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.info) {
			showInfoDialog();
		} else if (itemId == R.id.calibrate) {
			showCalibrationDialog();
		} else if (itemId == R.id.rate_us) {
			new AlertDialog.Builder(this)
					.setTitle("Rate Us")
					.setMessage("Rate App 5 Star and write your review,that would help us a lot!")
					.setPositiveButton("Ok", (dialogInterface, i) -> openMarketPage(dialogInterface, i))
					.setNegativeButton("Cancel", (dialog, i) -> dismissRateDialog(dialog, i))
					.create()
					.show();
		} else if (itemId == R.id.share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, "current outdoor temperature, " +
					"humidity, and pressure based on your location.  Download app " +
					"https://play.google.com/store/apps/details?id=com.brirodex.roomtempapplication");
			startActivity(Intent.createChooser(intent, "Share Using"));
		} else if (itemId == R.id.moreapps) {
			new AlertDialog.Builder(this)
					.setTitle("More Apps")
					.setMessage("Do You want more amazing Apps?")
					.setPositiveButton("Ok", (dialogInterface, i) -> openMoreAppsPage(dialogInterface, i))
					.setNegativeButton("Cancel", (dialog, i) -> dismissMoreAppsDialog(dialog, i))
					.create()
					.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(batteryReceiver);
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Noop
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Noop
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1000:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					updateConnectionState();
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateConnectionState();
		registerReceiver(batteryReceiver, batteryFilter);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Noop
	}
}
