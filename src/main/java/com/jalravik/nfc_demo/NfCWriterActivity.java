/*
 * Lets the user type text, pick a record type, hold a tag to the device and write the text to it
 * as a one-record NDEF message. Foreground dispatch, enabled in onResume and disabled in onPause,
 * routes each discovered tag to onNewIntent, which stores it in tagToBeWritten. The Write button
 * builds a URI or Text record from the spinners and the edit box and passes it, with the stored
 * tag, to write. write either writes to an NDEF tag or formats an NDEF-formatable tag with the
 * message, and its boolean result picks the toast shown.
 */
package com.jalravik.nfc_demo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.jalravik.nfcsample.records.UriRecord;
import com.jalravik.nfcsample.support.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class NfCWriterActivity extends Activity {

	private Button btnWrite;
	private EditText message;
	private Spinner sp_uri_prefix_selector;
	private Spinner sp_mime_selector;

	/**
	 * Null when the device has no NFC adapter; onResume and onPause check for that before using
	 * it.
	 */
	NfcAdapter mAdapter;
	/**
	 * Built in nfcSpecificInit; it relaunches this activity with FLAG_ACTIVITY_SINGLE_TOP so that
	 * a discovered tag arrives through onNewIntent of the running instance.
	 */
	PendingIntent mPendingIntent;
	IntentFilter writeTagFilters[];
	/**
	 * Last tag seen by onNewIntent, and null until the first one; it stays set after the tag
	 * leaves the field, and write then fails at connect and returns false.
	 */
	Tag tagToBeWritten;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_writer);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		btnWrite = (Button) findViewById(R.id.button);

		message = (EditText) findViewById(R.id.edit_message);

		sp_uri_prefix_selector = (Spinner) findViewById(R.id.sp_uri_prefix);
		sp_mime_selector = (Spinner) findViewById(R.id.sp_mime_selector);

		String[] mimeArray = getResources().getStringArray(R.array.mime);
		SpinnerAdapter mimeTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mimeArray);
		sp_mime_selector.setAdapter(mimeTypeAdapter);

		// The URI prefix selector is only shown for the URI record type
		sp_mime_selector
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Index 1 of the mime array is the entry that shows the prefix selector;
						// the click handler uses the same index to choose a URI record.
						if (position == 1) {
							sp_uri_prefix_selector.setVisibility(View.VISIBLE);
						} else {
							sp_uri_prefix_selector.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		String[] uriPrefixArray = getResources()
				.getStringArray(R.array.uri_prefix);
		SpinnerAdapter uriPrefixAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, uriPrefixArray);
		sp_uri_prefix_selector.setAdapter(uriPrefixAdapter);

		btnWrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A URI record is built only when mime index 1 is selected and the prefix is not
				// the one at index 0; for example, mime index 1 with prefix index 0 falls through
				// to a Text record of the same input.
				if (sp_mime_selector.getSelectedItemPosition() == 1
						&& sp_uri_prefix_selector.getSelectedItemPosition() > 0) {
					String uri = message.getText().toString();
					try {

						if (tagToBeWritten == null) {
							Toast.makeText(getApplicationContext(),
									"Error Detected", Toast.LENGTH_LONG).show();
						} else {
							boolean ret = write(createUriRecord(uri), tagToBeWritten);
							if (ret)
								Toast.makeText(getApplicationContext(),
										"Written successfully",
										Toast.LENGTH_LONG).show();
							else
								Toast.makeText(getApplicationContext(),
										"Writing failed", Toast.LENGTH_LONG)
										.show();
						}

					} catch (UnsupportedEncodingException e) {
						Log.e(getClass().getName(), "btnWrite.setOnClickListener()", e);
					}

				} else {
					String text = message.getText().toString();
					try {

						if (tagToBeWritten == null) {
							Toast.makeText(getApplicationContext(),
									"Error Detected", Toast.LENGTH_LONG).show();
						} else {
							boolean ret = write(createTextRecord(text), tagToBeWritten);
							if (ret)
								Toast.makeText(getApplicationContext(),
										"Written successfully",
										Toast.LENGTH_LONG).show();
							else
								Toast.makeText(getApplicationContext(),
										"Writing failed", Toast.LENGTH_LONG)
										.show();
						}

					} catch (UnsupportedEncodingException e) {
						Log.e(getClass().getName(), "btnWrite.setOnClickListener()", e);
					}
				}

			}
		});

		// Runs after the views are set up and only prepares the adapter, pending intent and
		// filters; dispatch itself is switched on later in onResume.
		nfcSpecificInit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home case has no break, so it falls into default; every item, home or not, returns
		// true.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
		default:
			break;
		}
		return true;
	}

	private void nfcSpecificInit() {
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		mPendingIntent = PendingIntent.getActivity(
				this,
				0,
				new Intent(this, getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Only ACTION_TAG_DISCOVERED is filtered, and onNewIntent checks for that same action
		// before it reads the tag.
		IntentFilter tagDetected = new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		writeTagFilters = new IntentFilter[] { tagDetected };
	}

	private boolean write(NdefMessage message, Tag tag) {
		boolean isWritten = false;
		Log.i("tag", tag.toString());
		// Serialized size of the message, compared against the tag's capacity before writing.
		int size = message.toByteArray().length;

		try {
			Ndef ndef = Ndef.get(tag);

			if (ndef != null) {
				// Connected before the writable and size checks; the finally closes the connection
				// whether the write succeeds, is refused or throws.
				ndef.connect();

				try {
					if (!ndef.isWritable()) {
						Log.e(tag.toString(), " Is not Writable");
					} else if (ndef.getMaxSize() < size) {
						Log.e(tag.toString(), " Not have enough size on card.");
					} else {
						ndef.writeNdefMessage(message);
						isWritten = true;
					}
				} finally {
					ndef.close();
				}

			} else {
				// Tag is not NDEF yet: try to format it with the message
				NdefFormatable format = NdefFormatable.get(tag);

				if (format != null) {
					try {
						format.connect();
						format.format(message);
						isWritten = true;
					} catch (IOException e) {
						Log.e("write IOException", tag.toString(),
								e);
					} finally {
						format.close();
					}
				} else {
					Log.e(tag.toString(), " NdefFormatable is null.");
				}
			}
		} catch (Exception e) {

			// Catches connect, write, format and close failures alike; isWritten stays false
			// unless the write or format call returned normally.
			Log.e("write Exception", tag.toString(), e);
		}
		return isWritten;
	}

	private NdefMessage createTextRecord(String payload)
			throws UnsupportedEncodingException {
		// The Text payload is a status byte holding the length of the language code, then the
		// code, then the text; for "hi" it is [2, 'e', 'n', 'h', 'i'], five bytes.
		byte[] langBytes = "en".getBytes("US-ASCII");
		// The text bytes come from the platform default charset, and the status byte sets no bits
		// beyond the length.
		byte[] textBytes = payload.getBytes();
		byte[] payloadArray = new byte[1 + langBytes.length + textBytes.length];
		payloadArray[0] = (byte) langBytes.length;
		System.arraycopy(langBytes, 0, payloadArray, 1, langBytes.length);
		System.arraycopy(textBytes, 0, payloadArray, 1 + langBytes.length,
				textBytes.length);
		NdefRecord recordNFC = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_TEXT, new byte[0], payloadArray);
		return new NdefMessage(new NdefRecord[] { recordNFC });
	}

	private NdefMessage createUriRecord(String payload)
			throws UnsupportedEncodingException {
		// The URI payload is one prefix byte from UriRecord.getPrefixByte for the selected prefix
		// string, followed by the input as US-ASCII bytes; input "example.com" gives a 12-byte
		// payload.
		byte[] uriField = payload.getBytes(Charset.forName("US-ASCII"));
		byte[] payloadArray = new byte[1 + uriField.length];
		payloadArray[0] = UriRecord
				.getPrefixByte(sp_uri_prefix_selector.getSelectedItem()
						.toString());
		System.arraycopy(uriField, 0, payloadArray, 1, uriField.length);
		NdefRecord rtdUriRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_URI, new byte[0], payloadArray);
		return new NdefMessage(new NdefRecord[] { rtdUriRecord });

	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Intents with other actions are ignored, and any earlier tag stays in place.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			tagToBeWritten = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tagToBeWritten != null) {
				Toast.makeText(this, "Detected " + tagToBeWritten.toString(),
						Toast.LENGTH_LONG).show();
			} else {
				// A tag action that carries no tag closes the writer screen; the toast is still
				// shown after finish.
				finish();
				Toast.makeText(this, "TAG is null , Check your card.",Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// With NFC switched off, Utils.showWirelessSettingsDialog is called instead and
			// dispatch stays off for this resume.
			if (!mAdapter.isEnabled()) {
				Utils.showWirelessSettingsDialog(this);
			} else {
				mAdapter.enableForegroundDispatch(this, mPendingIntent,
						writeTagFilters, null);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			// Foreground dispatch must be turned off while the activity is still in the
			// foreground, which is why it is done here, to pair with the enable in onResume.
			mAdapter.disableForegroundDispatch(this);
		}
	}
}
