/*
 * Lets the user write the text field's contents to one fixed file under a USB mount folder and
 * read that file back into the field. Whether a drive is present is judged only by whether the
 * mount folder exists. This is checked once at creation to show or hide the controls, and again
 * before each write. A write replaces the file with the trimmed text, and a read loads the whole
 * file and trims it. Failures are reported with toasts and logged through the package's file
 * logger.
 */
package com.jalravik.readusb.sampledemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalravik.usbreadwrite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class UsbReaderWriterActivity extends Activity {

	/**
	 * USB mount path.
	 */
	private static final String USB_PATH_001 = "/mnt/usbext1";
	/**
	 * The read, the write and the success toast each build the same path from this name and the
	 * mount folder.
	 */
	private static final String USB_FILE_NAME = "morpho_usb_file.txt";

	Button btn_read, btn_write;
	EditText et_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_writer);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		et_txt = (EditText) findViewById(R.id.usb_et_txt);
		btn_read = (Button) findViewById(R.id.usb_btn_read);
		btn_write = (Button) findViewById(R.id.usb_btn_write);

		// This runs only at creation, so if a drive is mounted later the controls stay hidden
		// until the activity is created again.
		if (isUSBAvailable()) {

			et_txt.setVisibility(View.VISIBLE);
			btn_read.setVisibility(View.VISIBLE);
			btn_write.setVisibility(View.VISIBLE);

		} else {

			showToast("USB Not mounted in system.");
			et_txt.setVisibility(View.GONE);
			btn_read.setVisibility(View.GONE);
			btn_write.setVisibility(View.GONE);
		}
		btn_read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// On any read error the method returns an empty string, so the field is cleared
				// after a toast.
				et_txt.setText(readFileFormUsb());

			}
		});
		btn_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String txt = et_txt.getText().toString();
				// This is checked again because the drive may have gone away since onCreate.
				if (isUSBAvailable()) {

					// Text of spaces only counts as blank, as createFileAndWrite trims it.
					if (txt.trim().length() > 0) {

						if (createFileAndWrite(txt)) {

							File createdFile = new File(USB_PATH_001, USB_FILE_NAME);
							showToast("Written successfuly..."
									+ "\nSaved at "
									+ createdFile.getAbsolutePath());

							// The field is cleared only on success, so text that failed to save
							// stays and can be written again.
							et_txt.setText("");
						} else {

							showToast("IO error Please check USB availability");
						}

					} else {
						showToast("Can not write blank...");
					}
				} else {
					Log.e("btn_write.setOnClickListene", "USB Not mounted in system.");
					showToast("USB Not mounted in system.");
				}
			}
		});

	}

	/**
	 * @return USB data
	 */
	private String readFileFormUsb() {

		File createdFile = new File(USB_PATH_001, USB_FILE_NAME);

		FileInputStream fis;
		try {
			ByteArrayOutputStream fileContent = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];

			fis = new FileInputStream(createdFile);

			int read;
			try {
				// Reads 1024-byte chunks until read returns -1 at end of stream; the bytes are
				// decoded once at the end, so no character is split between two chunks.
				while ((read = fis.read(buffer)) != -1) {
					fileContent.write(buffer, 0, read);
				}
			} finally {
				fis.close();
			}
			// ByteArrayOutputStream.toString decodes with the platform default charset, and trim
			// drops the whitespace and newlines around the text.
			return fileContent.toString().trim();
		} catch (FileNotFoundException e) {
			// This catch must come before IOException because FileNotFoundException is its
			// subclass; the other order does not compile.
			showToast("File Not Found...");
			Log.e(getClass().toString(), "readFileFormUsb", e);
		} catch (IOException e) {
			Log.e(getClass().toString(), "readFileFormUsb", e);
			e.printStackTrace();
			showToast("USB not mounted or not ready to use.");

		}
		// Reached after either exception, which the toast has reported: the edit field is emptied.
		return "";
	}

	/**
	 * @param boyd text to write
	 * @return true if the text was written
	 */
	private boolean createFileAndWrite(String boyd) {

		File createdFile = new File(USB_PATH_001, USB_FILE_NAME);
		FileWriter writer;
		try {

			// Without the append flag, FileWriter truncates the file, so each write replaces what
			// was there before.
			writer = new FileWriter(createdFile);
			try {
				writer.write(boyd.trim());
				writer.flush();
			} finally {
				// The finally block closes the writer even when write throws, and that exception
				// still reaches the catch below, which returns false.
				writer.close();
			}

		} catch (IOException e) {

			Log.e(getClass().toString(), "createFileAndWrite", e);
			return false;
		}
		return true;
	}

	/**
	 * @return true if the USB mount folder exists
	 */
	private boolean isUSBAvailable() {

		File usb = new File(USB_PATH_001);
		return usb.exists();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		}
		// After finish, the item is still passed to the superclass handler.
		return super.onOptionsItemSelected(item);
	}

}
