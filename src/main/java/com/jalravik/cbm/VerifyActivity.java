/*
 * Offers two template checks on ISO-FMR files picked with a file chooser activity. Verify shows a
 * prompt, opens the chooser with request code VERIFY_RES, checks the chosen file's header and
 * hands it to the sensor, whose result arrives later through updateImageView. Verify-match chains
 * two prompts and two chooser requests, VERIFY_MATCH_1 then VERIFY_MATCH_2, and compares both
 * files in one direct call. isWorking guards the buttons, and callForVerify tells the shared
 * callback which flow is running.
 */
package com.jalravik.cbm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravik.capture.MorphoTabletFPSensorDevice;

import java.io.File;

public class VerifyActivity extends Activity implements com.jalravik.web.dao.AuthBfdCap, android.view.View.OnClickListener {
	private Button btnVerify;
	private Button btnVerifyMatch;
	private MorphoTabletFPSensorDevice fpSensorCap;
	private TextView lblSDPath;
	private ImageView imgFP;
	private String vm_path_1, vm_path_2;
	
	/**
	 * Dialog types passed to alert; the second-template step uses VERIFY_MATCH_2 turned into the
	 * string 20 instead.
	 */
	private String VERIFY="VERIFY",VERIFY_MATCH="VERIFY_match";	
	/**
	 * Request codes for the chooser, matched again in onActivityResult.
	 */
	private int VERIFY_MATCH_1=10;
	private int VERIFY_MATCH_2=20;
	private int VERIFY_RES=5;
	
