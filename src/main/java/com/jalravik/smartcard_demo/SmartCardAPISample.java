/*
 * Drives a USB smart card reader through the ACS Reader library. init picks the first supported
 * USB device and registers mReceiver. The Open button asks for USB permission, and a granted
 * permission opens the reader in OpenSmartCardTask. The first transmit after opening powers the
 * card and selects T=0, guarded by isOnceCompleted, and later transmits send APDUs directly.
 * Close, pause, destroy and detach all go through closeReader, which resets that flag; all output
 * reaches the console list through updateConsol.
 */
package com.jalravik.smartcard_demo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.acs.smartcard.Reader;
import com.acs.smartcard.ReaderException;
import com.jalravik.oma_demo.ConsoleAdapter;

public class SmartCardAPISample extends Activity {

	private final static String TAG = SmartCardAPISample.class.getSimpleName();
	/**
	 * Used both for the PendingIntent built in init and for the IntentFilter, so the permission
	 * answer reaches mReceiver only while the two match.
	 */
	private final static String ACTION_USB_PERMISSION = "com.jalravik.readcontact.apdu.USB_PERMISSION";
	private UsbManager mManager;
	private Reader mReader;
	private ListView lv_console;
	private ConsoleAdapter cAdapter;
	private PendingIntent mPermissionIntent;
	Button btn_open, btn_trasmit, btn_close;
	EditText et_apdus;
	/**
	 * Indexed directly by the card states passed to onStateChange, so its order has to follow the
	 * reader's state constants from CARD_UNKNOWN to CARD_SPECIFIC.
	 */
	private final static  String[] stateStrings = { "Unknown", "Absent", "Present", "Swallowed", "Powered", "Negotiable", "Specific" };
	/**
	 * Name of the first supported USB device found by init, or null when none was found;
	 * openReader and the detach branch compare device names against it.
	 */
	String supportedDeviceName = null;
	/**
	 * True once power-up or protocol setup has succeeded; closeReader and any ReaderException
	 * during setup set it back to false so the next transmit repeats both steps.
	 */
	boolean isOnceCompleted = false;

