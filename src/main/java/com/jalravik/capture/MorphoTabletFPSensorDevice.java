package com.jalravik.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalravik.fpsensor.FingerSensor;
import com.jalravik.web.dao.AuthBfdCap;

/**
 * The fingerprint sensor as the screens use it. startCapture and verify wait on their own thread
 * for a finger and report the preview and the result through updateImageView, with the codes the
 * screens read: 0 success, TIMEOUT when no finger comes in time, ABORTED when cancelled, NO_MATCH
 * when the finger does not match the template.
 */
public class MorphoTabletFPSensorDevice {
	public static final int TIMEOUT = -19, ABORTED = -26, NO_MATCH = -8;
	private static final int TIMEOUT_MS = 3000, FRAME_MS = 50;

	/** ISO-FMR template of the last capture. */
	public byte[] templateBuffer;
	/** Grey pixels of the last capture. */
	public byte[] rawImage;

	private final AuthBfdCap callback;
	private FingerSensor sensor;
	private ImageView viewToUpdate;
	private volatile boolean cancelled;

	public MorphoTabletFPSensorDevice(AuthBfdCap callback) {
		this.callback = callback;
	}

	public void open(Context context) {
		sensor = new FingerSensor();
	}

	public void setViewToUpdate(ImageView view) {
		viewToUpdate = view;
	}

	public void startCapture() {
		acquire(null);
	}

	/** Checks a live finger against the template; the result comes through updateImageView. */
	public void verify(byte[] template) {
		acquire(template);
	}

	/** Returns 0 when the two templates match, else NO_MATCH. */
	public int verifyMatch(byte[] first, byte[] second) {
		return FingerSensor.match(first, second) ? 0 : NO_MATCH;
	}

	public void cancelLiveAcquisition() {
		cancelled = true;
	}

	public void release() {
		cancelled = true;
		sensor = null;
	}

	private void acquire(final byte[] reference) {
		final FingerSensor fs = sensor;
		cancelled = false;
		new Thread(new Runnable() {
			public void run() {
				long end = System.currentTimeMillis() + TIMEOUT_MS;
				byte[] frame;
				while ((frame = fs.grab()) == null) {
					if (cancelled) {
						callback.updateImageView(viewToUpdate, null, "Capture aborted", true, ABORTED);
						return;
					}
					if (System.currentTimeMillis() > end) {
						callback.updateImageView(viewToUpdate, null, "Capture timeout", true, TIMEOUT);
						return;
					}
					try {
						Thread.sleep(FRAME_MS);
					} catch (InterruptedException e) {
						cancelled = true;
					}
				}
				int[] colors = new int[frame.length];
				for (int i = 0; i < frame.length; i++)
					colors[i] = 0xFF000000 | (frame[i] & 0xFF) * 0x010101;
				Bitmap preview = Bitmap.createBitmap(colors, fs.width, fs.height, Bitmap.Config.ARGB_8888);
				callback.updateImageView(viewToUpdate, preview, "Finger detected", false, 0);
				byte[] template = FingerSensor.template(frame, fs.width, fs.height);
				if (reference == null) {
					rawImage = frame;
					templateBuffer = template;
					callback.updateImageView(viewToUpdate, preview, "Capture completed", true, 0);
				} else {
					int result = verifyMatch(reference, template);
					callback.updateImageView(viewToUpdate, preview, result == 0 ? "Verified" : "Not verified", true, result);
				}
			}
		}).start();
	}
}
