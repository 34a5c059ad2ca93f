package com.jalravik.web.dao;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a bitmap with a name, a live-finger flag and a width, for display in the given
 * ImageView.
 */
public interface AuthBfdCap {
	public void updateImageView(ImageView iv, Bitmap bmp, String name, boolean isLiveFingerDetect, int pWidthBioCap);
}
