package com.jalravik.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into the one-bit image packet of the AEM printer: a header (ESC, 'G', the bytes
 * of a line, the number of lines as two bytes) and then each line of the paper, one bit per dot,
 * most significant bit first, a set bit printing black. The image is placed left, centre or right
 * on the line.
 */
public class ImageHandler {

	/**
	 * Dots in one printed line of the AEM printer.
	 */
	private static final int AEM_DOTS_PER_LINE = 384;

	private static final byte ESC = 0x1B;

	public ImageHandler(Context context) {
	}

	/**
	 * @return the packet, or null when there is no bitmap or it is wider than a line.
	 */
	public byte[] getMonoChromeImagePacket(Bitmap bitmap, byte alignment, int width, int height) {
		if (bitmap == null || width > AEM_DOTS_PER_LINE) {
			return null;
		}
		if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		}
		int left = 0;
		if (alignment == MorphoPrinter.AEM_IMAGE_CENTER_ALIGNMENT) {
			left = (AEM_DOTS_PER_LINE - width) / 2;
		} else if (alignment == MorphoPrinter.AEM_IMAGE_RIGHT_ALIGNMENT) {
			left = AEM_DOTS_PER_LINE - width;
		}
		int lineBytes = AEM_DOTS_PER_LINE / 8;
		byte[] packet = new byte[5 + lineBytes * height];
		packet[0] = ESC;
		packet[1] = 'G';
		packet[2] = (byte) lineBytes;
		packet[3] = (byte) (height >> 8);
		packet[4] = (byte) height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (isBlack(bitmap.getPixel(x, y))) {
					int dot = left + x;
					packet[5 + y * lineBytes + dot / 8] |= 0x80 >> (dot % 8);
				}
			}
		}
		return packet;
	}

	/**
	 * A dot is black when the pixel is mostly opaque and darker than mid grey.
	 */
	static boolean isBlack(int pixel) {
		int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
		return Color.alpha(pixel) >= 128 && luminance < 128;
	}
}
