/*
 * Lists the device's peripheral sample screens and opens the one the user taps. onCreate sets up a
 * DevicePower object, fills the shared list of title/subtitle/icon maps, and binds that list to
 * the ListView through the nested adapter. A tap is matched by the row's title text to pick the
 * activity to start. For four rows the handler first asks DevicePower for a named power key; if
 * that returns false it shows a dialog whose OK button opens the power management screen instead.
 */
package com.jalravik.csp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.power.PowerManagementActivity;
import com.example.gpstracking.AndroidGPSTrackingActivity;
import com.jalravik.camera.sampledemo.CaptureImageActivity;
import com.jalravik.cbm.CBMHomeActivity;
import com.jalravik.microphone.sampledemo.MicrophoneActivity;
import com.jalravik.nfcsample.NfcMainActivity;
import com.jalravik.readusb.sampledemo.UsbReaderWriterActivity;
import com.jalravik.sam.core.api.ActivitySamCard;
import com.jalravik.smartcard_demo.SmartCardAPISample;
import com.jalravik.tablet.bluetooth.BluetoothMainActivity;
import com.jalravik.wifi3gdemo.WifiGListActivity;
import com.weltevan.devicemanagement.DevicePower;

import java.util.ArrayList;
import java.util.HashMap;

public class Morpho_PeripheralsSamplesActivity extends Activity {

