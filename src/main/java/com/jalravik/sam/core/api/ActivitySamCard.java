/*
 * Drives a SAM through the SamAccess library, printing every APDU and response to a console list.
 * The session is opened in onResume and closed in onPause. Transmit sends the hex APDU the user
 * types. Authentication and Encryption each run a four-step sequence in which every step is one
 * AsyncTask. On the UI thread, that task's onPostExecute starts the next step, and shared counter
 * fields say which step runs. The authentication step four 3DES-encrypts the step-three response
 * and sends it back, while encryption decrypts the step-four response locally.
 */
package com.jalravik.sam.core.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.power.Log;
import com.jalravik.oma_demo.ConsoleAdapter;
import com.jalravik.sam.core.api.utils.UseUtils;
import com.weltevan.samaccess.SamAccess;
import com.weltevan.samaccess.SamAccessException;

import java.util.Arrays;

public class ActivitySamCard extends Activity implements View.OnClickListener {

	/** Declared EditText */
	private EditText txtCommand;
	/** Declared Button */
	private Button btnTransmit;
	private Button btnEncryption;
	private Button btnAuthentication;
	private ListView listview_console;
	private ConsoleAdapter cAdapter;

	/**
	 * Each background task raises its counter by one before it picks its step, and the sequence
	 * resets it to 0 when it ends; the disabled button keeps a second run of the same kind from
	 * sharing it.
	 */
	int authenticationStepCounter = 0, encryptionStepCounter = 0;

	private SamAccess sam;

	/**
	 * Set by authentication step three and read by step four, it keeps its last value between runs
	 * until step three sets it again.
	 */
	byte[] authEncryptData = null;

	/** Class Tag getSimpleName */
	private static final String TAG = ActivitySamCard.class.getSimpleName();

