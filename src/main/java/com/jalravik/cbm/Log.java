/*
 * Mirrors error messages to logcat and appends them to a text file in CSP/CSPLogs on external
 * storage, but only while that folder already exists; nothing here creates the folder, so its
 * presence acts as the switch. Each entry reopens the file in append mode, writes one line and
 * closes it.
 */
package com.jalravik.cbm;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {
	private static FileWriter fw; 
	/**
	 * Time of the previous entry; zero means none yet, so the first line shows a delta of 0.
	 */
	private static long lastMs, lastNs;

	private static String enable_path = Environment.getExternalStorageDirectory().toString() +"/CSP/"+ "CSPLogs/";
	private static File logFolderPath = new File(enable_path);
	private static final File LOG_FILE = new File(logFolderPath, "CBM_CSPLogs.txt");
	private static final SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss.SSS ", Locale.US);
	
	private static boolean isLogEnabled(){	
		return logFolderPath.exists();
	}
	public static void e(String tag, String msg) {	
		if (isLogEnabled()){
			android.util.Log.e(tag, msg);		    	
			put('E', tag, msg, null);
		}		
	}
	
	public static void e(String tag, String msg, Throwable thr) {
		if (isLogEnabled()){
			android.util.Log.e(tag, msg, thr);
			// thr must not be null here, because its message is appended to the text.
			put('E', tag, msg + ": " + thr.getMessage(), thr);		    	
		}
	}
	/**
	 * Synchronized because the writer and last-time fields are shared. A line holds level, date,
	 * ms since the last entry, raw nanoTime, that delta in ms from nanoTime, tag and message; an
	 * entry 250 ms after the previous one shows 250 and about 250.0.
	 */
	private static synchronized void put(char level, String tag, String msg, Throwable thr) {
		try {
			if(!LOG_FILE.exists())
				LOG_FILE.createNewFile();
			fw = new FileWriter(LOG_FILE, true);
			Date d = new Date();
			long nowMs = d.getTime();
			long nowNs = System.nanoTime();
			
			if (lastMs == 0) lastMs = nowMs;
			if (lastNs == 0) lastNs = nowNs;
			fw.write(level);
			fw.write(sdf.format(d));
			fw.write(Long.toString(nowMs-lastMs));
			fw.write(' ');
			fw.write(Long.toString(nowNs));
			fw.write(' ');
			fw.write(Double.toString((nowNs-lastNs)/1000000.0));
			fw.write(' ');
			fw.write(tag);
			fw.write(' ');
			fw.write(msg);
			fw.write('\n');
			
			if (thr != null) {
				thr.printStackTrace(new PrintWriter(fw));		
			}
			fw.flush();
			fw.close();
			lastMs = nowMs;
			lastNs = nowNs;
			
		} catch (IOException ex) {
			android.util.Log.e(tag, "IOException", ex);
		}		
	}
}
