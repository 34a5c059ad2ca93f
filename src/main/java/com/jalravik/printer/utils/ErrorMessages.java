/*
 * Holds package-visible message text for an unregistered printer and a failed printer connection.
 */
package com.jalravik.printer.utils;

public class ErrorMessages {
	protected final static String ERR_PRINTER_NOT_REG = "PRINTER NOT REGISTERED";
	protected final static String ERR_CONNECTION_FAILED = "Connection failed,You are not connected to printer?";
}
