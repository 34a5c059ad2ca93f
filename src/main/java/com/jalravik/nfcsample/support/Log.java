package com.jalravik.nfcsample.support;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Error logger that writes to {@link android.util.Log} and appends to a log
 * file, but only when the log folder exists on external storage.
 * 
 */
public class Log {

	private static long lastMs;

	private static long lastNs;

	private static String enable_path = Environment
			.getExternalStorageDirectory().toString() + "/CSP/"
			+ "CSPLogs/";

	private static File logFolderPath = new File(enable_path);

	private static FileWriter fw;

	private static final File LOG_FILE = new File(logFolderPath,
			"NFC_CSPLogs.txt");

	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			" yyyy-MM-dd HH:mm:ss.SSS ", Locale.US);

	/**
	 * Logging is switched on by creating the folder; this class never creates it.
	 */
	private static boolean isLogEnabled() {
		return logFolderPath.exists();
	}

	public static void e(String tag, String msg) {

		if (isLogEnabled()) {
			android.util.Log.e(tag, msg);
			put('E', tag, msg, null);
		}

	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isLogEnabled()) {
			android.util.Log.e(tag, msg, tr);
			put('E', tag, msg + ": " + tr.getMessage(), tr);
		}
	}

	/*
	 * ######################## private stuff ########################
	 */

	/**
	 * Write one line of log
	 * 
	 * @param level
	 *            Level
	 * @param tag
	 *            TAG of {@link android.util.Log}
	 * @param msg
	 *            Some content
	 * @param tr
	 *            An exception to log
	 */
	private static synchronized void put(char level, String tag, String msg,
			Throwable tr) {

		try {
			if (!LOG_FILE.exists()) {
				LOG_FILE.createNewFile();
			}
			Log.fw = new FileWriter(LOG_FILE, true);
			Date d = new Date();
			long ms = d.getTime();
			long ns = System.nanoTime();
			// The first line after start uses its own time as baseline, so both gaps read zero.
			if (lastMs == 0)
				lastMs = ms;
			if (lastNs == 0)
				lastNs = ns;
			fw.write(level);
			fw.write(sdf.format(d));
			// Each line holds the level, timestamp, ms since the previous line, raw nanoTime and
			// nanosecond gap in ms, e.g. 2500000 ns gives 2.5.
			fw.write(Long.toString(ms - lastMs));
			fw.write(' ');
			fw.write(Long.toString(ns));
			fw.write(' ');
			fw.write(Double.toString((ns - lastNs) / 1000000.0));
			fw.write(' ');
			fw.write(tag);
			fw.write(' ');
			fw.write(msg);
			fw.write('\n');
			if (tr != null) {
				tr.printStackTrace(new PrintWriter(fw));
			}
			fw.flush();
			fw.close();
			// Baselines advance only after the file closes without error.
			lastMs = ms;
			lastNs = ns;
		} catch (IOException e) {
			android.util.Log.e(tag, "IOException", e);
		} finally {
			try {
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				android.util.Log.e(tag, "IOException", e);
			}
		}
	}
}