	private boolean isWorking = false;
	/**
	 * True for the single-template flow, so only its completed captures show a Verified or Failed
	 * dialog.
	 */
	private boolean callForVerify =false;
	
	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.cbm_activity_verify);
		setTitle("Verify");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		initGUI();

	}
	private void initGUI(){
		btnVerify= (Button) findViewById(R.id.btnVerify);
		btnVerify.setOnClickListener(this);
		lblSDPath =(TextView)findViewById(R.id.lblPath);
		btnVerifyMatch = (Button) findViewById(R.id.btnVerifyMatch);
		btnVerifyMatch.setOnClickListener(this);
		imgFP = (ImageView)findViewById(R.id.imgFP);

		//initFP
		{
			// The device is opened once here and released only in onDestroy.
			fpSensorCap = new MorphoTabletFPSensorDevice(this);
			fpSensorCap.open(this);
			fpSensorCap.setViewToUpdate(imgFP);			
		}
	}

	public void onClick(View v) {
		if (isWorking)
		{
			Toast.makeText(this, "Please let process to complete first.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// callForVerify is set after the call, which is still in time because verify and
		// verifyMatch only show a dialog; the sensor starts after the chooser returns.
		if(v.equals(btnVerifyMatch)){
			setWorkingEnabled(false);
			verifyMatch();
			callForVerify =false;
		}else if(v.equals(btnVerify)){
			setWorkingEnabled(false);
			verify();
			callForVerify=true;
		}
	}

	private void verify(){
		imgFP.setImageBitmap(null);
		lblSDPath.setText("");
		alert(this, "Please choose template to verify", VERIFY);
	}
	
	private void verifyMatch(){
		imgFP.setImageBitmap(null);
		lblSDPath.setText("");
		alert(this, "Please choose first template.", VERIFY_MATCH);		
	}

	/**
	 * true means idle and clears isWorking; false marks the screen busy.
	 */
	private void setWorkingEnabled(boolean isWorkingState){
		isWorking=!isWorkingState;
	}
	
	public void updateImageView( final ImageView im, final Bitmap bm,
			final String mesg, final boolean flagComplete,
			final int captureError ){
	
		runOnUiThread(new Runnable() {
			public void run() { /*
								 * User code to update the
								 * Views
								 */
				if( im != null )
					im.setImageBitmap( bm );
				// Only completed frames change state; earlier frames just refresh the image. A
				// timeout or abort frees the screen without a result dialog.
				if (flagComplete)
				{
					setWorkingEnabled(true);
					if (captureError == MorphoTabletFPSensorDevice.TIMEOUT){
						Toast.makeText(VerifyActivity.this, "Capture Timeout", Toast.LENGTH_SHORT).show();
						setWorkingEnabled(true);
					}else if (captureError == MorphoTabletFPSensorDevice.ABORTED){
						setWorkingEnabled(true);
					}
					
					else if(callForVerify)
					{				
						// Reached only in the single-template flow; 0 is success and any other
						// code is shown in the failure dialog.
						if( captureError == 0 ) {
							CommonFunctions.alert(VerifyActivity.this, "Verified", "Verification completed.");
						}
						else {
							CommonFunctions.alert(VerifyActivity.this, "Failed", "Verification Failed... \n ErrorCode : "+ captureError);
						}
					}
				}//flag complete
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unlike the capture screen, the device stays open across a pause.
		fpSensorCap.cancelLiveAcquisition();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		fpSensorCap.release();
	}
	
	
	private void alert(Context mContext, String msg, final String type) {
		// The screen is idle while the prompt is up; the first verify-match step marks it busy
		// again as the chooser opens.
		setWorkingEnabled(true);
		AlertDialog alertDialog = new AlertDialog.Builder(VerifyActivity.this).create();
	        
	    alertDialog.setTitle("ALERT");
	    alertDialog.setMessage(msg);
	    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
	            new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	   			    //call file conosole here.
	                if (type.equalsIgnoreCase(VERIFY_MATCH)){
	                	try {
	                		setWorkingEnabled(false);
	                		// The chooser lists only names ending in iso-fmr and opens in the CSP
	                		// folder on external storage; the request code picks the branch of
	                		// onActivityResult that runs.
	                		Intent intent = new Intent(VerifyActivity.this,cbm.daidalos.afiledialog.FileChooserActivity.class);	                		
	                		intent.putExtra("input_regex_filter", ".*iso-fmr");
	        		        intent.putExtra("input_start_folder", Environment.getExternalStorageDirectory()+"/CSP/");
	                		startActivityForResult(intent, VERIFY_MATCH_1 );
	                	} catch (Exception e) {
	                		Log.e(getClass().toString(), "alert", e);
	                	}	 
	                }
	                else if(type.equalsIgnoreCase(VERIFY_MATCH_2+"")){
	                	Intent intent = new Intent(VerifyActivity.this,cbm.daidalos.afiledialog.FileChooserActivity.class);
                		intent.putExtra("input_regex_filter", ".*iso-fmr");
        		        intent.putExtra("input_start_folder", Environment.getExternalStorageDirectory()+"/CSP/");
                		startActivityForResult(intent, VERIFY_MATCH_2 );
	                }
	                else if(type.equalsIgnoreCase(VERIFY)){
	                	try {
	                		Intent intent = new Intent(VerifyActivity.this,cbm.daidalos.afiledialog.FileChooserActivity.class);
	                		intent.putExtra("input_regex_filter", ".*iso-fmr");
	        		        intent.putExtra("input_start_folder", Environment.getExternalStorageDirectory()+"/CSP/");
	                		startActivityForResult(intent, VERIFY_RES);
	                	} catch (Exception e) {
	                		Log.e(getClass().toString(), "alert", e);
	                	}
	                }
	            }
	    });
	    alertDialog.show(); 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, such as backing out of the chooser, ends the flow and frees
		// the screen.
		if (resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			if (bundle != null){
				if (requestCode == VERIFY_RES){
					String path = getPathFromBundle(bundle);
					lblSDPath.setText(""+path);
					
					byte[] ret_byte = CommonFunctions.pathToByte(path);
					if (isValidTemplate(ret_byte)){
						// Busy until the sensor reports the result.
						setWorkingEnabled(false);
						// The verdict is not returned here; it comes through updateImageView once
						// the finger is read.
						fpSensorCap.verify(ret_byte);
						Toast.makeText(this, "Place your finger on the sensor ", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, "Invalid template ", Toast.LENGTH_SHORT).show();
						Log.e(getClass().toString(), "Invalid template");
					}
				}
				else if (requestCode == VERIFY_MATCH_1){
					vm_path_1 = getPathFromBundle(bundle);
					byte[] ret_byte = CommonFunctions.pathToByte(vm_path_1);
					if (isValidTemplate(ret_byte)){
						lblSDPath.setText("Path 1 "+vm_path_1);

						// Chains to the second pick: this alert's OK button starts request
						// VERIFY_MATCH_2.
						alert(this, "Please choose Second template.", VERIFY_MATCH_2+"");
					}else{
						setWorkingEnabled(true);
						Toast.makeText(this, "Invalid template ", Toast.LENGTH_SHORT).show();
						Log.e(getClass().toString(), "Invalid template");
					}
				}
				else if(requestCode == VERIFY_MATCH_2){
					vm_path_2 = getPathFromBundle(bundle);
					byte[] ret_byte = CommonFunctions.pathToByte(vm_path_2);
					if (isValidTemplate(ret_byte)){
						lblSDPath.setText("Path 1 " +vm_path_1+"\nPath 2 "+vm_path_2);
						// Compares the two stored templates directly with no finger capture; 0
						// means they match.
						int reslut = fpSensorCap.verifyMatch(CommonFunctions.pathToByte(vm_path_1), CommonFunctions.pathToByte(vm_path_2));
						if(reslut == 0) {
							CommonFunctions.alert(VerifyActivity.this, "Verify Match", "Template matched...");
						}
						else {
							CommonFunctions.alert(VerifyActivity.this, "Failed", "Verify Match Failed...");
						}
					}else{
						setWorkingEnabled(true);
						Toast.makeText(this, "Invalid template ", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else {
			setWorkingEnabled(true);
			Toast.makeText(this, "No ISO-FMR template is selected", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns true only when the first two bytes are 0x46 and 0x4D. A file that could not be read
	 * (null) or is shorter than two bytes is invalid.
	 */
	public boolean isValidTemplate(byte[] template){
		if (template != null && template.length > 1 && template[0] == 0x46 && template[1] == 0x4D)
			return true;
		else
			return false;
	}
	
	/**
	 * When the chooser returns a new file name, the path is its folder plus that name, e.g.
	 * /sdcard/CSP and a.iso-fmr give /sdcard/CSP/a.iso-fmr; otherwise it is the chosen file's own
	 * path.
	 */
	private String getPathFromBundle(Bundle bundle){
		String path;
		
		if (bundle.containsKey("output_new_file_name")){
			File folder = (File) bundle.get("output_file_object");
			String name = bundle.getString("output_new_file_name");
			path =  folder.getAbsolutePath() + "/" + name;
		}
		else{
			File file = (File) bundle.get("output_file_object");
			path = file.getAbsolutePath();
		}
		return path;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The up button closes the screen; any other item goes to the default handling.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            this.finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}	
}
