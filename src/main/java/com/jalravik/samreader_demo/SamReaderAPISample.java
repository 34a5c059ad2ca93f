package com.jalravik.samreader_demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalravik.oma_demo.ConsoleAdapter;
import com.jalravik.smartcard_demo.Utils;

import java.io.IOException;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

/**
 * Activity that powers a SAM through an Open Mobile API Reader, sets protocol T0 and sends hex
 * APDUs typed by the user, reporting each step to a scrolling console.
 */
public class SamReaderAPISample extends Activity {

	private final static String TAG = SamReaderAPISample.class.getSimpleName();
	private static final int PROTOCOL_T0 = 0;
	private static final int PROTOCOL_T1 = 1;
	private Button btn_open, btn_trasmit, btn_close;
	private ListView lv_console;
	private EditText et_apdus;
	private ConsoleAdapter cAdapter;
	private Reader _samreader = null;
	private Handler mHandler = null;
	/**
	 * Holds the last code returned by a reader call; the same value is posted as the Handler
	 * message's what.
	 */
	private int status = 0;
	// Action on Manage poweredOn: sam card
	private final int POWER_ON_ISO = 0;
	private final int POWER_ON_5V = 1;
	private final int POWER_ON_3V = 2;
	private final int POWER_ON_1_8V = 3;
	// handler msgs
	private final int MSG_EMPTY_EDIT_TEXT = 0;
	private final int MSG_READER_CLOSED = 1;
	private final int MSG_ACTIVE_PROTOCOL = 2;
	private final int MSG_CARD_MUET = 3;
	private final int MSG_WARM_RESET = 4;
	private final int MSG_PROTOCOL_SETTING_UP = 5;
	private final int MSG_SEND_RECEIVE_APDU = 6;
	private final int MSG_CATCH_EXCEPTION = 100;

	private int CurrentProtocol = PROTOCOL_T0;
	private String apdu = null;
	private byte[] response = null;
	private byte[] ATR = null;

