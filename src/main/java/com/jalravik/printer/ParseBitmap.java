package com.jalravik.printer;

import android.graphics.Bitmap;

/**
 * Gives a bitmap as a CPCL graphics command for the Zebra printer.
 */
public class ParseBitmap {

	private final Bitmap bitmap;
	private final int width;
	private final int height;

	public ParseBitmap(Bitmap bitmap, int width, int height) {
		this.bitmap = bitmap.getWidth() == width && bitmap.getHeight() == height
				? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, false);
		this.width = width;
		this.height = height;
	}

	/**
	 * @return "EG" with the bytes of a row, the rows, x and y, then the rows of bytes (one bit per
	 *         dot, most significant bit first, a set bit printing black) as hex, and a line end.
	 */
	public String ExtractGraphicsDataForCPCL(int x, int y) {
		int rowBytes = (width + 7) / 8;
		StringBuilder command = new StringBuilder("EG " + rowBytes + " " + height + " " + x + " " + y + " ");
		for (int row = 0; row < height; row++) {
			for (int b = 0; b < rowBytes; b++) {
				int value = 0;
				for (int bit = 0; bit < 8 && b * 8 + bit < width; bit++) {
					if (ImageHandler.isBlack(bitmap.getPixel(b * 8 + bit, row))) {
						value |= 0x80 >> bit;
					}
				}
				command.append(String.format("%02X", value));
			}
		}
		return command.append("\r\n").toString();
	}
}
