/*
 * Lets the user pick one of five fixed storage mount paths from a spinner, then write the edit box
 * text to a single text file at that path or read it back. The spinner listener sets the static
 * storagePath. Read, write and the mount check all build their file location from it, so the
 * choice is shared by every instance of the activity. Each read or write first checks that the
 * chosen volume reports as mounted. Failures end in a toast and a log entry rather than an
 * exception.
 */
package com.jalravik.storage_demo;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class UsbReaderWriterActivity extends Activity {
	private static String TAG = "UsbReaderWriterActivity";
	private static final String STORAGE_FILE_NAME = "morpho_usb_file.txt";
	Button btn_read;
	Button btn_write;
	Spinner selectedStorage;
	EditText et_txt;
	/**
	 * Fixed mount points offered by the spinner; storagePath always holds one of them.
	 */
	private final static String USB_TOP="/storage/uicc0"; 
	private final static String USB_CRADLE="/storage/uicc1";
	private final static String USB_SDCARD="/storage/sdcard1";
	private final static String USB_OTG="/storage/usbotg";
	private final static String USB_SDCARDINTERNAL="/storage/sdcard0";
	/**
	 * Static, so the choice survives while the process lives; it stays at the first mount point
	 * until the spinner reports a selection.
	 */
	private static String storagePath=USB_TOP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_writer);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		
		et_txt = (EditText) findViewById(R.id.usb_et_txt);
		btn_read = (Button) findViewById(R.id.usb_btn_read);
		btn_write = (Button) findViewById(R.id.usb_btn_write);
		selectedStorage=(Spinner) findViewById(R.id.SpinnerStorage);
		
		et_txt.setVisibility(View.VISIBLE);
		btn_read.setVisibility(View.VISIBLE);
		btn_write.setVisibility(View.VISIBLE);
		
		btn_read.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reading replaces the box contents; on any failure the box is cleared, because
				// the reader then returns an empty string.
				et_txt.setText(readFileFormUsb());

			}
		});
		
		selectedStorage.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Compares the selected item's text with string resources; an item matching none
				// of them leaves the previous path in place.
				if(parent.getItemAtPosition(pos).equals(getString(R.string.typea))){
					storagePath=USB_TOP;
				}else if(parent.getItemAtPosition(pos).equals(getString(R.string.cradle_port))){
					storagePath=USB_CRADLE;
				}else if(parent.getItemAtPosition(pos).equals(getString(R.string.otg))){
					storagePath=USB_OTG;
				}else if(parent.getItemAtPosition(pos).equals(getString(R.string.sdcard))){
					storagePath=USB_SDCARD;
				}else if(parent.getItemAtPosition(pos).equals(getString(R.string.sdcardintenal))){
					storagePath=USB_SDCARDINTERNAL;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		btn_write.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String txt = et_txt.getText().toString();
				if (isUSBAvailable()) {
					// Text of spaces only is refused as blank. Other text is trimmed before it is
					// written.
					if (txt.trim().length() > 0) {
						if (createFileAndWrite(txt)) {
							// Rebuilds the writer's path only to show its absolute form in the
							// toast.
							File createdFile = new File(storagePath,
									STORAGE_FILE_NAME);

							showToast("Written successfuly...\n"
									+ "Saved at "
									+ createdFile.getAbsolutePath());
							// The box is cleared only after a successful write, so text that
							// failed to save stays for another try.
							et_txt.setText("");
						} else {
							showToast("IO error Please check USB availability. Storage is not writable");
						}
					} else {
						showToast("Can not write blank...");
					}
				} else {
					Log.e(TAG, "Storage not mounted in system.");
					showToast("Storage not mounted in system. Please check storage availability");
				}

			}
		});
	}
	/**
	 * Reads the whole file into memory in 1024-byte chunks and returns it trimmed. It returns an
	 * empty string when the volume is not mounted, the file is missing or reading fails; each of
	 * those cases also shows a toast.
	 */
	private String readFileFormUsb() {
		File createdFile = new File(storagePath,
				STORAGE_FILE_NAME);
		if (isUSBAvailable()) {
			try {
				ByteArrayOutputStream fileContent = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];

				FileInputStream fis = new FileInputStream(createdFile);
				int read;
				try {
					// The bytes are decoded once at the end, so no character is split between two
					// chunks.
					while ((read = fis.read(buffer)) != -1) {
						fileContent.write(buffer, 0, read);
					}
				} finally {
					fis.close();
				}
				// Decodes with the platform default charset, and trimming keeps surrounding
				// whitespace and newlines out of the edit box.
				return fileContent.toString().trim();
			} catch (FileNotFoundException e) {
				showToast("File Not Found...");
				Log.e(this.getClass().toString(), "readFileFormUsb", e);
			} catch (IOException e) {
				Log.e(this.getClass().toString(), "readFileFormUsb", e);
				e.printStackTrace();
				showToast("Storage not mounted or not ready to use.");
			}
		} else {
			Log.e(TAG, "Storage not mounted in system.");
			showToast("Storage not mounted in system. Please check storage availability");
		}
		return "";
	}
	/**
	 * Replaces any existing file with the trimmed text, because FileWriter without append
	 * truncates. Returns true on success; any IOException, such as a missing or read-only
	 * directory, is logged and gives false.
	 */
	private boolean createFileAndWrite(String text) {
		File createdFile = new File(storagePath,
				STORAGE_FILE_NAME);
		try {
			FileWriter writer = new FileWriter(createdFile);
			try {
				writer.write(text.trim());
				writer.flush();
			} finally {
				// Closing in finally releases the file even when the write throws; the exception
				// then reaches the catch below.
				writer.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(this.getClass().toString(), "createFileAndWrite", e);
		}
		return false;
	}
	/**
	 * Asks the platform for the state of the chosen volume. Below API 21 that call is skipped, so
	 * state stays empty and only the internal path counts as mounted.
	 */
	private boolean isUSBAvailable() {
		File usb = new File(storagePath);
		String state = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			state = Environment.getExternalStorageState(usb);
		}
		// the internal card is always treated as mounted
		if(storagePath==USB_SDCARDINTERNAL){
			state=Environment.MEDIA_MOUNTED;
		}
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	private void showToast(String msg) {
		Toast.makeText(UsbReaderWriterActivity.this, msg, Toast.LENGTH_LONG)
				.show();
	}
	/**
	 * The up arrow finishes the activity, and the item is then still passed to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    switch(id){
	    
	    case android.R.id.home :
	      finish();
	   	break;
	    }

	    return super.onOptionsItemSelected(item);
	}
	
}