	boolean isOnceCompleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samreader_activity_main);
		btn_open = (Button) findViewById(R.id.btn_sc_open);
		btn_trasmit = (Button) findViewById(R.id.btn_sc_trasmit);
		btn_close = (Button) findViewById(R.id.btn_sc_close);
		btn_trasmit.setEnabled(false);
		btn_close.setEnabled(false);
		et_apdus = (EditText) findViewById(R.id.et_sc_apdus);
		lv_console = (ListView) findViewById(R.id.lv_consol);
		// Adapter to update UI
		cAdapter = new ConsoleAdapter(this, R.layout.samreader_consol_list_item,
				R.id.consol_tv);
		lv_console.setAdapter(cAdapter);
		// Enables the action bar home to behave as an action to go home
		// activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// set actionbar background
		getActionBar()
				.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		// open OpenMobileAPI
		initOpenMobileAPI();

		// Handler looper with msgs
		mHandler = new Handler(Looper.getMainLooper()) {
			// Runs on the main looper, so worker threads can post results here and button state is
			// only changed on the UI thread.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_EMPTY_EDIT_TEXT:
					updateConsole("Please type an apdu in the edit text above");
					break;
				case MSG_READER_CLOSED:
					updateConsole("Sam Reader Close");
					btn_trasmit.setEnabled(false);
					btn_close.setEnabled(false);
					break;
				case MSG_ACTIVE_PROTOCOL:
					updateConsole("Active protocol is T"
							+ String.valueOf(CurrentProtocol));
					btn_trasmit.setEnabled(true);
					btn_close.setEnabled(true);
					break;
				case MSG_CARD_MUET:
					updateConsole("Card mute or not present");
					break;
				case MSG_WARM_RESET:
					updateConsole("ATR : " + Utils.toHexString(ATR));
					btn_trasmit.setEnabled(true);
					btn_close.setEnabled(true);
					break;
				case MSG_PROTOCOL_SETTING_UP:
					// The text is fixed because setProtocol always requests PROTOCOL_T0.
					updateConsole("setting Protocol PROTOCOL_T0");
					break;
				case MSG_SEND_RECEIVE_APDU:
					updateConsole("APDU send: " + apdu);
					if (response != null)
						updateConsole("APDU receive: "
								+ Utils.toHexString(response));
					btn_trasmit.setEnabled(true);
					btn_close.setEnabled(true);
					break;
				case MSG_CATCH_EXCEPTION:
					updateConsole("MSG_CATCH_EXCEPTION");
					// A failed transmit or close leaves an open reader usable.
					btn_trasmit.setEnabled(isOnceCompleted);
					btn_close.setEnabled(isOnceCompleted);
					break;
				// Posted by the transmit button for blank input; re-enables transmit only, so
				// close stays as the click left it (disabled).
				case 10:
					updateConsole("Please right an APDU");
					btn_trasmit.setEnabled(true);
					break;
				default:
					break;
				}
			}

		};

		// button open target
		btn_open.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*
				 * Power up in ISO mode
				 */
				status = performPowerTaskOnSamCard();
				// Runs on the UI thread, unlike close and transmit; posts the power-on result
				// before the protocol step.
				Message msg = mHandler.obtainMessage(status);
				msg.sendToTarget();
				// A mute card has already been closed inside performPowerTaskOnSamCard, so
				// protocol setup is skipped only in that case and still runs after
				// MSG_CATCH_EXCEPTION.
				if (status != MSG_CARD_MUET) {
					// Set protocol
					status = setProtocol();
					mHandler.obtainMessage(status).sendToTarget();
				}
			}
		});

		// button close
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Thread t = new Thread() {
					@Override
					public void run() {
						status = CloseReader();
						Message msg = mHandler.obtainMessage(status);
						msg.sendToTarget();
					}
				};
				t.start();
			}
		});

		// button transmit APDU
		btn_trasmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons are disabled before the worker starts so a second tap cannot
				// overlap a transmission; MSG_SEND_RECEIVE_APDU or message 10 turns them back on, and
				// MSG_CATCH_EXCEPTION too while the reader is open.
				btn_trasmit.setEnabled(false);
				btn_close.setEnabled(false);
				Thread t = new Thread() {
					@Override
					public void run() {

						// send the APDU
						// remove space
						apdu = et_apdus.getText().toString().trim();

						// trim() strips only leading and trailing whitespace; blank input never
						// reaches transmitAPDU.
						if (apdu.length() > 0) {
							status = transmitAPDU(apdu);
							Message msg = mHandler.obtainMessage(status);
							msg.sendToTarget();
						} else {
							// re-enable the transmit button and ask for an APDU
							mHandler.obtainMessage(10).sendToTarget();
						}

					}
				};

				t.start();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onDestroy follows onPause, so the reader is powered off twice on the way out.
		CloseReader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseReader();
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

	/**
	 * @description Gets a handle to the SIM service, which provides access to
	 *              the SIM communication channels to connected Secure Elements
	 **/
	private void initOpenMobileAPI() {
		// initialize callback
		SEServiceCallback callback = new SEServiceCallback();
		try {
			// creating SIM Service.
			new SEService(getApplicationContext(), callback);
		} catch (SecurityException ex) {
			Log.d(TAG,
					"Binding not allowed, uses-permission org.simalliance.openmobileapi.SMARTCARD?");
		} catch (Exception ex) {
			Log.d(TAG, "Exception: " + ex.getMessage());
		}
	}

	/**
	 * @return MSG_CARD_MUET/MSG_WARM_RESET/MSG_CATCH_EXCEPTION
	 * @description Power on sam card with sam reader in ISO mode
	 **/
	public int performPowerTaskOnSamCard() {
		int result = 0;
		try {
			// Perform warm reset.
			ATR = _samreader.PowerOnByMode(POWER_ON_ISO);
			if (ATR == null) {
				// Posts MSG_READER_CLOSED before returning MSG_CARD_MUET, so the console shows the
				// close first, then the mute message.
				status = CloseReader();
				Message msg = mHandler.obtainMessage(status);
				msg.sendToTarget();
				result = MSG_CARD_MUET;
			} else
				result = MSG_WARM_RESET;
		} catch (IOException | IllegalStateException | NullPointerException e) {
			Log.d(TAG, "Exception: " + e.getMessage());
			result = MSG_CATCH_EXCEPTION;
		}
		return result;
	}

	/**
	 * @return MSG_READER_CLOSED/MSG_CATCH_EXCEPTION
	 * @description Close sam reader
	 **/
	public int CloseReader() {
		int result = 0;
		try {
			// Power off sam card and close sam reader
			_samreader.power_off_reader();
			isOnceCompleted = false;
			result = MSG_READER_CLOSED;
		} catch (IOException | NullPointerException e) {
			e.printStackTrace();
			result = MSG_CATCH_EXCEPTION;
		}
		return result;
	}

	/**
	 * @param apdu
	 *            the APDU as hex string
	 * @return MSG_EMPTY_EDIT_TEXT/MSG_SEND_RECEIVE_APDU/MSG_CATCH_EXCEPTION
	 * @description transmit APDU to sam card and keep the response returned
	 *              by sam card
	 **/
	public int transmitAPDU(String apdu) {
		int result = MSG_CATCH_EXCEPTION;
		if (!apdu.isEmpty()) {
			try {
				byte[] command = Utils.toByteArray(apdu);
				// Kept in a field because the handler reads it on the main thread when
				// MSG_SEND_RECEIVE_APDU arrives.
				response = _samreader.ApduTransmit(command);

				result = MSG_SEND_RECEIVE_APDU;

			} catch (IOException e) {
				Log.e(TAG, e.toString());
			} catch (NullPointerException e) {
				Log.e(TAG, e.toString());
			}
		} else {
			return MSG_EMPTY_EDIT_TEXT;
		}
		return result;

	}

	/**
	 * @return MSG_ACTIVE_PROTOCOL/MSG_CATCH_EXCEPTION
	 * @description reads the current protocol
	 **/

	public int displayCurrentProtocol() {
		int result = 0;
		try {
			CurrentProtocol = _samreader.getprotocol();
			result = MSG_ACTIVE_PROTOCOL;
		} catch (IOException e) {
			e.printStackTrace();
			result = MSG_CATCH_EXCEPTION;
		}
		return result;

	}

	/**
	 * @return MSG_PROTOCOL_SETTING_UP/MSG_CATCH_EXCEPTION
	 * @description set the protocol.
	 **/

	public int setProtocol() {
		int result = MSG_CATCH_EXCEPTION;
		try {
			_samreader.setprotocol(PROTOCOL_T0);
			// Set on success and cleared by CloseReader.
			isOnceCompleted = true;
			result = MSG_PROTOCOL_SETTING_UP;

		} catch (IOException | NullPointerException e) {
			Log.e(TAG, "setProtocol", e);
			result = MSG_CATCH_EXCEPTION;
		}
		return result;
	}

	/**
	 * implement SEService.CallBack interface
	 * 
	 * @description called each time the SEService is connected
	 **/
	public class SEServiceCallback implements SEService.CallBack {
		@Override
		public void serviceConnected(SEService seservice) {

			Reader[] readers = seservice.getReaders();

			// No break, so with several readers named "SAM" the last one wins; with none,
			// _samreader keeps its previous value.
			for (Reader reader : readers) {
				if (reader.getName().equals("SAM")) {
					_samreader = reader;
				}
			}
			if (_samreader != null)
				updateConsole(_samreader.getName() + " reader ready to be used");
		}
	}

	/**
	 * @param msg
	 * @description updateConsole primarily sends 'msg' to cAdapter
	 *              cAdapter.add(msg) adds the 'msg' to cAdapter
	 *              and cAdapter.notifyDataSetChanged() notifies the adapter
	 *              that an update occurred. updateScroll() then update the
	 *              scroll view.
	 **/
	public void updateConsole(final String msg) {
		// Posted to the UI thread so it can be called from worker threads and the SEService
		// callback.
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
	 * 
	 * @description sets the list view to the bottom position.
	 **/
	public void updateScroll() {
		// Posted so the selection is applied after the list has taken the new row; count - 1 is
		// the last row.
		lv_console.post(new Runnable() {
			public void run() {
				lv_console.setSelectionFromTop(cAdapter.getCount() - 1, 0);
			}
		});
	}
}
