package com.jalravik.nfcsample.records;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.View;
import android.widget.TextView;

import com.jalravik.nfcsample.R;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A well-known text record: a status byte (bit 7 set for UTF-16, bits 0-5
 * the language code length), the language code, then the text.
 */
public class TextRecord implements ParsedNdefRecord {

	private final String text;

	private TextRecord(String text) {
		this.text = text;
	}

	/** The record as a text record, or null if it is none. */
	public static TextRecord parse(NdefRecord record) {
		byte[] payload = record.getPayload();
		if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN
				|| !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)
				|| payload.length == 0
				|| 1 + (payload[0] & 0x3f) > payload.length) {
			return null;
		}
		int langLength = payload[0] & 0x3f;
		Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8"
				: "UTF-16");
		return new TextRecord(new String(payload, 1 + langLength,
				payload.length - 1 - langLength, charset));
	}

	@Override
	public View getParsedView(Activity act) {
		View view = act.getLayoutInflater().inflate(
				R.layout.nfc_consol_list_item, null);
		((TextView) view.findViewById(R.id.consol_tv)).setText(text);
		return view;
	}
}
