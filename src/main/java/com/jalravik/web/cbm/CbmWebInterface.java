/*
 * Connects a web view page to a fingerprint sensor: it captures fingerprints, saves them, verifies
 * a live finger against a stored template, and compares two stored templates. The constructor
 * builds a preview dialog around an ImageView, opens the sensor and hands it that view. A capture
 * shows the preview, and the sensor reports progress through updateImageView, which on completion
 * either reports a verification result or opens a folder dialog for saving. Verification alerts
 * launch a file chooser for .iso-fmr files, and the chosen paths come back through
 * onActivityResult, routed by request code. Because callForVerify and vm_path_1 persist between
 * calls, the outcome depends on which action ran last.
 */
package com.jalravik.web.cbm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cbm.daidalos.afiledialog.FileChooserActivity;

import com.jalravik.capture.MorphoTabletFPSensorDevice;
import com.jalravik.cbm.CommonFunctions;
import com.jalravik.cbm.folderchooser.FileDialog;
import com.jalravik.cbm.folderchooser.FileDialog.DirectorySelectedListener;
import com.jalravik.web.dao.AuthBfdCap;

import java.io.File;

public class CbmWebInterface implements AuthBfdCap {	
	private Activity act = null;
	private MorphoTabletFPSensorDevice fpSensorCap;
	private final SharedPreferences sPref;
	/**
	 * Picks what the save dialog writes: only the template when true, or the template plus the raw
	 * image when false.
	 */
	private boolean isTemplate;
	WebView wv;
	Dialog d_preview;
	ImageView iv;
	
	/**
	 * vm_path_1 holds the first chosen template until the second choice arrives, when both files
	 * are compared.
	 */
	private String vm_path_1, vm_path_2;
	private String VERIFY = "VERIFY";
	private String VERIFY_MATCH = "VERIFY_match";
	
	/**
	 * Request codes for the file chooser. VERIFY_MATCH_2 also serves, as the text "20", as the
	 * alert type that opens the second chooser.
	 */
	private int VERIFY_MATCH_1 = 10;
	private int VERIFY_MATCH_2 = 20;
	private int VERIFY_RES = 5;
	/**
	 * Set by verify and cleared by capture, this decides whether a completed capture is reported
	 * as a verification result or offered for saving.
	 */
	private boolean callForVerify = false;
	
	/**
	 * initLivePreview must run before initFP, because initFP gives iv to the sensor; reversing
	 * them would hand it a null view. The "csp" preferences store the last save folder.
	 */
	public CbmWebInterface(Activity activity, WebView webView) {
		act = activity;
		sPref = activity.getSharedPreferences("csp", Activity.MODE_PRIVATE);
		wv = webView;
		initLivePreview();
		initFP();
	}
	
	public void initLivePreview() {
		iv = new ImageView(act);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		d_preview = new Dialog(act);
		d_preview.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_preview.setContentView(iv);
	}

	public void initFP() {
		fpSensorCap = new MorphoTabletFPSensorDevice(this);
		fpSensorCap.open(act);
		fpSensorCap.setViewToUpdate(iv);
	}

	public void showPreview() {
		
		// Showing is posted to the UI thread so capture can be called from any thread; hidePreview
		// is not posted and is only called here from UI-thread code.
		act.runOnUiThread(new Runnable() {
			public void run() {
				d_preview.show();	
			}
		});
	}

	public void hidePreview() {
		d_preview.dismiss();
	}
	
