package com.jalravik.smartcard_demo;

/**
 * Hex text and bytes for the card screens: APDUs are typed as hex and answers shown as hex.
 */
public class Utils {

	/**
	 * Reads hex digits two by two into bytes; any other character (such as a space) is skipped,
	 * and a last lone digit is dropped.
	 */
	public static byte[] toByteArray(String hexString) {
		StringBuilder digits = new StringBuilder();
		for (char c : hexString.toCharArray()) {
			if (Character.digit(c, 16) >= 0)
				digits.append(c);
		}
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** All bytes as upper-case hex, separated by spaces. */
	public static String toHexString(byte[] buffer) {
		return byteToString(buffer, buffer.length);
	}

	/** The first length bytes as upper-case hex, separated by spaces. */
	public static String byteToString(byte[] buffer, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			if (i > 0)
				text.append(' ');
			text.append(String.format("%02X", buffer[i] & 0xFF));
		}
		return text.toString();
	}
}
