/*
 * Offers two fingerprint checks with a MorphoTabletFPSensorDevice: verifying a live finger against
 * one ISO-FMR template file, and matching two template files with each other. Each button shows an
 * "ALERT" dialog whose Ok launches FileChooserActivity with a request code. onActivityResult reads
 * the chosen file, checks its header with isValidTemplate, and then either hands the template to
 * the sensor or, in the match flow, asks for a second file and calls verifyMatch. Results of a
 * live verification arrive later in updateImageView, which uses callForVerify to decide whether to
 * show a verdict. isWorking keeps operations from overlapping and is set and cleared at several
 * steps of both flows.
 */
package com.jalravik.cbm_demo.cbm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cbm.daidalos.afiledialog.FileChooserActivity;

import com.jalravik.capture.MorphoTabletFPSensorDevice;
import com.jalravik.cbm.CommonFunctions;
import com.jalravik.cbm_demo.R;
import com.jalravik.web.dao.AuthBfdCap;

import java.io.File;

public class VerifyActivity extends Fragment implements AuthBfdCap, View.OnClickListener {
    private View rootView;
    private Button btnVerify, btnVerifyMatch;
    private TextView lblSDPath;
    private ImageView imgFP;
    /**
     * VERIFY and VERIFY_MATCH tag the dialog type passed to alert; the three ints are request
     * codes for the file chooser.
     */
    private String VERIFY = "VERIFY";
    private String VERIFY_MATCH = "VERIFY_match";
    private int VERIFY_MATCH_1 = 10;
    /**
     * Also serves as a dialog type: VERIFY_MATCH_2 + "" gives "20", which alert compares against.
     */
    private int VERIFY_MATCH_2 = 20;
    private int VERIFY_RES = 5;
    private MorphoTabletFPSensorDevice fpSensorCap;
    /**
     * callForVerify is true for single verify and false for the match flow; updateImageView reads
     * it to decide whether a completion shows a verdict.
     */
    private boolean isWorking = false, callForVerify = false;
    /**
     * vm_path_1 is kept between the two chooser results so the second step can re-read both files
     * for matching.
     */
    private String vm_path_1, vm_path_2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cbm_activity_verify, null);
        initGUI();
        return rootView;
    }

    private void initGUI() {
        btnVerify = (Button) rootView.findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(this);
        lblSDPath = (TextView) rootView.findViewById(R.id.lblPath);
        btnVerifyMatch = (Button) rootView.findViewById(R.id.btnVerifyMatch);
        btnVerifyMatch.setOnClickListener(this);
        imgFP = (ImageView) rootView.findViewById(R.id.imgFP);
        // The fragment is the callback, so sensor progress reaches updateImageView; onPause and
        // onDestroyView rely on this device existing.
        fpSensorCap = new MorphoTabletFPSensorDevice(this);
        fpSensorCap.open(getActivity());
        fpSensorCap.setViewToUpdate(imgFP);
    }

    /**
     * Event click handler.
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        if (isWorking) {
            Toast.makeText(getActivity(),
                    "Please let process to complete first.", Toast.LENGTH_SHORT)
                    .show();
        } else if (v.equals(btnVerifyMatch)) {
            setWorkingEnabled(false);
            verifyMatch();
            // Setting the flag after verifyMatch() is enough, because that call only shows a
            // dialog and no sensor result can arrive yet.
            callForVerify = false;
        } else if (v.equals(btnVerify)) {
            setWorkingEnabled(false);
            verify();
            callForVerify = true;
        }
    }

    /**
     * Asks the user to choose an iso-fmr template to verify.
     */
    private void verify() {
        // Choose file
        imgFP.setImageBitmap(null);
        // Clears the path shown for any earlier selection before a new one is made.
        lblSDPath.setText("");
        alert(getActivity(),
                "Please choose template to verify", VERIFY);

    }

    /**
     * Asks the user to choose the first of two iso-fmr templates to match.
     */
    private void verifyMatch() {
        // Choose file
        imgFP.setImageBitmap(null);
        lblSDPath.setText("");
        alert(getActivity(),
                "Please choose first template.", VERIFY_MATCH);

    }

    /**
     * Passing true clears the busy flag; passing false sets it.
     */
    private void setWorkingEnabled(boolean enabled) {
        isWorking = !enabled;
    }

    @Override
    public void updateImageView(final ImageView im, final Bitmap bm,
                                String mesg, final boolean flagComplete, final int captureError) {
        // A fragment already detached (left or rotated mid-capture) has nothing to update.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (im != null) {
                    im.setImageBitmap(bm);
                }
                // Only completed events clear the busy flag; a preview frame just updates the
                // image.
                if (flagComplete) {
                    setWorkingEnabled(true);
                    if (captureError == MorphoTabletFPSensorDevice.TIMEOUT) {
                        Toast.makeText(getActivity(), "Capture Timeout",
                                Toast.LENGTH_SHORT).show();
                        setWorkingEnabled(true);
                    } else if (captureError == MorphoTabletFPSensorDevice.ABORTED) {
                        setWorkingEnabled(true);
                    } else if (callForVerify) {
                        if (captureError == 0) {
                            // Error code 0 counts as verified; any other code that is neither
                            // timeout nor abort counts as failed.
                            CommonFunctions.alert(getActivity(), "Verified",
                                    "Verification completed.");
                        } else {
                            CommonFunctions.alert(getActivity(), "Failed",
                                    "Verification Failed...");
                        }

                    }
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        fpSensorCap.cancelLiveAcquisition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fpSensorCap.release();
    }

    private void alert(Context mContext, String msg, final String type) {
        // Showing the prompt clears the busy flag, so the buttons work again while it is open; Ok
        // in the first match dialog sets it again, the other types do not until a file comes back.
        setWorkingEnabled(true);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();

        alertDialog.setTitle("ALERT");
        alertDialog.setMessage(msg);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each type launches the same chooser with the same filter and start
                        // folder; only the request code differs, and it picks the branch in
                        // onActivityResult.
                        if (type.equalsIgnoreCase(VERIFY_MATCH)) {
                            try {
                                setWorkingEnabled(false);
                                Intent intent = new Intent(getActivity(),
                                        FileChooserActivity.class);
                                // The chooser lists only names matching this pattern, such as the
                                // TemplateFP_….iso-fmr files the capture screen saves.
                                intent.putExtra("input_regex_filter", ".*iso-fmr");

                                // folder the file chooser starts in
                                intent.putExtra("input_start_folder", Environment
                                        .getExternalStorageDirectory() + "/CSP/");

                                startActivityForResult(intent, (VERIFY_MATCH_1));
                            } catch (Exception e) {
                                Log.e(this.getClass().toString(), "alert", e);
                            }
                        } else if (type.equalsIgnoreCase(VERIFY_MATCH_2 + "")) {
                            Intent intent = new Intent(getActivity(),
                                    FileChooserActivity.class);
                            intent.putExtra("input_regex_filter", ".*iso-fmr");
                            intent.putExtra("input_start_folder", Environment
                                    .getExternalStorageDirectory() + "/CSP/");
                            startActivityForResult(intent, (VERIFY_MATCH_2));
                        } else if (type.equalsIgnoreCase(VERIFY)) {
                            try {
                                Intent intent = new Intent(getActivity(),
                                        FileChooserActivity.class);
                                intent.putExtra("input_regex_filter", ".*iso-fmr");

                                // folder the file chooser starts in
                                intent.putExtra("input_start_folder", Environment
                                        .getExternalStorageDirectory() + "/CSP/");

                                startActivityForResult(intent, (VERIFY_RES));
                            } catch (Exception e) {
                                Log.e(this.getClass().toString(), "alert", e);
                            }
                        }
                    }
                });

        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        byte[] ret_byte;
        // Any result other than RESULT_OK, such as leaving the chooser, frees the buttons and
        // reports that nothing was chosen.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (requestCode == (VERIFY_RES)) {
                    String path = getPathFromBundle(bundle);
                    lblSDPath.setText("" + path);
                    // pathToByte reads the file; isValidTemplate also rejects a null result, so an
                    // unreadable file lands in the invalid branch.
                    ret_byte = CommonFunctions.pathToByte(path);
                    if (isValidTemplate(ret_byte)) {
                        // The template goes to the sensor; the result arrives later in
                        // updateImageView, with callForVerify true; busy until then.
                        setWorkingEnabled(false);
                        fpSensorCap.verify(ret_byte);
                        Toast.makeText(getActivity(), "Place your finger on the sensor ",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), "Invalid template ",
                                Toast.LENGTH_SHORT).show();
                        Log.e(this.getClass().toString(), "Invalid template");
                    }
                } else if (requestCode == VERIFY_MATCH_1) {
                    // The first path is stored so that the second step can show and re-read it.
                    vm_path_1 = getPathFromBundle(bundle);
                    ret_byte = CommonFunctions.pathToByte(vm_path_1);
                    if (isValidTemplate(ret_byte)) {
                        lblSDPath.setText("Path 1 " + vm_path_1);
                        // Chains the second prompt; that alert clears the busy flag until its Ok
                        // starts the chooser with VERIFY_MATCH_2.
                        alert(getActivity(), "Please choose Second template.", VERIFY_MATCH_2 + "");
                    } else {
                        setWorkingEnabled(true);
                        Toast.makeText(getActivity(), "Invalid template ", Toast.LENGTH_SHORT).show();
                        Log.e(this.getClass().toString(), "Invalid template");
                    }
                } else if (requestCode == VERIFY_MATCH_2) {
                    vm_path_2 = getPathFromBundle(bundle);
                    ret_byte = CommonFunctions.pathToByte(vm_path_2);
                    if (isValidTemplate(ret_byte)) {
                        lblSDPath.setText("Path 1 " + vm_path_1 + "\nPath 2 " + vm_path_2);
                        // Both files are read again from their paths; verifyMatch returns at once,
                        // and 0 is treated as a match.
                        int reslut = fpSensorCap.verifyMatch(CommonFunctions.pathToByte(vm_path_1), CommonFunctions.pathToByte(vm_path_2));
                        if (reslut == 0) {
                            CommonFunctions.alert(getActivity(), "Verify Match", "Template matched...");
                        } else {
                            CommonFunctions.alert(getActivity(), "Failed",
                                    "Verify Match Failed...");
                        }
                    } else {
                        setWorkingEnabled(true);
                        Toast.makeText(getActivity(), "Invalid template ",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else {
            // Frees the buttons, since no chooser result will follow this one.
            setWorkingEnabled(true);
            Toast.makeText(getActivity(),
                    "No ISO-FMR template is selected", Toast.LENGTH_LONG).show();
        }
    }

    // ISO-FMR templates start with the bytes "FM"
    public boolean isValidTemplate(byte[] template) {
        // A file that could not be read (null) or is shorter than two bytes is invalid.
        return (template != null && template.length > 1 && template[0] == 0x46 && template[1] == 0x4D);
    }

    /**
     * The chooser returns either a chosen file object or, when a new file name was typed, a folder
     * plus that name; e.g. folder /sdcard/CSP and name a.iso-fmr give /sdcard/CSP/a.iso-fmr.
     */
    private String getPathFromBundle(Bundle bundle) {
        String path = "";
        if (bundle.containsKey("output_new_file_name")) {
            File folder = (File) bundle.get("output_file_object");
            String name = bundle.getString("output_new_file_name");
            path = folder.getAbsolutePath() + "/" + name;
        } else {
            File outFile = (File) bundle.get("output_file_object");
            path = outFile.getAbsolutePath();
        }
        return path;
    }
}
