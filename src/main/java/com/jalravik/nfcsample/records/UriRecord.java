package com.jalravik.nfcsample.records;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.View;
import android.widget.TextView;

import com.jalravik.nfcsample.R;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A well-known URI record: one prefix identifier code, then the rest of the URI.
 */
public class UriRecord implements ParsedNdefRecord {

	/** The NFC Forum URI prefixes, each at its identifier code. */
	private static final String[] PREFIXES = { "", "http://www.",
			"https://www.", "http://", "https://", "tel:", "mailto:",
			"ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://",
			"smb://", "nfs://", "ftp://", "dav://", "news:", "telnet://",
			"imap:", "rtsp://", "urn:", "pop:", "sip:", "sips:", "tftp:",
			"btspp://", "btl2cap://", "btgoep://", "tcpobex://",
			"irdaobex://", "file://", "urn:epc:id:", "urn:epc:tag:",
			"urn:epc:pat:", "urn:epc:raw:", "urn:epc:", "urn:nfc:" };

	private final String uri;

	private UriRecord(String uri) {
		this.uri = uri;
	}

	/**
	 * The identifier code of a URI prefix such as "http://www." (1); 0 for a
	 * prefix that has none.
	 */
	public static byte getPrefixByte(String prefix) {
		return (byte) Math.max(0, Arrays.asList(PREFIXES).indexOf(prefix));
	}

	/** The record as a URI record, or null if it is none. */
	public static UriRecord parse(NdefRecord record) {
		byte[] payload = record.getPayload();
		if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN
				|| !Arrays.equals(record.getType(), NdefRecord.RTD_URI)
				|| payload.length == 0
				|| (payload[0] & 0xff) >= PREFIXES.length) {
			return null;
		}
		return new UriRecord(PREFIXES[payload[0]]
				+ new String(payload, 1, payload.length - 1,
						Charset.forName("UTF-8")));
	}

	@Override
	public View getParsedView(Activity act) {
		View view = act.getLayoutInflater().inflate(
				R.layout.nfc_consol_list_item, null);
		((TextView) view.findViewById(R.id.consol_tv)).setText(uri);
		return view;
	}
}
