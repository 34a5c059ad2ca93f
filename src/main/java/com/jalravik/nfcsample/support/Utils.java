/*
 * Holds one helper: a dialog that offers to open the wireless settings when NFC is off.
 */
package com.jalravik.nfcsample.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jalravik.nfcsample.R;

public class Utils {

	/**
	 * Asks the user to turn NFC on and, if agreed, opens the wireless settings.
	 */
	public static void showWirelessSettingsDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.nfc_app_name)
				.setMessage(R.string.nfc_disabled)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the OK button acts; Cancel just closes the dialog.
								activity.startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
