/*
 * Holds the three alignment strings that the sample activity offers and passes when printing
 * images.
 */
package com.jalravik.printer.utils;

public class MorphoPrinterUtils {
	public static String ALIGNMENT_LEFT = "_ALIGNMENT_LEFT";
	public static String ALIGNMENT_RIGHT = "_ALIGNMENT_RIGHT";
	public static String ALIGNMENT_CENTER = "_ALIGNMENT_CENTER";
}
