/*
 * Writes log entries to Logcat and appends them to a text file, but only while the log folder on
 * external storage exists. Both public `e` overloads hand off to `put`, which opens the file in
 * append mode, writes one line and closes it again. Each line holds the level, a wall-clock
 * timestamp, milliseconds since the previous entry, the raw `nanoTime`, the nanosecond delta in
 * milliseconds, the tag and the message. The static `lastMs` and `lastNs` fields carry timing from
 * one entry to the next.
 */
package com.jalravik.microphone.sampledemo;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {

	/**
	 * Zero means no entry has been written yet, so the first entry reports deltas of 0.
	 */
	private static long lastMs;
	private static long lastNs;
	
	private static String enable_path = Environment.getExternalStorageDirectory().toString()+"/CSP/"+"CSPLogs/";
	private static File logFolderPath  = new File(enable_path);
	private static final File LOG_FILE = new File(Log.logFolderPath, "Microphone_CSPLogs.txt");
	private static final SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss.SSS ", Locale.US);
	private static FileWriter fw;

	// Logging to file is active only when the log folder exists
	private static boolean isLogEnabled() {
		return logFolderPath.exists();
	}

	public static void e(String tag, String msg) {
		if (isLogEnabled()) {
			android.util.Log.e(tag, msg);
			put('E', tag, msg, null);
		}
	}

	public static void e(String tag, String msg, Throwable thr) {
		if (isLogEnabled()) {
			android.util.Log.e(tag, msg, thr);
			// A throwable with no message produces "msg: null"; the stack trace is still appended
			// by `put`.
			put('E', tag, msg + ": " + thr.getMessage(), thr);
		}
	}

	/**
	 * Synchronized because every caller shares `fw`, the last-time fields and `sdf`, and
	 * `SimpleDateFormat` is not thread-safe.
	 */
	private static synchronized void put(char level, String tag, String msg,
			Throwable thr) {
		try {
			if (!LOG_FILE.exists()) {
				LOG_FILE.createNewFile();
			}
			fw = new FileWriter(LOG_FILE, true);

			final Date d = new Date();
			final long nowMs = d.getTime();
			final long nowNs = System.nanoTime();
			if (lastMs == 0) {
				lastMs = nowMs;
			}
			if (lastNs == 0) {
				lastNs = nowNs;
			}
			fw.write(level);
			fw.write(sdf.format(d));
			// Example: if the previous entry was at 1000 ms and this one is at 1250 ms, this
			// writes 250.
			fw.write(Long.toString(nowMs - lastMs));
			fw.write(' ');
			fw.write(Long.toString(nowNs));
			fw.write(' ');
			// Dividing by 1e6 gives fractional milliseconds; for example, 1500000 ns becomes 1.5.
			fw.write(Double.toString((nowNs - lastNs) / 1e6));
			fw.write(' ');
			fw.write(tag);
			fw.write(' ');
			fw.write(msg);
			fw.write('\n');
			if (thr != null) {
				thr.printStackTrace(new PrintWriter(fw));
			}
			fw.flush();
			// These are updated only after a successful flush, so after an IOException the next
			// delta is measured from the last entry that was written.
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
