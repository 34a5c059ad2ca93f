/*
 * One adapter-backed list holds two kinds of device. listPairedDevices refills it with the bonded
 * devices, and the broadcast receiver appends the devices a scan reports. The receiver also
 * redraws the rows when a bond state changes. The receiver is registered in onCreate only when the
 * device has an adapter, and onDestroy unregisters it under the same check.
 */
package com.jalravik.tablet.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

/**
 * Switches Bluetooth on, shows its state, lists the paired devices and those a scan finds, and
 * pairs a listed device with its button.
 */
public class BluetoothMainActivity extends Activity {

	private static final String TAG = "BluetoothMainActivity";

	private BluetoothAdapter mBluetoothAdapter;
	private TextView tv_status;
	private ArrayAdapter<BluetoothDevice> mDevices;

	/**
	 * Kept as a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				showState();
				listPairedDevices();
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// getPosition looks for an equal entry, so a device the scan reports again, or one
				// already listed as paired, is not added a second time.
				if (mDevices.getPosition(device) < 0)
					mDevices.add(device);
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// Rows read the bond state in getView, so redrawing turns each Pair button on or
				// off to match.
				mDevices.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_status = (TextView) findViewById(R.id.tv_status);
		mDevices = new DeviceAdapter();
		((ListView) findViewById(R.id.lv_paired)).setAdapter(mDevices);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "This device has no Bluetooth");
			tv_status.setText("Bluetooth is not supported");
			// Without an adapter nothing is registered and the buttons get no listeners, so the
			// screen only shows this message.
			return;
		}
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		registerReceiver(mReceiver, filter);

		findViewById(R.id.btn_enable).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// enable() only starts switching Bluetooth on, so showState may still read off
				// here; the ACTION_STATE_CHANGED broadcast refreshes the status and the list once
				// the state changes.
				if (!mBluetoothAdapter.enable())
					Log.e(TAG, "Bluetooth could not be switched on");
				showState();
				listPairedDevices();
			}
		});
		findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first makes each tap start a fresh scan.
				mBluetoothAdapter.cancelDiscovery();
				if (mBluetoothAdapter.startDiscovery()) {
					tv_status.setText("Scanning for devices...");
				} else {
					Log.e(TAG, "The scan could not start");
					tv_status.setText("Scan failed: switch Bluetooth on first");
				}
			}
		});
		showState();
		listPairedDevices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
			unregisterReceiver(mReceiver);
		}
	}

	private void showState() {
		tv_status.setText(mBluetoothAdapter.isEnabled() ? "Bluetooth is on" : "Bluetooth is off");
	}

	private void listPairedDevices() {
		// Clearing also drops the devices a scan found, so the list shows only bonded devices
		// until the next scan reports more.
		mDevices.clear();
		Set<BluetoothDevice> paired = mBluetoothAdapter.getBondedDevices();
		if (paired != null)
			mDevices.addAll(paired);
	}

	/** createBond is hidden below API 19, so it is called by name. */
	private void pair(BluetoothDevice device) {
		try {
			// invoke returns the boxed result of createBond; false means pairing was not started,
			// and any reflection or call error lands in the catch.
			if (!(Boolean) device.getClass().getMethod("createBond").invoke(device))
				Log.e(TAG, "Pairing with " + device.getAddress() + " did not start");
		} catch (Exception e) {
			Log.e(TAG, "Pairing with " + device.getAddress() + " failed", e);
		}
	}

	/** A row per device: name, address and its Pair button (off once it is paired). */
	private class DeviceAdapter extends ArrayAdapter<BluetoothDevice> {

		DeviceAdapter() {
			super(BluetoothMainActivity.this, R.layout.list_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list offers one.
			View row = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.list_item, parent, false);
			final BluetoothDevice device = getItem(position);
			((TextView) row.findViewById(R.id.tv_name)).setText(device.getName());
			((TextView) row.findViewById(R.id.tv_address)).setText(device.getAddress());
			Button pair = (Button) row.findViewById(R.id.btn_pair);
			// Only a device with no bond can be paired; a row that is bonding or already bonded
			// keeps its button off.
			pair.setEnabled(device.getBondState() == BluetoothDevice.BOND_NONE);
			// The listener is set again on each bind because a recycled row may now show a
			// different device.
			pair.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pair(device);
				}
			});
			return row;
		}
	}
}
