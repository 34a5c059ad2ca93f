/*
 * Shows four check boxes that switch power for the smart card, SAM card, USB host and fingerprint
 * scanner through a DevicePower object, and reports each outcome in a custom toast. onCreate binds
 * the boxes, builds the DevicePower callbacks, then fills the key-to-name map. Once the service
 * reports ready, the boxes of powered devices are ticked. A click asks for the box's new state and
 * undoes the tick when setPower reports failure.
 */
package com.android.power;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltevan.devicemanagement.DevicePower;

import java.util.HashMap;

public class PowerManagementActivity extends Activity {
	private CheckBox cb_sam, cb_sc, cb_fp, cb_usb;
	/**
	 * Maps each device key to the name shown in toasts; it stays null until mapDevices runs in
	 * onCreate.
	 */
	private HashMap<String, String> devicesMap = null;
	private final static String sam = "sam";
	private final static String fp = "fp";
	private final static String usbhost = "usbhost";
	private final static String sc = "sc";
	/**
	 * Static, so it is shared by every instance; each call to initEDM replaces it with a new
	 * object.
	 */
	public static DevicePower devicePower = null;
	
	private void initEDM() {
		showTaost("Initializing Enhanced Device Management");
		devicePower = new DevicePower(getApplicationContext()) {

			@Override
			public void onPowerServiceReady() {
				// Only ticks boxes whose device reports power; a box for a device that is off
				// keeps whatever state the layout gave it.
				if (devicePower.getPower(sc))
					cb_sc.setChecked(true);

				if (devicePower.getPower(sam))
					cb_sam.setChecked(true);

				if (devicePower.getPower(usbhost))
					cb_usb.setChecked(true);

				if (devicePower.getPower(fp))
					cb_fp.setChecked(true);
			}

			@Override
			public void onPowerServiceUnavailable() {
				// Told on the connection thread; the toast needs the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showTaost("Service unavailable");
					}
				});
				Log.e(getClass().toString(), "Service unavailable");
				
			}

			// Nothing is done here; powerOnOFF works from the return value of setPower instead.
			@Override
			public void onResult(String device, boolean power) {
				
			}
		};
	}

	/**
	 * Keys must match the strings passed to getPower and setPower; a key missing here makes a
	 * toast end in "null".
	 */
	private void mapDevices() {
		devicesMap = new HashMap<String, String>();
		devicesMap.put(sc, "Smart Card");
		devicesMap.put(usbhost, "USB");
		devicesMap.put(fp, "Fingerprint Scanner");
		devicesMap.put(sam, "SAM Card");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_management);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		cb_sam = (CheckBox) findViewById(R.id.cb_sam);

		cb_usb = (CheckBox) findViewById(R.id.cb_usbhost);

		cb_fp = (CheckBox) findViewById(R.id.cb_fp);

		cb_sc = (CheckBox) findViewById(R.id.cb_sc);

		// The callbacks are built before the map, but only the click toasts read the map, and
		// clicks cannot arrive before onCreate returns.
		initEDM();
		mapDevices();

		cb_sam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// isChecked() already holds the requested state. On failure the box is set back.
				if (!powerOnOFF(sam, cb_sam.isChecked()))
					cb_sam.setChecked(!cb_sam.isChecked());
			}
		});

		cb_usb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!powerOnOFF(usbhost, cb_usb.isChecked()))
					cb_usb.setChecked(!cb_usb.isChecked());
			}
		});

		cb_fp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!powerOnOFF(fp, cb_fp.isChecked()))
					cb_fp.setChecked(!cb_fp.isChecked());
			}
		});

		cb_sc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!powerOnOFF(sc, cb_sc.isChecked()))
					cb_sc.setChecked(!cb_sc.isChecked());
			}
		});
	}

	/**
	 * The toast reports the requested state, or that setPower failed; only the caller acts on the
	 * result.
	 */
	public boolean powerOnOFF(String device, boolean power) {
		// For powerOnOFF("fp", true) succeeding, the toast reads "Power is enabled for Fingerprint
		// Scanner"; a false result gives the failure text whatever state was asked for.
		boolean result = devicePower.setPower(device, power);

		if (!result)
			showTaost("Power could not be changed for " + devicesMap.get(device));
		else if (power)
			showTaost("Power is enabled for " + devicesMap.get(device));
		else if (!power)
			showTaost("Power is disabled for " + devicesMap.get(device));

		return result;
	}

	/**
	 * Builds a padded view with white text on the bg_blue background and shows it as a centred
	 * toast in place of the default style.
	 */
	public void showTaost(String mMessage) {

		LinearLayout layout = new LinearLayout(PowerManagementActivity.this);

		layout.setBackgroundResource(R.color.bg_blue);

		TextView tv = new TextView(PowerManagementActivity.this);

		tv.setTextColor(Color.WHITE);

		tv.setTextSize(15);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(mMessage);

		tv.setPadding(20, 20, 20, 20);
		layout.addView(tv);

		Toast toast = new Toast(PowerManagementActivity.this);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, but only the Up button acts, and it closes this activity.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

}
