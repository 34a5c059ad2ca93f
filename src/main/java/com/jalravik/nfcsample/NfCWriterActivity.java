/*
 * Writes the user's text to an NFC tag, either as a URI record or as a text record, depending on
 * the selectors. nfcSpecificInit builds the pending intent and the tag-discovered filter. onResume
 * turns on foreground dispatch with them, so scanned tags arrive in onNewIntent, which stores the
 * tag in tagToBeWritten; onPause turns dispatch off. The write button builds an NDEF message and
 * passes it, with the stored tag, to write. write uses the Ndef tech when the tag has it and
 * NdefFormatable otherwise, and a toast reports the result.
 */
package com.jalravik.nfcsample;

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
import com.jalravik.nfcsample.support.Log;
import com.jalravik.nfcsample.support.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class NfCWriterActivity extends Activity {

	private Spinner sp_mime_selector;
	private Spinner sp_uri_prefix_selector;
	private Button btnWrite;
	private EditText message;

	PendingIntent mPendingIntent;

	/**
	 * Only onNewIntent sets this, and it keeps the last scanned tag. While it is null, the click
	 * handler shows "Error Detected" instead of writing. A tag that has since left the field makes
	 * write fail and return false rather than throw.
	 */
	Tag tagToBeWritten;

	IntentFilter[] writeTagFilters;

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

		// Mime Type Selector
		final String[] mimeArray = getResources().getStringArray(R.array.mime);
		SpinnerAdapter spMimeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mimeArray);
		sp_mime_selector.setAdapter(spMimeAdapter);
		sp_mime_selector
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						// Position 1 of the mime array is the URI mode, and the click handler
						// tests the same index. The prefix selector is shown only for that
						// position and hidden for every other one.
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

		// Uri Prefix
		final String[] uriPrefixArray = getResources().getStringArray(
				R.array.uri_prefix);
		SpinnerAdapter spUriPrefixAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, uriPrefixArray);
		sp_uri_prefix_selector.setAdapter(spUriPrefixAdapter);

		btnWrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A URI record is built only in URI mode with a prefix above position 0. With
				// prefix position 0 selected, even in URI mode, the text branch below writes the
				// input as a text record.
				if (sp_mime_selector.getSelectedItemPosition() == 1
						&& sp_uri_prefix_selector.getSelectedItemPosition() > 0) {

					String uri = message.getText().toString();
					try {

						if (tagToBeWritten == null) {
							Toast.makeText(getApplicationContext(),
									"Error Detected", Toast.LENGTH_LONG)
									.show();
						} else {

							boolean ret = write(createUriRecord(uri),
									tagToBeWritten);

							if (ret) {
								Toast.makeText(getApplicationContext(),
										"Written successfully",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"Writing failed", Toast.LENGTH_LONG)
										.show();
							}
						}
					} catch (UnsupportedEncodingException e) {
						// The encoding failure is only logged, so the user sees no toast in this
						// case.
						Log.e(this.getClass().getName(),
								"btnWrite.setOnClickListener()", e);
					}

				} else {
					String text = message.getText().toString();
					try {

						if (tagToBeWritten == null) {
							Toast.makeText(getApplicationContext(),
									"Error Detected", Toast.LENGTH_LONG)
									.show();
						} else {

							boolean ret = write(createTextRecord(text),
									tagToBeWritten);

							if (ret) {
								Toast.makeText(getApplicationContext(),
										"Written successfully",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"Writing failed", Toast.LENGTH_LONG)
										.show();
							}
						}
					} catch (UnsupportedEncodingException e) {
						Log.e(this.getClass().getName(),
								"btnWrite.setOnClickListener()", e);
					}
				}
			}
		});

		/**
		 * Prepare for nfc detection
		 */
		nfcSpecificInit();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button finishes the writer. true is returned for every item, so no item is passed
		// on.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	NfcAdapter mAdapter;

	/**
	 * mAdapter is null on a device without NFC, and onResume and onPause then skip foreground
	 * dispatch. FLAG_ACTIVITY_SINGLE_TOP delivers scans to onNewIntent of the running instance
	 * instead of starting a new one.
	 */
	private void nfcSpecificInit() {
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// Create a PendingIntent object so the Android system can
		// populate it with the details of the tag when it is scanned.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Declare intent filters to handle the intents that the Android system
		IntentFilter tagDetected = new IntentFilter();
		// Only ACTION_TAG_DISCOVERED is matched, which is the one action onNewIntent checks for.
		tagDetected.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
		tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
		writeTagFilters = new IntentFilter[] { tagDetected };
	}

	/**
	 * Writes the message to the tag, formatting the tag if it is not yet NDEF
	 * formatted.
	 * 
	 * @param message
	 * @param tag
	 * @return true if the message was written
	 */
	private boolean write(NdefMessage message, Tag tag) {
		boolean written = false;

		android.util.Log.i("tag", tag.toString());

		// The serialized size of the whole message, header included, is compared with the tag's
		// capacity before writing.
		int size = message.toByteArray().length;
		try {

			// Ndef.get returns null when the tag lacks NDEF tech. In that case NdefFormatable is
			// tried, which formats the tag and writes the message in one step.
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				ndef.connect();

				try {
					if (!ndef.isWritable()) {
						Log.e(tag.toString(), " Is not Writable");
					} else if (ndef.getMaxSize() < size) {
						Log.e(tag.toString(), " Not have enough size on card.");
					} else {
						ndef.writeNdefMessage(message);

						written = true;

					}
				} finally {
					// Closing in finally releases the connection even when writeNdefMessage
					// throws. The exception then reaches the outer catch, and written stays false.
					ndef.close();
				}
			} else {

				NdefFormatable format = NdefFormatable.get(tag);
				if (format != null) {
					try {

						format.connect();
						format.format(message);
						written = true;

					} catch (IOException e) {
						Log.e("write IOException", tag.toString(), e);
					} finally {
						format.close();
					}
				} else {
					Log.e(tag.toString(), " NdefFormatable is null.");
				}
			}
		} catch (Exception e) {
			// Catches every exception from connect, write or format, so the caller only ever sees
			// false, never an exception.
			Log.e("write Exception", tag.toString(), e);
		}

		return written;
	}

	/**
	 * Text Record: builds a well-known text record with language "en" from the
	 * text the user entered.
	 * 
	 * @param payload
	 * @throws UnsupportedEncodingException
	 */
	private NdefMessage createTextRecord(String payload)
			throws UnsupportedEncodingException {
		String lang = "en";

		// Uses the platform default charset, not an explicit one.
		byte[] textBytes = payload.getBytes();
		byte[] langBytes = lang.getBytes("US-ASCII");
		int langLength = langBytes.length;
		int textLength = textBytes.length;
		byte[] payloadArray = new byte[1 + langLength + textLength];
		// The status byte holds only the language length, here 2 for "en", so the encoding bit is
		// 0, which means UTF-8 in the NFC text record format. For the text "hi", the payload is
		// [2, 'e', 'n', 'h', 'i'], 5 bytes.
		payloadArray[0] = (byte) langLength;
		System.arraycopy(langBytes, 0, payloadArray, 1, langLength);
		System.arraycopy(textBytes, 0, payloadArray, 1 + langLength, textLength);
		NdefRecord recordNFC = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_TEXT, new byte[0], payloadArray);
		return new NdefMessage(new NdefRecord[] { recordNFC });
	}

	/**
	 * Uri Record
	 * 
	 * @param payload
	 * @throws UnsupportedEncodingException
	 */

	private NdefMessage createUriRecord(String payload)
			throws UnsupportedEncodingException {

		// The URI prefix comes from the selector, so only the rest of the URI
		// is taken from the user's text.
		byte[] uriField = payload.getBytes(Charset.forName("US-ASCII"));

		// For the input "example.com" (11 bytes), this array is 12 bytes. Byte 0 is the value that
		// UriRecord.getPrefixByte returns for the selected prefix text. Characters outside
		// US-ASCII become '?' when the input is encoded.
		byte[] payloadArray = new byte[uriField.length + 1]; // add 1 for the URI
															// Prefix byte

		payloadArray[0] = UriRecord.getPrefixByte(sp_uri_prefix_selector
				.getSelectedItem().toString());

		// Payload: byte[0] = prefix identifier code, byte[1...] = URI field

		System.arraycopy(uriField, 0, payloadArray, 1, uriField.length); // appending
																		// URI
																		// to
																		// payload

		NdefRecord rtdUriRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_URI, new byte[0], payloadArray);
		return new NdefMessage(new NdefRecord[] { rtdUriRecord });
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Intents with any other action are ignored and leave the stored tag unchanged.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			tagToBeWritten = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			if (tagToBeWritten != null) {
				Toast.makeText(this, "Detected " + tagToBeWritten.toString(),
						Toast.LENGTH_LONG).show();
			} else {
				// A discovery intent without a tag closes the writer. The toast still shows, since
				// it is created after finish returns.
				finish();
				Toast.makeText(this, "TAG is null , Check your card.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mAdapter != null) {
			// If NFC is off, the settings dialog is shown and dispatch is not enabled. The next
			// resume, after the user returns from settings, checks again.
			if (!mAdapter.isEnabled()) {
				Utils.showWirelessSettingsDialog(this);
			} else {
				// Null tech lists mean that any tag matching the filter is sent to this activity
				// while it is in the foreground.
				mAdapter.enableForegroundDispatch(this, mPendingIntent,
						writeTagFilters, null);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			// Android requires foreground dispatch to be disabled before the activity leaves the
			// foreground, and this pairs with the enable call in onResume.
			mAdapter.disableForegroundDispatch(this);
		}
	}
}
