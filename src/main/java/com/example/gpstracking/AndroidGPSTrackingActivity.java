/*
 * Shows the device's position in a toast when the button is tapped. While resumed, the activity
 * listens to every enabled location provider and keeps the newest fix in mLocation. showLocation
 * prefers that fix and falls back to a provider's last known location. With both GPS and network
 * off it offers to open the location settings instead.
 */
package com.example.gpstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.jalravik.csp.R;

/**
 * Shows the current latitude and longitude from the location service; with location off it offers
 * the location settings.
 */
public class AndroidGPSTrackingActivity extends Activity implements LocationListener {

	private LocationManager mLocationManager;
	/**
	 * Newest fix from onLocationChanged; null until the first one arrives.
	 */
	private Location mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_main);
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		findViewById(R.id.btn_gps_ShowLocation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocation();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A minimum time and distance of 0 ask for every update each provider gives.
		for (String provider : mLocationManager.getProviders(true))
			mLocationManager.requestLocationUpdates(provider, 0, 0, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, so no updates arrive while paused.
		mLocationManager.removeUpdates(this);
	}

	private void showLocation() {
		boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gps && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			showSettingsAlert();
			return;
		}
		// With GPS on, its last known fix is used; otherwise the network one, which must be on
		// after the check above.
		Location location = mLocation != null ? mLocation : mLocationManager.getLastKnownLocation(
				gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
		// Null when no fix has come in yet and the provider has none stored.
		if (location == null)
			Toast.makeText(this, "Waiting for the location...", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "Your location is\nLatitude: " + location.getLatitude()
					+ "\nLongitude: " + location.getLongitude(), Toast.LENGTH_LONG).show();
	}

	private void showSettingsAlert() {
		new AlertDialog.Builder(this).setTitle("Location is off")
				.setMessage("Location is not enabled. Open the location settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
	}

	/**
	 * These bodies are empty because the listener interface requires them, and only
	 * onLocationChanged is used.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
