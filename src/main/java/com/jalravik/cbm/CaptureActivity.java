/*
 * Drives a single fingerprint capture screen: creating the activity opens the sensor device and
 * binds it to the preview image, a button press starts a capture, and the device reports back
 * through updateImageView, which is posted to the UI thread because it may be called from
 * elsewhere. The isWorking flag, set through setButtonEnabled, blocks new presses until a
 * completed frame or a failed start frees it. A successful capture opens a folder chooser that
 * writes the template and raw image there and remembers the folder for next time. Pausing cancels
 * acquisition, releases the device and finishes the screen.
 */
package com.jalravik.cbm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravik.capture.MorphoTabletFPSensorDevice;
import com.jalravik.cbm.folderchooser.FileDialog;

import java.io.File;

public class CaptureActivity extends Activity implements com.jalravik.web.dao.AuthBfdCap, android.view.View.OnClickListener{
	SharedPreferences sPref;
	/**
	 * Static and replaced on every onCreate; the save dialog reads its templateBuffer and rawImage
	 * after a successful capture.
	 */
	public static MorphoTabletFPSensorDevice fpSensorCap;
	public static byte[] isoTemplate = null;
	private Button btnCapture;
	private TextView lblResponse;
	private ImageView imgFP;
	/**
	 * Last toast shown, kept so onDestroy can cancel it if it is still on screen.
	 */
	Toast tost;
	
	Handler mHandler;
	/**
	 * True while a capture is in progress; only setButtonEnabled changes it.
	 */
	boolean isWorking=false;
	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.cbm_activity_capture);
		sPref = getSharedPreferences("csp", MODE_PRIVATE);
		setTitle("Capture");

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		initGUI();

	}
	@Override
	public void onPause() {
		super.onPause();
		// Acquisition is cancelled before the device is released, and finishing means a return to
		// this screen runs onCreate again, which opens a new device.
		fpSensorCap.cancelLiveAcquisition();
		fpSensorCap.release();
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		fpSensorCap.release();
		if (tost!=null)
		tost.cancel();

	}
	
	private void initGUI(){
		btnCapture= (Button) findViewById(R.id.btnCapture);
		btnCapture.setOnClickListener(this);
		lblResponse =(TextView)findViewById(R.id.txtResponse);
		imgFP = (ImageView)findViewById(R.id.imgFP);
		initFP();
	}
	/**
	 * Must run after imgFP is looked up, since the device is given that view to draw preview
	 * frames into.
	 */
	public void initFP() {
		fpSensorCap = new MorphoTabletFPSensorDevice(this);
		android.util.Log.i("initFP", "Object Created");
		fpSensorCap.open(this);
		android.util.Log.i("initFP", "Opened");
		fpSensorCap.setViewToUpdate(imgFP);
	}
	
	@Override
	public void onClick(View v) {
		if (isWorking)
		{
			tost= Toast.makeText(getApplicationContext(), "Please let process to complete first.", Toast.LENGTH_SHORT);
			tost.show();
			return;
		}
		if (v.equals(btnCapture))
		{
			// Mark busy before starting. updateImageView clears this when the capture completes,
			// and capture() when it cannot start.
			setButtonEnabled(false);			
			capture();
			tost= Toast.makeText(getApplicationContext(), "Place your finger on the sensor ", Toast.LENGTH_SHORT);
			tost.show();
		}
		
	}

	/**
	 * Exceptions from startCapture are logged and not rethrown; the button is freed again.
	 */
	private void capture(){
		lblResponse.setText("");
		try
		{
			
			fpSensorCap.startCapture();
		}catch(Exception e){
			Log.e(getClass().toString(), "capture", e);
			setButtonEnabled(true);
		}
    }

	/**
	 * Takes the idle state, not the busy one: true enables the button and clears isWorking, false
	 * disables it and sets isWorking.
	 */
	public void setButtonEnabled(boolean isWorkingState){
		isWorking=!isWorkingState;
		btnCapture.setEnabled(isWorkingState);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	    }
	    return true;
	}
	@Override
	public void updateImageView(final ImageView imgPreview,final Bitmap previewBitmap, final String msg,
			final boolean flagComplete, final int captureError) {
		runOnUiThread(new Runnable() {

			public void run() { /*
								 * User code to update the
								 * Views
								 */
				if(imgPreview != null){
					imgPreview.setImageBitmap(previewBitmap);
				}
				// -19 is treated as a timeout and -26 as an aborted command; any other completed
				// error only frees the button. Preview frames that are not complete fall through
				// every branch and only refresh the image.
				if (captureError == MorphoTabletFPSensorDevice.TIMEOUT){
					tost = Toast.makeText(getApplicationContext(), "Capture Timeout", Toast.LENGTH_SHORT);
					tost.show();
					setButtonEnabled(true);
					Log.e(getClass().toString(), "Capture Timeout ErrorCodes = "+captureError);
				}
				else if (captureError == MorphoTabletFPSensorDevice.ABORTED){
					Log.e(getClass().toString(), "MORPHOERR_CMDE_ABORTED ErrorCodes = "+captureError);
					setButtonEnabled(true);
				}
				else if (flagComplete == true && captureError == 0){
					setButtonEnabled(true);
					tost = Toast.makeText(getApplicationContext(), "Successfully Captured", Toast.LENGTH_SHORT);
					tost.show();
					showSaveAsDialog(CaptureActivity.this,fpSensorCap.templateBuffer);
				}
				else if (flagComplete == true){
					setButtonEnabled(true);
				}
			}

		});
	}
	
	private void showSaveAsDialog(final Activity act, final byte[] _template){		
		// Starts from the last folder chosen, or from the CSP folder on external storage when none
		// is stored yet.
		File mPath = new File(sPref.getString("lastPath", Environment.getExternalStorageDirectory().getPath()+"//CSP/"));
		FileDialog fileDialog = new FileDialog(act, mPath);
		fileDialog.addDirectoryListener(new FileDialog.DirectorySelectedListener() { 
		    public void directorySelected(File directory) {
		    	// commit writes the preference synchronously, so the next dialog opens in this
		    	// folder.
		    	sPref.edit().putString("lastPath", directory.getAbsolutePath()).commit();
		    	// Each name takes its own currentTimeMillis call, so the two files can carry
		    	// different stamps, e.g. TemplateFP_1000.iso-fmr and rawImage_1001.raw.
		    	String templatePath = CommonFunctions.saveFPToFile(directory, _template, "TemplateFP_"+System.currentTimeMillis()+".iso-fmr");
		    	String rawImagePath = CommonFunctions.saveFPToFile(directory, fpSensorCap.rawImage, "rawImage_"+System.currentTimeMillis()+".raw");
		    	lblResponse.setText("Template is saved at : "+templatePath+"\n Raw Image is saved at : "+rawImagePath);
		    }
		});
		fileDialog.setSelectDirectoryOption(true);
		fileDialog.showDialog();
		
	}
}
