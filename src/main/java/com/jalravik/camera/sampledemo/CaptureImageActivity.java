/*
 * Shows a camera preview on a SurfaceView, takes a picture on a button tap and saves it as a JPEG.
 * The camera is opened in onResume and released in onPause, while the surface callbacks track
 * whether the surface exists. Preview starts once both the camera and the surface are ready, from
 * whichever side becomes ready second. The menu switches cameras by releasing the current one and
 * opening the next id.
 */
package com.jalravik.camera.sampledemo;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.jalravik.csp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Previews a camera on the preview surface, saves each picture as a JPEG in the CSP folder of the
 * external storage and switches between the cameras from the menu.
 */
public class CaptureImageActivity extends Activity implements SurfaceHolder.Callback {
	private static final String TAG = "CaptureImageActivity";

	private Camera camera;
	/**
	 * Index of the camera to open, from 0 to the number of cameras minus one.
	 */
	private int cameraId = 0;
	private SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed.
	 */
	private boolean surfaceReady = false;
	private View buttonClick;

	private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera taken) {
			File folder = new File(Environment.getExternalStorageDirectory(), "CSP");
			// The time in milliseconds keeps the names of successive pictures apart.
			File picture = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
			try {
				// mkdirs does nothing when the folder already exists.
				folder.mkdirs();
				FileOutputStream out = new FileOutputStream(picture);
				out.write(data);
				out.close();
				showToast("Picture saved at " + picture.getAbsolutePath());
			} catch (IOException e) {
				Log.e(TAG, "onPictureTaken", e);
				showToast("Picture not saved: " + e.getMessage());
			}
			// Taking a picture stops the preview.
			taken.startPreview();
			// Re-enabled after saving, whether or not the write succeeded.
			buttonClick.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Camera.getNumberOfCameras() == 0) {
			showToast(getString(R.string.camera_alert));
			finish();
			// holder stays null, so onResume then skips openCamera.
			return;
		}
		setContentView(R.layout.activity_capture_image);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		holder.addCallback(this);
		buttonClick = findViewById(R.id.buttonClick);
		buttonClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// One picture at a time: the button comes back when it is saved.
				buttonClick.setEnabled(false);
				camera.takePicture(null, null, pictureCallback);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// holder is null only when onCreate finished early for lack of a camera.
		if (holder != null)
			openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void openCamera() {
		camera = Camera.open(cameraId);
		buttonClick.setEnabled(true);
		// If the surface is not ready yet, surfaceCreated starts the preview later.
		if (surfaceReady)
			startPreview();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Null tells the surface callbacks there is no camera, and makes a second release do
			// nothing.
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "startPreview", e);
		}
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		if (camera != null)
			startPreview();
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		surfaceReady = false;
		// The preview stops before its surface goes away; the camera itself stays open until
		// onPause.
		if (camera != null)
			camera.stopPreview();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.camera_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.switch_cam:
			// The current camera is released before the next one is opened.
			releaseCamera();
			// Cycles through the ids: with 2 cameras, id 1 becomes (1+1)%2 = 0.
			cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
			openCamera();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