	/**
	 * Initialize the GUI
	 */
	public void initiGUI() {

		txtCommand = (EditText) findViewById(R.id.txtCommand);
		btnTransmit = (Button) findViewById(R.id.btnTransmit);
		btnEncryption = (Button) findViewById(R.id.btnEncryption);
		btnAuthentication = (Button) findViewById(R.id.btnAuthentication);

		btnTransmit.setOnClickListener(this);
		btnEncryption.setOnClickListener(this);
		btnAuthentication.setOnClickListener(this);

		listview_console = (ListView) findViewById(R.id.lv_consol);
		cAdapter = new ConsoleAdapter(this, R.layout.sam_consol_list_item,
				R.id.consol_tv);
		listview_console.setAdapter(cAdapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sam_activity_main);
		initiGUI();

		getActionBar().setDisplayHomeAsUpEnabled(true);

		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));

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
		// Returning true for every item means the superclass handler never sees any selection.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSAM();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the session that onResume opened.
		try {
			// sam stays null if onResume never reached the assignment, for example when
			// getInstance threw.
			if (sam != null && sam.isPresent())
				sam.close();
		} catch (SamAccessException e) {
			Log.e(TAG, "onPause", e);
		}
	}

	/**
	 * initialize the SAM Card object
	 */
	public void initSAM() {
		try {

			sam = SamAccess.getInstance(this.getApplicationContext());
			if (sam.isPresent()) {
				// Open the SAM session.
				sam.open();

				// The console is cleared on each resume, so it starts again from the welcome line.
				cAdapter.clear();
				cAdapter.add("Welcome to SAM Card API");
				enableDisableControls(true);
			} else {
				updateConsol("Please insert SAM card or give power to SAM slot and then try again.");
				enableDisableControls(false);
			}

		} catch (SamAccessException e) {

			Log.e(TAG, "initSAM",e);
			updateConsol("SamAccessException " + e.toString());

		}
	}

	public void enableDisableControls(boolean enabled) {
		btnTransmit.setEnabled(enabled);
		btnAuthentication.setEnabled(enabled);
		btnEncryption.setEnabled(enabled);
		txtCommand.setEnabled(enabled);

	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnTransmit)) {
			try {
				if (sam.isPresent()) {
					String datawrite = txtCommand.getText().toString().trim();
					if (!TextUtils.isEmpty(datawrite)) {
						performTransmit(datawrite);
					} else {
						updateConsol("APDU can not be empty.");
					}
				} else {
					updateConsol("SAM Card not present");
					enableDisableControls(false);
				}
			} catch (SamAccessException e) {
				updateConsol("SamAccessException " + e.toString());
				Log.e(TAG, "onClick btnTransmit",e);
			}
		} else if (v.equals(btnEncryption)) {

			// The button is disabled before the sequence starts, so a second tap cannot start
			// another chain that changes the same counter; onPostExecute enables it again when the
			// sequence ends.
			btnEncryption.setEnabled(false);
			performEncryption();
			// updateConsol runs at once on the UI thread, so this banner follows the separator
			// from performEncryption but comes before any step output, which the background thread
			// posts later.
			updateConsol("----------------------------Encryption started----------------------------");

		} else if (v.equals(btnAuthentication)) {
			btnAuthentication.setEnabled(false);
			performAuthentication();
			updateConsol("----------------------------External Authentication started----------------------------");

		}

	}

	/**
	 * Sends a hex APDU to the SAM and writes it and the response to the console.
	 *
	 * @param datawrite APDU as hex text
	 * @return the response, or null on error
	 */
	public byte[] performTransmit(String datawrite) {

		byte[] response = null;
		try {
			updateConsol("APDU " + datawrite);
			// Exceptions are caught here, so callers get null instead; the sequences use that null
			// to skip or end their last step.
			response = sam.transmit(UseUtils.toByteArray(datawrite));
			updateConsol("Response " + SamAccess.byteArrayToHexString(response));

		} catch (SamAccessException e) {
			updateConsol("performTransmit SamAccessException " + e.toString());
			Log.e(TAG, "performTransmit", e);

		}

		return response;
	}

	public void updateConsol(final String msg) {
		// The sequence steps call this from background threads, so the adapter is only changed on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cAdapter.add("\t" + msg);
				cAdapter.notifyDataSetChanged();

				listview_console.setSelection(cAdapter.getCount() - 1);
			}
		});
	}

	public void performAuthentication() {

		updateConsol("----------------------");
		// Trace: the counter goes from 0 to 1 and step one runs, then onPostExecute sees 1 < 4 and
		// starts another task. That pattern repeats for steps 2 and 3, and at 4 the END banner is
		// written and the counter is reset.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				authenticationStepCounter += 1;
				if (authenticationStepCounter == 1)
					performTransmit(UseUtils
							.getAuthentication_StepOneCmd());
				if (authenticationStepCounter == 2)
					performTransmit(UseUtils
							.getAuthentication_StepTwoCmd());
				if (authenticationStepCounter == 3)
					authEncryptData = performTransmit(UseUtils
							.getAuthentication_StepThirdCmd());
				// If step three failed, authEncryptData is null and this step is skipped, yet the
				// sequence still ends with the END banner.
				if (authenticationStepCounter == 4
						&& authEncryptData != null) {

					// The last two bytes, the status word, are removed, so a 10-byte response
					// gives an 8-byte challenge.
					byte[] challenge = Arrays.copyOf(authEncryptData,
							authEncryptData.length - 2);
					byte[] header = UseUtils.toByteArray("00 82 00 81 10");
					byte[] cipherText = UseUtils.Des3encrypt(challenge,
							UseUtils.toByteArray("<SAM_3DES_KEY_HEX>"));

					byte[] combined = new byte[header.length + cipherText.length];

					// The header bytes go first and the ciphertext follows at index i minus the
					// header length: a 5-byte header and 16-byte ciphertext give 21 bytes, with
					// ciphertext in indices 5 to 20.
					for (int i = 0; i < combined.length; ++i) {
						combined[i] = i < header.length ? header[i] : cipherText[i
								- header.length];
					}

					try {
						byte[] response = sam.transmit(combined);
						updateConsol("If Authenticated it should be ( 9000 ) , Response is  "
								+ SamAccess.byteArrayToHexString(response));

					} catch (SamAccessException sae) {
						// This failure is only logged, not printed to the console.
						Log.e(TAG, "SamAccessException", sae);
					}
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (authenticationStepCounter < 4) {
					performAuthentication();
				} else {
					updateConsol("----------------------------External Authentication END----------------------------");
					authenticationStepCounter = 0;
					btnAuthentication.setEnabled(true);
				}

			};

		}.execute((Void) null);
	}

	public void performEncryption() {

		updateConsol("----------------------");
		new AsyncTask<Void, Void, Void>() {
			// encData belongs to each task, so only the step-four task can set it; the tasks for
			// steps one to three never read it, because the counter < 4 branch handles them.
			byte[] encData = null;

			@Override
			protected Void doInBackground(Void... params) {
				encryptionStepCounter += 1;
				if (encryptionStepCounter == 1)
					performTransmit(UseUtils.getEncryption_StepOneCmd());
				if (encryptionStepCounter == 2)
					performTransmit(UseUtils.getEncryption_StepTwoCmd());
				if (encryptionStepCounter == 3)
					performTransmit(UseUtils.getEncryption_StepThirdCmd());
				if (encryptionStepCounter == 4)
					encData = performTransmit(UseUtils
							.getEncryption_StepFourthCmd());
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if (encryptionStepCounter < 4) {
					performEncryption();

				} else if (encryptionStepCounter == 4 && encData != null) {
					updateConsol("We got encrypted data , now decrypting using same key.");
					// As in authentication, the two-byte status word is removed before decrypting.
					byte[] cipherText = Arrays
							.copyOf(encData, encData.length - 2);
					byte[] resultData = UseUtils.Des3decrypt(cipherText,
							UseUtils.toByteArray("<SAM_3DES_KEY_HEX>"));
					updateConsol("Decrypted data "
							+ SamAccess.byteArrayToHexString(resultData));
					updateConsol("----------------------------Encryption END----------------------------");
					encryptionStepCounter = 0;

					btnEncryption.setEnabled(true);
				}else if(encData == null){
					encryptionStepCounter = 0;
					btnEncryption.setEnabled(true);
				}
			};

		}.execute((Void) null);

	}

}