	/**
	 * Only getPower's boolean return is used, in the click handler; the callbacks below are left
	 * empty, so readiness or unavailability of the power service is never acted on.
	 */
	protected DevicePower devicePower;
	/**
	 * Shared by fillDataToArrayList, the adapter and the click handler. Each map holds the three
	 * keys below, with the icon stored as the decimal string of a drawable resource id.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * The click handler compares against the literal "Title", which must stay equal to this key.
	 */
	private final String KEY_TITLE = "Title";
	private final String KEY_SUBTITLE = "SubTitle";
	private final String KEY_ICON = "icon";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morpho_peripherals_samples);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		/* Get device power service for app */
		devicePower = new DevicePower(getApplicationContext()) {

			@Override
			public void onPowerServiceUnavailable() {
			}

			@Override
			public void onResult(String service, boolean status) {
			}

			@Override
			public void onPowerServiceReady() {
			}
		};

		// The list is filled before the adapter is created and attached, so no change notification
		// is needed for the rows to appear.
		ListView lv = (ListView) findViewById(R.id.listView1);
		fillDataToArrayList();

		morhpSampleAdapter mSampleAdaper = new morhpSampleAdapter(this,
				R.layout.samples_list_item, list);
		lv.setAdapter(mSampleAdaper);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> data, View v, int pos, long id) {
				// The adapter's item at pos is the same map that fillDataToArrayList added, so its
				// title decides the target.
				HashMap<String, String> map = (HashMap<String, String>) data
						.getItemAtPosition(pos);

				// Matching is by title text, not position, so reordering rows is harmless, but
				// renaming a title in fillDataToArrayList without changing it here leaves that row
				// doing nothing on tap.
				if (map.get("Title").equals("CBM")) {
					// Power-gated rows: CBM checks "fp", Smart Card "sc", SAM Card "sam" and
					// External Mass Storage "usbhost". The other rows start their activity with no
					// check.
					if (devicePower.getPower("fp")) {
						startActivity(new Intent(getApplicationContext(),
								CBMHomeActivity.class));
					} else
						showPowerAlertDialog();
				} else if (map.get("Title").equals("Wifi 3G/2G")) {
					startActivity(new Intent(getApplicationContext(),
							WifiGListActivity.class));
				} else if (map.get("Title").equals("Smart Card")) {
					if (devicePower.getPower("sc")) {
						startActivity(new Intent(getApplicationContext(),
								SmartCardAPISample.class));
					} else
						showPowerAlertDialog();
				} else if (map.get("Title").equals("SAM Card")) {
					if (devicePower.getPower("sam")) {
						startActivity(new Intent(getApplicationContext(),
								ActivitySamCard.class));
					} else
						showPowerAlertDialog();
				} else if (map.get("Title").equals("NFC")) {
					startActivity(new Intent(getApplicationContext(),
							NfcMainActivity.class));
				} else if (map.get("Title").equals("External Mass Storage")) {
					if (devicePower.getPower("usbhost")) {
						startActivity(new Intent(getApplicationContext(),
								UsbReaderWriterActivity.class));
					} else
						showPowerAlertDialog();
				} else if (map.get("Title").equals("Camera")) {
					startActivity(new Intent(getApplicationContext(),
							CaptureImageActivity.class));
				} else if (map.get("Title").equals("Microphone")) {
					startActivity(new Intent(getApplicationContext(),
							MicrophoneActivity.class));
				} else if (map.get("Title").equals("Enhanced Device Management")) {
					startActivity(new Intent(getApplicationContext(),
							PowerManagementActivity.class));
				}else if (map.get("Title").equals("Bluetooth")) {
					startActivity(new Intent(getApplicationContext(),
							BluetoothMainActivity.class));
				}
				else if (map.get("Title").equals("GPS")) {
					startActivity(new Intent(getApplicationContext(),
							AndroidGPSTrackingActivity.class));
				}
			}
		});
	}

	/* Helper Methods */

	private void fillDataToArrayList() {
		// Rows appear in insertion order, eleven in all, CBM first and GPS last. Each icon id is
		// turned into a string here and parsed back in getView.
		HashMap<String, String> cbm = new HashMap<String, String>();
		cbm.put(KEY_TITLE, "CBM");
		cbm.put(KEY_SUBTITLE, "Live Image,Capture Raw Image & Template and Verify");
		cbm.put(KEY_ICON, String.valueOf(R.drawable.icon_cbm));
		list.add(cbm);

		HashMap<String, String> sc = new HashMap<String, String>();
		sc.put(KEY_TITLE, "Smart Card");
		sc.put(KEY_SUBTITLE, "Reading, Writing & Updating");
		sc.put(KEY_ICON, String.valueOf(R.drawable.icon_smart_card));
		list.add(sc);

		HashMap<String, String> sam = new HashMap<String, String>();
		sam.put(KEY_TITLE, "SAM Card");
		sam.put(KEY_SUBTITLE, "Transmit APDUs to SAM card.");
		sam.put(KEY_ICON, String.valueOf(R.drawable.icon_sam_card));
		list.add(sam);

		HashMap<String, String> nfc = new HashMap<String, String>();
		nfc.put(KEY_TITLE, "NFC");
		nfc.put(KEY_SUBTITLE, "NFC read & write functionality.");
		nfc.put(KEY_ICON, String.valueOf(R.drawable.icon_nfc));
		list.add(nfc);

		HashMap<String, String> wifi = new HashMap<String, String>();
		wifi.put(KEY_TITLE, "Wifi 3G/2G");
		wifi.put(KEY_SUBTITLE, "Wi-Fi , 3G/2G Enable/Disable/Scan");
		wifi.put(KEY_ICON, String.valueOf(R.drawable.icon_secure_storage));
		list.add(wifi);

		HashMap<String, String> cam = new HashMap<String, String>();
		cam.put(KEY_TITLE, "Camera");
		cam.put(KEY_SUBTITLE, "Capture Photograph");
		cam.put(KEY_ICON, String.valueOf(R.drawable.icon_camera));
		list.add(cam);

		HashMap<String, String> usb_rw = new HashMap<String, String>();
		usb_rw.put(KEY_TITLE, "External Mass Storage");
		usb_rw.put(KEY_SUBTITLE, " External Mass storage");
		usb_rw.put(KEY_ICON, String.valueOf(R.drawable.icon_usb));
		list.add(usb_rw);

		HashMap<String, String> mic = new HashMap<String, String>();
		mic.put(KEY_TITLE, "Microphone");
		mic.put(KEY_SUBTITLE, "Recording & Playing");
		mic.put(KEY_ICON, String.valueOf(R.drawable.icon_mic));
		list.add(mic);
		
		HashMap<String, String> POWER = new HashMap<String, String>();
		POWER.put(KEY_TITLE, "Enhanced Device Management");
		POWER.put(KEY_SUBTITLE, "Enhanced Device Management");
		POWER.put(KEY_ICON, String.valueOf(R.drawable.icon_power));
		list.add(POWER);
		
		HashMap<String, String> bluetooth = new HashMap<String, String>();
		bluetooth.put(KEY_TITLE, "Bluetooth");
		bluetooth.put(KEY_SUBTITLE, "Bluetooth discovery and pairing");
		bluetooth.put(KEY_ICON, String.valueOf(R.drawable.icon_bluetooth));
		list.add(bluetooth);
		
		HashMap<String, String> gps = new HashMap<String, String>();
		gps.put(KEY_TITLE, "GPS");
		gps.put(KEY_SUBTITLE, "Show location.");
		gps.put(KEY_ICON, String.valueOf(R.drawable.icon_gps));
		list.add(gps);
	}

	/**
	 * The dialog is cancelable, so back or an outside tap closes it without navigating. Only OK
	 * leads on to the power management screen, the same one the Enhanced Device Management row
	 * opens.
	 */
	private void showPowerAlertDialog() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setTitle("Alert");
		dlgAlert.setCancelable(true);
		dlgAlert.setMessage("Please Give Power To Device To Work");
		dlgAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the new activity starts, so it is not
						// left showing when the user returns.
						dialog.dismiss();
						startActivity(new Intent(getApplicationContext(),
								PowerManagementActivity.class));

					}
				});
		dlgAlert.create().show();
	}

	/* Nested classes */
	class morhpSampleAdapter extends ArrayAdapter<HashMap<String, String>> {
		Context context;
		ArrayList<HashMap<String, String>> objects;

		public morhpSampleAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> objects) {
			// Passing the list to the superclass lets its item count and getItemAtPosition reflect
			// these rows. The layout id is not used for drawing, since getView inflates its own
			// layout.
			super(context, textViewResourceId, objects);
			this.context = context;
			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			SampleViweHolder mHolder;

			// A null convertView means a fresh row: inflate it once and cache its three child
			// views in a holder on the tag, so recycled rows skip findViewById.
			if (v == null) {
				mHolder = new SampleViweHolder();
				// Inflated with no parent, so the list handles attaching the row.
				v = getLayoutInflater().inflate(R.layout.samples_list_item,
						null);
				mHolder.tv_title = (TextView) v
						.findViewById(R.id.sample_tv_title);
				mHolder.tv_subtile = (TextView) v
						.findViewById(R.id.sample_tv_subtitle);
				mHolder.iv_icon = (ImageView) v
						.findViewById(R.id.iv_sample_icon);
				v.setTag(mHolder);
			} else {
				// A recycled view always carries a holder, because every view returned here is
				// first given one.
				mHolder = (SampleViweHolder) v.getTag();
			}

			// Reads the activity's list field, which is the same instance the adapter was given,
			// so position lines up with getItemAtPosition in the click handler.
			HashMap<String, String> map = list.get(position);
			mHolder.tv_title.setText(map.get(KEY_TITLE));
			mHolder.tv_subtile.setText(map.get(KEY_SUBTITLE));
			// The stored string is parsed back to the int resource id. For example, the GPS row
			// holds String.valueOf(R.drawable.icon_gps), and Integer.valueOf turns it back into
			// that same id. A non-numeric value here would throw NumberFormatException.
			mHolder.iv_icon.setImageDrawable(getResources().getDrawable(
					Integer.valueOf(map.get(KEY_ICON))));

			return v;
		}
	}

	/**
	 * Holds the three views of one inflated row. It is attached with setTag and read back with
	 * getTag when the row is recycled.
	 */
	class SampleViweHolder {
		TextView tv_title;
		TextView tv_subtile;
		ImageView iv_icon;
	}

}
