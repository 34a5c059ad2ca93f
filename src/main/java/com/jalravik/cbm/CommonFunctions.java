package com.jalravik.cbm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Helpers shared by the fingerprint screens: a titled alert, and saving and reading template and
 * image files.
 */
public class CommonFunctions {

	/** Shows title and message in the alert popup; Ok closes it. */
	public static void alert(Context context, String title, String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.cbm_alert_popup);
		((TextView) dialog.findViewById(R.id.lblTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.text)).setText(message);
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Writes the bytes to name in folder and returns the file's path, or null if it fails. */
	public static String saveFPToFile(File folder, byte[] bytes, String name) {
		File file = new File(folder, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(CommonFunctions.class.toString(), "saveFPToFile", e);
			return null;
		}
	}

	/** The bytes of the file at path, or null if it cannot be read. */
	public static byte[] pathToByte(String path) {
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				byte[] bytes = new byte[(int) file.length()];
				file.readFully(bytes);
				return bytes;
			} finally {
				file.close();
			}
		} catch (IOException e) {
			Log.e(CommonFunctions.class.toString(), "pathToByte", e);
			return null;
		}
	}
}