	// Broadcast receiver for the USB permission result and the reader's detach
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					// A missing permission extra counts as denied because the default is false.
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {

						if (device != null) {
							updateConsol("Opening reader: " + device.getDeviceName() + "...");
							// mReader.open runs in the task's background thread; the outcome is
							// reported later in onPostExecute.
							new OpenSmartCardTask().execute(device);
						}
					} else {
						updateConsol("Permission denied for device " + device.getDeviceName());
					}
				}
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				// Only the device chosen by init closes the reader; detaching any other USB device
				// is ignored.
				if (device != null && device.getDeviceName().equals(supportedDeviceName))
					closeReader();
			}
		}
	};

	/**
	 * Called from onCreate and again from openReader while supportedDeviceName is null; each call
	 * builds a new Reader and registers mReceiver, which openReader unregisters first.
	 */
	public void init() {
		mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		mReader = new Reader(mManager);

		mReader.setOnStateChangeListener(new Reader.OnStateChangeListener() {

				@Override
				public void onStateChange(int slotNum, int prevState,
										  int currState) {
					// Out-of-range states are clamped so the stateStrings lookup stays in bounds;
					// a state above CARD_SPECIFIC prints as "Unknown".
					if (prevState < Reader.CARD_UNKNOWN
							|| prevState > Reader.CARD_SPECIFIC) {
						prevState = Reader.CARD_UNKNOWN;
					}

					if (currState < Reader.CARD_UNKNOWN
							|| currState > Reader.CARD_SPECIFIC) {
						currState = Reader.CARD_UNKNOWN;
					}
					String outputString = "Slot "
							+ slotNum
							+ ": "
							+ stateStrings[prevState]
							+ " -> "
							+ stateStrings[currState];
					updateConsol(outputString);
				}
		});

		mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(
				ACTION_USB_PERMISSION), 0);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		registerReceiver(mReceiver, filter);

		// For each device available
		for (UsbDevice device : mManager.getDeviceList().values()) {
			if (mReader.isSupported(device)) {
				supportedDeviceName = device.getDeviceName();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_main);
		btn_open = (Button) findViewById(R.id.btn_sc_open);
		btn_trasmit = (Button) findViewById(R.id.btn_sc_trasmit);
		btn_close = (Button) findViewById(R.id.btn_sc_close);
		et_apdus = (EditText) findViewById(R.id.et_sc_apdus);
		lv_console = (ListView) findViewById(R.id.lv_consol);
		// Adapter to update UI
		cAdapter = new ConsoleAdapter(this, R.layout.sc_consol_list_item,
				R.id.consol_tv);
		cAdapter.add("Welcome to Smart Card Reading, Writing and Updation");
		lv_console.setAdapter(cAdapter);
		// Enables the action bar home to behave as an action to go home activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// set actionbar background
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		init();

		// button open
        btn_open.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openReader();
			}
		});

		// button close
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeReader();
			}
		});

		// button transmit APDU
		btn_trasmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// remove space
				String apdu = et_apdus.getText().toString().trim();
				if (apdu.length() > 0) {
					// Runs the power-up and protocol steps only before the first APDU of a
					// session; transmitAPDU is still called if either step failed.
					if (!isOnceCompleted) {
						// power up card and set protocol
						performPowerTaskOnSmartCard();
						setProtocol();
					}
					// send the APDU
					transmitAPDU(apdu);
				} else {
					updateConsol("Please enter APDU");
				}

			}
		});

	}

	/**
	 * Performs a warm reset on slot 0 and prints the returned ATR as hex.
	 */
	public void performPowerTaskOnSmartCard() {
		try {
			updateConsol("Power CARD_WARM_RESET");
			// Get ATR string
			int slotNum = 0;
			int actionNum = Reader.CARD_WARM_RESET;
			byte[] atr = mReader.power(slotNum, actionNum);
			updateConsol("ATR : " + Utils.toHexString(atr));
			isOnceCompleted = true;

		} catch (ReaderException re) {
			Log.e(TAG, "performPowerTaskOnSmartCard", re);
			isOnceCompleted = false;
			updateConsol(re.toString());
		}
	}

	public void setProtocol() {
		try {

			updateConsol("setting Protocol PROTOCOL_T0");
			int preferredProtocols =Reader.PROTOCOL_T0;
			int slotNum = 0;
			mReader.setProtocol(slotNum, preferredProtocols);
			isOnceCompleted = true;

		} catch (ReaderException re) {
			Log.e(TAG, "setProtocol", re);
			isOnceCompleted = false;
			updateConsol(re.toString());
		}
	}

	public void transmitAPDU(String apdu) {
		try {
			updateConsol("APDU "+apdu);
			int slotNum = 0;
			byte[] command = Utils.toByteArray(apdu);
			// The buffer is fixed at 300 bytes; transmit returns how many bytes it filled, and
			// only that many are logged.
			byte[] response = new byte[300];
			int responseLength = mReader.transmit(slotNum, command,
					command.length, response, response.length);
			logBuffer(response, responseLength);
		} catch (Exception re) {
			Log.e(TAG, "transmitAPDU", re);
			updateConsol(re.toString());
		}
	}

	public void openReader() {
		// For each device available
		if(supportedDeviceName ==null) {
			unregisterReceiver(mReceiver);
			init();
		}
		if(supportedDeviceName != null) {

			for (UsbDevice device : mManager.getDeviceList().values()) {
				// If device is supported
				if (supportedDeviceName.equals(device.getDeviceName())) {
					// Request permission to access the device
					mManager.requestPermission(device, mPermissionIntent);
					break;
				}
			}
		}
		else
			updateConsol("No supported card found. Please reinsert card.");
	}

	/**
	 * Also disables Close and Transmit; only a successful OpenSmartCardTask turns them back on.
	 */
	public void closeReader() {
		mReader.close();
		updateConsol("Reader closed.");
		btn_close.setEnabled(false);
		btn_trasmit.setEnabled(false);
		isOnceCompleted = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeReader();
		// Releases the registration made in init; this happens after closeReader has run.
		unregisterReceiver(mReceiver);
	}
	@Override
	protected void onPause() {
		super.onPause();
		closeReader();
	}
	/**
	 * Writes the buffer to the console as hex, 16 bytes per line
	 */
	private void logBuffer(byte[] buffer, int bufferLength) {
		// Produces one console line per 16 bytes; for example, 18 bytes give a 16-byte line
		// followed by a 2-byte line.
		String bufferString = "";
		for (int i = 0; i < bufferLength; i++) {
			// Masking with 0xFF turns a negative byte into 0–255, so -112 prints as "90" rather
			// than a sign-extended value; single digits get a leading zero.
			String hexChar = Integer.toHexString(buffer[i] & 0xFF);
			if (hexChar.length() == 1) {
				hexChar = "0" + hexChar;
			}

			// At each multiple of 16 the line built so far is flushed before the next byte is
			// appended.
			if (i % 16 == 0) {
				if (bufferString != "") {
					updateConsol(bufferString);
					bufferString = "";
				}
			}
			bufferString += hexChar.toUpperCase() + " ";
		}
		// Flushes the last partial line.
		if (bufferString != "") {
			updateConsol(bufferString);
		}
	}

	/**
	 * Posts to the UI thread, so the receiver, click listeners and background work can all call
	 * it.
	 */
	public void updateConsol(final String msg ){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cAdapter.add(msg);
				cAdapter.notifyDataSetChanged();
				updateScroll();
			}
		});
	}

	/**
	 * Simple scroll for consol
	 * @description sets the list view to the bottom position.
     **/
	public void updateScroll(){
		lv_console.post(new Runnable() {
			public void run() {
				lv_console.setSelectionFromTop(cAdapter.getCount() - 1, 0);
			}
		});
	}

	/**
	 * Returns the exception instead of throwing it, so the failure is reported on the UI thread;
	 * Close and Transmit are enabled only when open succeeded.
	 */
	private class OpenSmartCardTask extends AsyncTask<UsbDevice, Void, Exception> {

		@Override
		protected Exception doInBackground(UsbDevice... params) {
			Exception result = null;
			try {
				mReader.open(params[0]);
			} catch (Exception e) {
				Log.e(TAG, "OpenSmartCardTask", e);
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Exception result) {
			if (result != null) {
				updateConsol(result.toString());
			} else {
				updateConsol("Reader name: " + mReader.getReaderName());

				int numSlots = mReader.getNumSlots();
				updateConsol("Number of slots: " + numSlots);
				btn_close.setEnabled(true);
				btn_trasmit.setEnabled(true);
			}
		}
	}

}