	/**
	 * If startCapture throws, the stack trace is printed and the preview is never shown.
	 */
	public void capture() {
		callForVerify=false;
		try {
			isTemplate = false;
			fpSensorCap.startCapture();
			showPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void verify() {
		callForVerify=true;
		// Only the chooser is started here; the sensor's verify call happens in onActivityResult
		// once a valid template comes back.
		alert(act, "Please choose the first template to verify", VERIFY);
	}
	
	/**
	 * Starts a two-step choice of templates that never uses the sensor's live capture;
	 * onActivityResult compares the two files.
	 */
	public void verifyMatch() {
		alert(act, "Please choose first template.", VERIFY_MATCH);
	}

	@Override
	public void updateImageView(final ImageView im, final Bitmap bm, final String mesg, final boolean flagComplete, final int captureError) {
		// Every update is posted to the UI thread. A null view skips the image update but still
		// runs the completion handling.
		act.runOnUiThread(new Runnable() {
			public void run() {
				if (im != null) {
					im.setImageBitmap(bm);
				}
				if (flagComplete) {
					// A completion with -19 shows a timeout toast; it and one with -26 close the
					// preview.
					if (captureError == MorphoTabletFPSensorDevice.TIMEOUT){
						Toast.makeText(act, "Capture Timeout", Toast.LENGTH_SHORT).show();
						hidePreview();
					}else if (captureError == MorphoTabletFPSensorDevice.ABORTED){
						hidePreview();
					}else{	
						// In verify mode, any code besides 0 and the two handled above is reported
						// as a failure.
						if(callForVerify==true){
							if (captureError == 0){
								CommonFunctions.alert(act, "Verified" ,"Verification completed.");
							}else{
								CommonFunctions.alert(act, "Failed" , "Verification Failed...");
							}
						}else if(flagComplete==true && isTemplate==false && captureError == 0){
							Toast.makeText(act, "Successfully Captured", Toast.LENGTH_SHORT).show();
							showSaveAsDialog(act, fpSensorCap.templateBuffer);
							hidePreview();
						}else if(flagComplete==true && isTemplate==true && captureError == 0){
							Toast.makeText(act, "Successfully Captured", Toast.LENGTH_SHORT).show();
							showSaveAsDialog(act, fpSensorCap.templateBuffer);
							hidePreview();
						}	
					}
				}
			}
		});
	}
	
	public void showSaveAsDialog(Activity act, final byte[] _template) {
		// Starts in the last folder the user chose, or else in a CSP folder on external storage.
		File mPath = new File(sPref.getString("lastPath", Environment.getExternalStorageDirectory().getPath()+"//CSP/"));
		FileDialog fileDialog = new FileDialog(act, mPath);
		fileDialog.addDirectoryListener(new DirectorySelectedListener() {
			public void directorySelected(File directory) {
				// The chosen folder is stored before saving so the next dialog opens there.
				sPref.edit().putString("lastPath", directory.getAbsolutePath()).commit();
				if (isTemplate) {
										
										// Each name takes the current time in milliseconds, read
										// separately for each file, so a template and its raw
										// image can get different stamps.
										String templatePath = CommonFunctions.saveFPToFile(directory, fpSensorCap.templateBuffer, "TemplateFP_" + System.currentTimeMillis() + ".iso-fmr");
										updateWebPage("Template is saved at : "+templatePath);
					
				}
				else {
					String templatePath = CommonFunctions.saveFPToFile(directory, _template, "TemplateFP_" + System.currentTimeMillis() + ".iso-fmr");
					String imagePath = CommonFunctions.saveFPToFile(directory, fpSensorCap.rawImage, "rawImage_" + System.currentTimeMillis() + ".raw");
					updateWebPage("Template is saved at : "+templatePath+"\n Raw Image is saved at : "+imagePath);
				}
			}
		});
		fileDialog.setSelectDirectoryOption(true);
		fileDialog.showDialog();
	}
	
	/**
	 * Despite the name, this only shows a long toast and does not touch the web view.
	 */
	public void updateWebPage(String text) {		
				Toast.makeText(act,text, Toast.LENGTH_LONG).show();
	}

	/**
	 * The type decides which chooser opens when OK is pressed; compared case-insensitively, the
	 * three known types stay distinct, and any other type just closes the alert.
	 */
	private void alert(Context mContext, String msg, final String type) {
		AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		alertDialog.setTitle("ALERT");
		alertDialog.setMessage(msg);
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, "Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (type.equalsIgnoreCase(VERIFY_MATCH)) {
							try {
								final Intent chooseFile;
								chooseFile = new Intent(act,
										FileChooserActivity.class);

								chooseFile.putExtra(
										"input_regex_filter",
										".*iso-fmr");
								chooseFile
										.putExtra(
												"input_start_folder",
												(Environment
														.getExternalStorageDirectory() + "/CSP/"));
								act.startActivityForResult(chooseFile,
										VERIFY_MATCH_1);

							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
						else if(type.equalsIgnoreCase(VERIFY_MATCH_2 + "")){
							
							final Intent chooseFile;
							chooseFile = new Intent(act,FileChooserActivity.class);

							chooseFile.putExtra("input_regex_filter",".*iso-fmr");
							chooseFile.putExtra("input_start_folder",(Environment.getExternalStorageDirectory() + "/CSP/"));
							act.startActivityForResult(chooseFile,VERIFY_MATCH_2);
							
						}else if(type.equalsIgnoreCase(VERIFY)){
							try {
								final Intent chooseFile;
								chooseFile = new Intent(act,
										FileChooserActivity.class);

								chooseFile.putExtra(
										"input_regex_filter",
										".*iso-fmr");
								chooseFile
										.putExtra(
												"input_start_folder",
												(Environment
														.getExternalStorageDirectory() + "/CSP/"));
								act.startActivityForResult(chooseFile,
										VERIFY_RES);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

				});
		alertDialog.show();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		byte[] ret_byte = null;
		// Any result other than OK, for any request code, shows the "no template" toast; an OK
		// result without extras does nothing.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {

				if (requestCode == VERIFY_RES) {
					final String path = getPathFromBundle(bundle);
					ret_byte = CommonFunctions.pathToByte(path);
					// Validity rests only on the first two bytes; the rest of the file is passed
					// on unchecked.
					if (isValidTemplate(ret_byte)) {
						fpSensorCap.verify(ret_byte);
						Toast.makeText(act, "Place your finger on the sensor ", Toast.LENGTH_SHORT).show();
						
					} else {
						Toast.makeText(act, "Invalid template ", Toast.LENGTH_SHORT).show();						
					}
					
				}
				else if (requestCode == VERIFY_MATCH_1) {
					vm_path_1 = getPathFromBundle(bundle);
					ret_byte = CommonFunctions.pathToByte(vm_path_1);
					if (isValidTemplate(ret_byte)) {
						alert(act, "Please choose Second template.",(VERIFY_MATCH_2) + "");
					} else {
						Toast.makeText(act, "Invalid template ", Toast.LENGTH_SHORT).show();						
					}

				} 
				else if (requestCode == VERIFY_MATCH_2) {
					vm_path_2 = getPathFromBundle(bundle);

					ret_byte = CommonFunctions.pathToByte(vm_path_2);
					if (isValidTemplate(ret_byte)) {						
						// Both files are read again from their paths, so the first template is
						// whatever vm_path_1 points to now. A result of 0 counts as a match.
						int reslut = fpSensorCap.verifyMatch(CommonFunctions.pathToByte(vm_path_1), CommonFunctions.pathToByte(vm_path_2));
						if (reslut==0){						
							CommonFunctions.alert(act, "Verify Match","Template matched...");
						}else{
							CommonFunctions.alert(act, "Failed" ,"Verify Match Failed...");
						}
					} else {
						Toast.makeText(act, "Invalid template ", Toast.LENGTH_SHORT).show();
					}

				}
				

			}
		} else {
			Toast.makeText(act,
					"No ISO-FMR template is selected", Toast.LENGTH_LONG).show();
		}

	}
	
	// An ISO-FMR template begins with the bytes 'F', 'M'.
	public boolean isValidTemplate(byte[] template) {
		// A template that is null or shorter than two bytes is invalid.
		boolean ret = true;
		if (template == null || template.length < 2 || template[0] != 'F' || template[1] != 'M') {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * With output_new_file_name present, output_file_object is taken as a folder and the name is
	 * appended, e.g. folder /sdcard/CSP plus "a.iso-fmr" gives /sdcard/CSP/a.iso-fmr; otherwise
	 * the object is the chosen file itself.
	 */
	private String getPathFromBundle(Bundle bundle) {
		String path = "";

		if (bundle.containsKey("output_new_file_name")) {
			File fileFolder = (File) bundle
					.get("output_file_object");
			String fileName = bundle
					.getString("output_new_file_name");

			path = fileFolder.getAbsolutePath() + "/" + fileName;

		} else {
			File selectedFileObject = (File) bundle
					.get("output_file_object");
			path = selectedFileObject.getAbsolutePath();
		}
		return path;
	}
	
}
