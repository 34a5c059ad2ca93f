/*
 * Runs a sample screen that drives a MorphoPrinter. onCreate sets the log settings, creates the
 * printer registered as AEM, and then calls initSampleSpecific. That method turns Bluetooth on if
 * needed, binds the views, fills the alignment spinner and sets up action-bar list navigation
 * whose items choose the printer type. The buttons call connect, disconnect, print and printImage.
 * The UI moves between three states: ready to connect (only connect enabled), connected, and
 * everything disabled when the chosen printer is not paired. A failed connection turns Bluetooth
 * off and back on after 5 seconds.
 */
package com.jalravik.printerlayer.sample;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.jalravik.printer.MorphoPrinter;
import com.jalravik.printer.MorphoTextConfig;
import com.jalravik.printer.utils.AvailablePrinters;
import com.jalravik.printer.utils.LogConfig;
import com.jalravik.printer.utils.MorphoPrinterUtils;

import java.io.IOException;

public class PrinterSampleActivity extends Activity{

	BluetoothAdapter bAdapter;

	private EditText et_print_txt;
	private Spinner sp_img_alignment;
	private Button btn_connect;
	private Button btn_dicconnect;
	private Button btn_print;
	private Button btn_print_image;
	private MorphoPrinter mp;
	private CheckBox cb_bold;

	public void initSampleSpecific(){

		// enable() is requested only when the adapter is currently off.
		bAdapter = BluetoothAdapter.getDefaultAdapter();
		if(!bAdapter.isEnabled())
			bAdapter.enable();

		cb_bold = (CheckBox) findViewById(R.id.cb_bold);
		et_print_txt = (EditText)findViewById(R.id.et_print_txt);
		sp_img_alignment = (Spinner)findViewById(R.id.sp_img_alignment);
		btn_connect = (Button)findViewById(R.id.btn_connect);
		btn_dicconnect = (Button)findViewById(R.id.btn_dicconnect);
		btn_print = (Button)findViewById(R.id.btn_print);
		btn_print_image = (Button)findViewById(R.id.btn_print_image);

		// The spinner entries are the alignment constants themselves, so printImage can pass the
		// selected item's text straight to the printer.
		ArrayAdapter<String> mImageAlignAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				android.R.id.text1,
				new String[]{
			MorphoPrinterUtils.ALIGNMENT_LEFT,
			MorphoPrinterUtils.ALIGNMENT_CENTER,
			MorphoPrinterUtils.ALIGNMENT_RIGHT});

		sp_img_alignment.setAdapter(mImageAlignAdapter);

