package com.jalravik.web.dao;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives, for display in the given ImageView, a preview bitmap with a status message, whether
 * the capture or verification has completed, and its result code (0 for success).
 */
public interface AuthBfdCap {
	public void updateImageView(ImageView iv, Bitmap bmp, String message, boolean flagComplete, int captureError);
}
