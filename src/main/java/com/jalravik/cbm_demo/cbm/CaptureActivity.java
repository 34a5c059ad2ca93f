/*
 * Captures one fingerprint through a MorphoTabletFPSensorDevice and lets the user save the
 * resulting template and raw image in a chosen folder. onCreateView inflates the layout, reads the
 * "csp" preferences and opens the sensor bound to the preview ImageView. A button click starts the
 * capture, and the sensor reports back through updateImageView, which opens a directory chooser
 * once a capture completes successfully. The isWorking flag, shared by the click handler, capture
 * and the callback, keeps captures from overlapping. onPause and onDestroyView act on the sensor,
 * so initFP must have run in onCreateView before them.
 */
package com.jalravik.cbm_demo.cbm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravik.capture.MorphoTabletFPSensorDevice;
import com.jalravik.cbm.CommonFunctions;
import com.jalravik.cbm.folderchooser.FileDialog;
import com.jalravik.cbm_demo.R;
import com.jalravik.web.dao.AuthBfdCap;

import java.io.File;

public class CaptureActivity extends Fragment implements AuthBfdCap,
        View.OnClickListener {
    /**
     * Static, so every instance shares it; each initFP replaces it with a new device, and
     * showSaveAsDialog later reads templateBuffer and rawImage from it.
     */
    public static MorphoTabletFPSensorDevice fpSensorCap = null;
    public static byte[] isoTemplate = null;
    private Button btnCapture;
    private TextView lblResponse;
    private ImageView imgFP;
    View rootView = null;
    /**
     * True while a capture runs; it is written only through setButtonEnabled, where "enabled"
     * means not working.
     */
    boolean isWorking = false;
    Handler mHandler;
    SharedPreferences sPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cbm_activity_capture, null);
        // These preferences keep "lastPath", the last folder chosen for saving, so the next save
        // dialog opens there.
        sPref = getActivity().getSharedPreferences("csp", Context.MODE_PRIVATE);
        initGUI();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running acquisition, so the sensor is not left capturing while the fragment is
        // not in the foreground.
        fpSensorCap.cancelLiveAcquisition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with open in initFP; after release the device must not be used until initFP
        // creates a new one.
        fpSensorCap.release();
    }

    private void initGUI() {
        btnCapture = (Button) rootView.findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(this);
        lblResponse = (TextView) rootView.findViewById(R.id.txtResponse);
        imgFP = (ImageView) rootView.findViewById(R.id.imgFP);
        initFP();
    }

    public void initFP() {
        // The fragment passes itself as the AuthBfdCap callback, so capture progress and results
        // come back through updateImageView.
        fpSensorCap = new MorphoTabletFPSensorDevice(this);
        fpSensorCap.open(getActivity());
        fpSensorCap.setViewToUpdate(imgFP);
    }

    @Override
    public void onClick(View v) {
        // isWorking blocks a second capture while one is running; updateImageView clears it
        // again, or capture() when it cannot start.
        if (isWorking) {
            Toast.makeText(getActivity(),
                    "Please let process to complete first.", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (v.equals(btnCapture)) {
                // The busy flag is set before the sensor is started, so a second tap during the
                // capture gets the "wait" toast instead.
                setButtonEnabled(false);
                capture();
                Toast.makeText(getActivity(), "Place your finger on the sensor ",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void capture() {
        lblResponse.setText("");
        try {

            // call capture API
            fpSensorCap.startCapture();
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "capture", e);
            // If startCapture throws, the busy flag is cleared here, so the button can be tapped
            // again.
            setButtonEnabled(true);
        }
    }

    public void setButtonEnabled(boolean enabled) {
        isWorking = !enabled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled, by finishing the hosting activity; returning true marks
        // every item as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return true;
    }

    @Override
    public void updateImageView(final ImageView imgPreview,
                                final Bitmap previewBitmap, String message, final boolean flagComplete,
                                final int captureError) {
        // Widgets may only be touched on the UI thread, so all updates are posted there, whichever
        // thread delivers the callback; a fragment already detached has nothing to update.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (imgPreview != null) {
                    imgPreview.setImageBitmap(previewBitmap);
                }
                // Timeout (-19) and abort (-26) release the busy flag even when flagComplete is
                // false, and so does any completion; a preview frame without error leaves it set.
                if (captureError == MorphoTabletFPSensorDevice.TIMEOUT) {
                    Toast.makeText(getActivity(), "Capture Timeout",
                            Toast.LENGTH_SHORT).show();
                    setButtonEnabled(true);
                    Log.e(this.getClass().toString(), "Capture Timeout ErrorCodes = "
                            + captureError);
                } else if (captureError == MorphoTabletFPSensorDevice.ABORTED) {
                    Log.e(this.getClass().toString(), "MORPHOERR_CMDE_ABORTED ErrorCodes = " + captureError);
                    setButtonEnabled(true);

                } else if (flagComplete && captureError == 0) {
                    setButtonEnabled(true);
                    Toast.makeText(getActivity(), "Successfully Captured",
                            Toast.LENGTH_SHORT).show();
                    // The template is taken from the shared sensor object at completion time and
                    // handed on to the dialog.
                    showSaveAsDialog(getActivity(), fpSensorCap.templateBuffer);
                } else if (flagComplete) {
                    // Any other completed capture, with a nonzero code that is neither timeout nor
                    // abort, frees the button without a message.
                    setButtonEnabled(true);
                }

            }
        });
    }

    private void showSaveAsDialog(Activity act, final byte[] _template) {
        // Opens in the saved "lastPath"; on the first save, with nothing stored yet, it falls back
        // to the external storage path plus "//CSP/".
        File mPath = new File(sPref.getString("lastPath", Environment
                .getExternalStorageDirectory().getPath() + "//CSP/"));
        FileDialog fileDialog = new FileDialog(act, mPath);
        fileDialog.addDirectoryListener(new FileDialog.DirectorySelectedListener() {
            public void directorySelected(File directory) {
                // commit writes the chosen folder at once, so the next dialog starts in it.
                sPref.edit().putString("lastPath", directory.getAbsolutePath()).commit();
                // Each name carries the current milliseconds, e.g.
                // TemplateFP_1700000000000.iso-fmr, so repeated saves do not overwrite one
                // another; the two files' timestamps may differ by a millisecond or so.
                String templatePath = CommonFunctions.saveFPToFile(directory, _template, "TemplateFP_" + System.currentTimeMillis() + ".iso-fmr");
                String imagePath = CommonFunctions.saveFPToFile(directory, fpSensorCap.rawImage, "rawImage_" + System.currentTimeMillis() + ".raw");
                lblResponse.setText("Template is saved at : " + templatePath + "\n Raw Image is saved at : " + imagePath);
            }
        });
        // The listener above receives a folder, so the dialog is put into directory-selection mode
        // before it is shown.
        fileDialog.setSelectDirectoryOption(true);
        fileDialog.showDialog();
    }

}
