package com.jalravik.printer.utils;

import java.util.ArrayList;

public class AvailablePrinters {
	public static String AEM_PRINTER = "AEM_PRINTER";
	public static String ZEBRA_PRINTER = "ZEBRA_PRINTER";
	
	/**getAvailablePrinters will return the available printers as a String list.<p> 
	 */
	public static ArrayList<String> getAvailablePrinters(){
		// A new list is built on each call, always in this order: AEM first, then Zebra.
		ArrayList<String> printerList = new ArrayList<String>();
		printerList.add(AEM_PRINTER);
		printerList.add(ZEBRA_PRINTER);
		
		return printerList;
	}
}