		// The navigation callback assumes the printers array lists AEM at position 0 and Zebra at
		// position 1.
		SpinnerAdapter sAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, 
				android.R.id.text1, getResources().getStringArray(R.array.printers));

		getActionBar().setTitle(getResources().getString(R.string.str_connect_to_printer));
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getActionBar().setListNavigationCallbacks(sAdapter, new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				// Only positions 0 and 1 register a printer, and each stores its result in its own
				// flag.
				if(itemPosition == 0){
					isAEMPair = mp.registerPrinter(AvailablePrinters.AEM_PRINTER);
				}else if(itemPosition == 1){
					isZebraPair = mp.registerPrinter(AvailablePrinters.ZEBRA_PRINTER);
				}

				// Only the flag of the current position is checked, so an earlier result for the
				// other printer does not matter here.
				if(isAEMPair == false && itemPosition == 0){
					showToast(mp.getRegisteredPrinter() + " is not paired with device.");
					enabledUI(false);
				}else if(isZebraPair == false && itemPosition == 1){
					showToast(mp.getRegisteredPrinter() + " is not paired with device.");
					enabledUI(false);
				}

				// On a successful registration, disconnect drops any earlier connection and leaves
				// only the connect button enabled.
				if((isZebraPair && itemPosition==1) || (isAEMPair &&itemPosition == 0)){
					disconnect();
				}

				return false;
			}
		});




		btn_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				connect();
			}
		});

		btn_dicconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				disconnect();
			}
		});

		btn_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				print();
			}
		});

		btn_print_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				printImage();
			}
		});
		// The home button is handled in onOptionsItemSelected, which finishes the activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.printer_main);
		// These are process-wide static settings, set before the printer is created.
		LogConfig.tracking  = true;
		LogConfig.saveToFileToo  = true;
		LogConfig.logFolderPath = "CSP/"+"PrinterLogs/";
		
		mp = new MorphoPrinter(this);
		// AEM is registered by default; the result is ignored, so isAEMPair stays false until
		// position 0 is selected.
		mp.registerPrinter(AvailablePrinters.AEM_PRINTER);

		// Must follow setContentView, because findViewById needs the layout, and follow the
		// creation of mp, because the listeners use it.
		initSampleSpecific();
	}

	/**
	 * Called with false when the chosen printer is not paired, which disables the connect button
	 * too.
	 */
	public void enabledUI(boolean enable){
		et_print_txt.setEnabled(enable);
		sp_img_alignment.setEnabled(enable);
		btn_connect.setEnabled(enable);
		btn_dicconnect.setEnabled(enable);
		btn_print.setEnabled(enable);
		btn_print_image.setEnabled(enable);
		cb_bold.setEnabled(enable);
	}
	public void readyToConnectUI(){
		et_print_txt.setEnabled(false);
		sp_img_alignment.setEnabled(false);
		btn_connect.setEnabled(true);
		btn_dicconnect.setEnabled(false);
		btn_print.setEnabled(false);
		btn_print_image.setEnabled(false);
		cb_bold.setEnabled(false);
	}

	public void connectedUI(){
		et_print_txt.setEnabled(true);
		sp_img_alignment.setEnabled(true);
		btn_connect.setEnabled(false);
		btn_dicconnect.setEnabled(true);
		btn_print.setEnabled(true);
		btn_print_image.setEnabled(true);
		cb_bold.setEnabled(true);
	}

	/**
	 * mp.connect runs on the calling thread, which is the UI thread for a button click. For
	 * example, a failed attempt shows "Connection false", disables Bluetooth at once, and 5000 ms
	 * later re-enables it and restores the ready-to-connect UI.
	 */
	public void connect() {
		try {
			boolean isConnected = mp.connect();
			if(isConnected){
				connectedUI();
			}
			else{
				// Turn Bluetooth off and back on before the next connection attempt
				bAdapter.disable();
				// Enabled again 5000 ms later, posted so that the UI thread is not blocked.
				btn_connect.postDelayed(new Runnable() {
					@Override
					public void run() {
						bAdapter.enable();
						readyToConnectUI();
					}
				}, 5000);
			}

			// Shown for both outcomes, immediately after the attempt.
			showToast("Connection "+isConnected);

		} catch (IOException e) {
			// An IOException changes no UI state; the sample Log writes it only when its log
			// folder exists.
			Log.e(getClass().toString(),"connect",e);
		}

	}
	public void disconnect() {
		try {
			mp.disconnect();
			readyToConnectUI();

		} catch (IOException e) {
			Log.e(getClass().toString(),"disconnect",e);
		}

	}
	public void print() {
		try {
			// An empty field shows a prompt instead of printing.
			if(et_print_txt.getText().length()>0)
			{
				String text = et_print_txt.getText().toString();
				// A MorphoTextConfig is built only when bold is ticked; otherwise a null config is
				// passed.
				if(cb_bold.isChecked()){
					MorphoTextConfig mcConfig = new MorphoTextConfig();
					mcConfig.setBold(cb_bold.isChecked());
					mp.printText(text,mcConfig);
				}
				else{
					mp.printText(text,null);
				}

			}else{
				Toast.makeText(PrinterSampleActivity.this, "Please enter text to print", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			Log.e(getClass().toString(),"print",e);
		}
	}
	public void printImage() {
		try {
			ImageView ivPrint = (ImageView)findViewById(R.id.iv_image_to_print);
			// The bitmap's own pixel width and height are passed as the print dimensions.
			Bitmap originalBitmap = ((BitmapDrawable)ivPrint.getDrawable()).getBitmap();
			mp.printImage(originalBitmap, PrinterSampleActivity.this, sp_img_alignment.getSelectedItem().toString(),originalBitmap.getWidth(),originalBitmap.getHeight());
		} catch (IOException e) {
			Log.e(getClass().toString(),"printImage",e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Runs whatever the connection state is; a failure is only printed.
			mp.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Both flags start false, and each changes only when its printer is selected in the action
	 * bar.
	 */
	private boolean isZebraPair = false;
	private boolean isAEMPair   = false;
}
