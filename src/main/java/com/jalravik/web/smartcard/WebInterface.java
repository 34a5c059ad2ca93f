/*
 * Connects the web page to a USB smart card reader through the Reader library. The constructor
 * runs init, which gets the UsbManager, creates the Reader, registers mReceiver and records the
 * name of the first supported attached device. openReader asks for USB permission; when it is
 * granted, mReceiver opens the reader on an AsyncTask. TransmitApduFromWeb powers the card and
 * sets the T=0 protocol on slot 0 until that has once succeeded, then sends a hex APDU and returns
 * the reply as text. isOnceCompleted is shared by these steps: any reader error or closeReader
 * clears it, so the next APDU repeats the power-up.
 */
package com.jalravik.web.smartcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.acs.smartcard.Reader;
import com.acs.smartcard.ReaderException;
import com.jalravik.smartcard_demo.Utils;

import java.util.HashMap;
import java.util.Iterator;

public class WebInterface {

	/**
	 * The same action is used in the PendingIntent and the IntentFilter, so the system's reply to
	 * a permission request reaches mReceiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.jalravik.readcontact.apdu.USB_PERMISSION";
	/**
	 * Indexed by card state in onStateChange, which clamps both states to the CARD_UNKNOWN to
	 * CARD_SPECIFIC range first.
	 */
	private static final String[] stateStrings = { "Unknown", "Absent",
			"Present", "Swallowed", "Powered", "Negotiable", "Specific" };
	WebView wv;
	Context ctx;
	private PendingIntent mPermissionIntent;
	private Reader mReader;
	private UsbManager mManager;
	String supportedDeviceName = null;
	/**
	 * Becomes true only when setProtocol succeeds.
	 */
	boolean isOnceCompleted = false;

	/** Instantiate the interface and set the context */
	@SuppressLint("JavascriptInterface")
	WebInterface(WebView w, Context c) {
		wv = w;
		ctx = c;

		init();
	}

	public void init() {
		mManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
		mReader = new Reader(mManager);
		mReader.setOnStateChangeListener(new Reader.OnStateChangeListener() {

			@Override
			public void onStateChange(int slotNum, int prevState, int currState) {
				// States outside the known range are mapped to CARD_UNKNOWN so that the
				// stateStrings lookup stays within the array's range.
				if (prevState < Reader.CARD_UNKNOWN
						|| prevState > Reader.CARD_SPECIFIC) {
					prevState = Reader.CARD_UNKNOWN;
				}
				if (currState < Reader.CARD_UNKNOWN
						|| currState > Reader.CARD_SPECIFIC) {
					currState = Reader.CARD_UNKNOWN;
				}

				final String msg = "Slot " + slotNum + ": "
						+ stateStrings[prevState] + " -> "
						+ stateStrings[currState];
			}

		});

		// Request code 0 and flags 0; the intent carries only the custom action.
		mPermissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(
				ACTION_USB_PERMISSION), 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		ctx.registerReceiver(mReceiver, filter);
		UsbDevice device = null;

		// Only the first supported device's name is kept. supportedDeviceName stays null when no
		// supported device is attached.
		HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
		Iterator<UsbDevice> iterator = deviceList.values().iterator();
		while (iterator.hasNext()) {
			device = iterator.next();

			if (mReader.isSupported(device)) {
				supportedDeviceName = device.getDeviceName();
				break;
			}
		}
	}

	public String TransmitApduFromWeb(String apdu) {
		String stringRes = null;
		// An empty APDU is neither sent nor used to power the card; the user sees a toast and the
		// page gets the same text back.
		if (apdu.length() > 0) {

			// A power failure still leaves setProtocol to run; the flag ends up true only when
			// setProtocol succeeds.
			if (!isOnceCompleted) {
				performPowerTaskOnSmartCard();
				setProtocol();
			}
			stringRes = transmitAPDU(apdu);
		} else {

			Toast.makeText(ctx, "Please enter APDU", Toast.LENGTH_SHORT).show();
			stringRes = "Please enter APDU";
		}

		return stringRes;
	}

	public void performPowerTaskOnSmartCard() {

		try {
			// Slot 0 is the only slot these methods use; a failed warm reset is only printed.
			mReader.power(0, Reader.CARD_WARM_RESET);
		} catch (ReaderException e) {
			isOnceCompleted = false;
			e.printStackTrace();

		}

	}

	public void setProtocol() {

		try {
			mReader.setProtocol(0, Reader.PROTOCOL_T0);
			isOnceCompleted = true;
		} catch (ReaderException e) {
			isOnceCompleted = false;
		}
	}

	public String transmitAPDU(String apdu) {
		String stringRes = null;
		try {
			byte[] command = Utils.toByteArray(apdu);

			// The reply goes into a 300-byte buffer; transmit returns the real length, and only
			// that many bytes are converted.
			byte[] response = new byte[300];

			int responseLength = mReader.transmit(0, command, command.length,
					response, response.length);

			stringRes = Utils.byteToString(response, responseLength);

		} catch (ReaderException e) {
			// Reader errors go back to the page as text instead of being thrown; the next APDU
			// powers the card again.
			isOnceCompleted = false;
			stringRes = e.toString();
		}
		return stringRes;
	}

	public void openReader() {

		showToast("Opening reader please wait...");

		// init registers mReceiver again and replaces mReader, so the receiver is unregistered
		// first to keep a single registration; the device list is then searched again.
		if (supportedDeviceName == null) {
			ctx.unregisterReceiver(mReceiver);
			init();
		}
		if (supportedDeviceName != null) {
			HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
			Iterator<UsbDevice> iterator = deviceList.values().iterator();
			while (iterator.hasNext()) {
				UsbDevice device = iterator.next();

				// The device list is read again and matched by name; the permission answer comes
				// back asynchronously to mReceiver.
				if (supportedDeviceName.equals(device.getDeviceName())) {
					mManager.requestPermission(device, mPermissionIntent);
					break;
				}
			}
		}
	}

	public void closeReader() {
		mReader.close();
		// Cleared so the first APDU after the reader is reopened powers the card and sets the
		// protocol again.
		isOnceCompleted = false;
	}

	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The detach action is in the filter too, but only permission broadcasts lead to any
			// action here.
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (device != null) {
							// Opening runs off the main thread; a denied permission or a null
							// device leaves the reader closed with no message.
							new OpenSmartCardTask().execute(device);
						}
					}
				}
			}
		}
	};

	private class OpenSmartCardTask extends
			AsyncTask<UsbDevice, Void, Exception> {

		@Override
		protected Exception doInBackground(UsbDevice... params) {
			Exception result = null;

			try {
				mReader.open(params[0]);
			} catch (Exception e) {
				result = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Exception result) {

			if (result != null) {

				Log.e("Open", "Exception", result);
			} else {
				mReader.getNumSlots();
				showToast("Reader is opened");

			}
		}

	};

	private void showToast(final String txt) {
		Toast.makeText(ctx, txt, Toast.LENGTH_SHORT).show();
	}
}
