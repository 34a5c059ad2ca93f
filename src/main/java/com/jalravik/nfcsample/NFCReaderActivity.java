/*
 * Reads NFC tags while in the foreground and lists their records. onCreate sets up the list
 * adapter, the NFC adapter and a pending intent back to this activity. onResume turns on
 * foreground dispatch for discovered tags and onPause turns it off. Each tag arrives in
 * onNewIntent, where each record is parsed as a URI, else as text, and appended to the list.
 */
package com.jalravik.nfcsample;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravik.nfcsample.records.ParsedNdefRecord;
import com.jalravik.nfcsample.records.TextRecord;
import com.jalravik.nfcsample.records.UriRecord;
import com.jalravik.nfcsample.support.Utils;

/**
 * Lists the records of each tag delivered by foreground dispatch, one row per
 * record, after the rows of the tags read before.
 */
public class NFCReaderActivity extends Activity {

	private TextView tv_msg;
	/**
	 * The message text from the layout, put back after a tag without NDEF data has replaced it.
	 */
	private CharSequence prompt;
	private ArrayAdapter<ParsedNdefRecord> records;

	NfcAdapter mAdapter;

	PendingIntent mPendingIntent;

	IntentFilter[] readTagFilters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_reader);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		tv_msg = (TextView) findViewById(R.id.tv_msg);
		prompt = tv_msg.getText();
		// Resource 0 is never inflated because getView is overridden; each record builds its own
		// row view.
		records = new ArrayAdapter<ParsedNdefRecord>(this, 0) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getItem(position).getParsedView(NFCReaderActivity.this);
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(records);

		// Null on a device without NFC; onResume and onPause then skip all NFC calls.
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP makes a tag reach this instance through onNewIntent instead of starting a new
		// one.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		readTagFilters = new IntentFilter[] { new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED) };
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Intents for anything but a discovered tag are ignored.
		if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			return;
		}
		Parcelable[] messages = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (messages == null) {
			tv_msg.setText("This tag holds no NDEF message.");
			return;
		}
		tv_msg.setText(prompt);
		for (Parcelable message : messages) {
			for (NdefRecord record : ((NdefMessage) message).getRecords()) {
				// URI parsing is tried first; a record that neither parser accepts is dropped.
				ParsedNdefRecord parsed = UriRecord.parse(record);
				if (parsed == null) {
					parsed = TextRecord.parse(record);
				}
				if (parsed != null) {
					// Rows are only ever added, so each tag's records follow those read before.
					records.add(parsed);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so no item goes on to the default handling.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			if (!mAdapter.isEnabled()) {
				// With NFC off no dispatch is enabled; onResume runs again on return from the
				// settings and checks once more.
				Utils.showWirelessSettingsDialog(this);
			} else {
				mAdapter.enableForegroundDispatch(this, mPendingIntent,
						readTagFilters, null);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}
	}
}
