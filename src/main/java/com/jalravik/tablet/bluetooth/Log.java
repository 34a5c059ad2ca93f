/*
 * Mirrors error messages to Android logcat and appends them to a text file under external storage,
 * but only while that folder already exists. Each entry goes through the synchronized put, which
 * opens the file in append mode, writes one line and closes it. The shared lastMs and lastNs
 * fields hold the previous entry's timestamps, so each line records the time elapsed since the
 * last one.
 */
package com.jalravik.tablet.bluetooth;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * class for logging to sdcard separately
 */
public class Log {

	private static String enable_path = Environment.getExternalStorageDirectory()
			.toString() + "/CSP/" + "CSPLogs/";

	private static File logFolderPath = new File(enable_path);

	private static final SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss.SSS ",
			Locale.US);

	private static final File LOG_FILE = new File(logFolderPath, "Bluetooth_CSPLogs.txt");
	
	private static FileWriter fw;
	private static long lastMs, lastNs;

	// check whether log enabled or not
	private static boolean isLogEnabled() {
		// The folder is never created here, so file logging stays off until something else makes
		// it.
		return logFolderPath.exists();
	}

	// error message in red in logCat
	public static void e(String tag, String msg) {
		if (isLogEnabled()) {
			android.util.Log.e(tag, msg);
			put('E', tag, msg, null);
		}
	}

	// error message in red in logCat
	public static void e(String tag, String msg, Throwable thr) {
		if (isLogEnabled()) {
			android.util.Log.e(tag, msg, thr);
			put('E', tag, msg+": "+thr.getMessage(), thr);
		}
	}
	
	// put message to sd card file
	private synchronized static void put(final char level, final String tag, final String msg, final Throwable thr) {
		try {
		    if (!LOG_FILE.exists()) {
                LOG_FILE.createNewFile();
            }
			fw = new FileWriter(LOG_FILE, true);
			Date d = new Date();
			long nowMs = d.getTime();
			long nowNs = System.nanoTime();
			// Both fields start at zero, so the first entry's deltas are both zero.
			if (lastMs == 0) lastMs = nowMs;
			if (lastNs == 0) lastNs = nowNs;
			fw.write(level);
			fw.write(sdf.format(d));
			fw.write(Long.toString(nowMs - lastMs));
			fw.write(' ');
			fw.write(Long.toString(nowNs));
			fw.write(' ');
			// Converts the nanosecond gap to milliseconds, e.g. 2500000 ns gives 2.5.
			fw.write(Double.toString((nowNs-lastNs)/1000000.));
			fw.write(' ');
			fw.write(tag);
			fw.write(' ');
			fw.write(msg);
			fw.write('\n');
			if (thr != null) {
				thr.printStackTrace(new PrintWriter(fw));
			}
			fw.flush();
			
			// Updated only after a successful flush, so a failed write keeps the previous
			// baseline.
			lastMs = nowMs;
			lastNs = nowNs;
		} catch (IOException ex) {
			android.util.Log.e(tag, "IOException", ex);
		} finally {
			try {
				if (fw != null)
					fw.close();
			} catch (IOException ex) {
				android.util.Log.e(tag, "IOException", ex);
			}
		}
	}
}
