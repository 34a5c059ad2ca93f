package com.jalravik.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * The calls must follow this order: registerPrinter first, then connect, then the print calls,
 * then disconnect. In MorphoPrinter, print calls made without a connection only log and print
 * nothing. Text and images go out only for the AEM and Zebra printer names.
 */
public interface PrinterMethodInterface {

	/**
	 * This method used to register the Printers : Zebra Or AEM
	 * 
	 * @param registerPrinter
	 *            String type
	 * 
	 * Hint:- Must the using this method
	 */
    boolean registerPrinter( String registerPrinter);

	 /**
     * This method returns the registered Printer Name
     */
    String getRegisteredPrinter();

	/**
     * This method try to connect with the printer and returns true if
     * connection successful<br>
     * otherwise false
     */
    boolean connect() throws IOException;

    /**
     * This method closes the connected printer socket.<br>
     */
    void disconnect() throws IOException;

    /**
     * This method print the text passed in it<br>
     * 
     * @param chosenText
     *            String for Printing
     * @param txtConfig
     *            set the config of Text To be bold or not
     */
    void printText(String chosenText, MorphoTextConfig txtConfig) throws IOException;

    /**
     * This method print the image passed in it<br>
     * 
     * @param originalBitmap
     *            Bitmap for Printing
     * @param context
     *         Printing context of Activity Class          
     * @param imageAlignment
     *            alignment of the image: left, center or right
     */
    void printImage(Bitmap originalBitmap, Context context, String imageAlignment,int bitmapWidth,int bitmapHeight) throws IOException;
}
