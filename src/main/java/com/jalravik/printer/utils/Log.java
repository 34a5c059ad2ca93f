package com.jalravik.printer.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The printer library's log, following LogConfig: information while {@code tracking} is on, errors
 * while {@code enable} is on, and with {@code saveToFileToo} each entry is also appended to a file
 * in {@code logFolderPath} on the external storage.
 */
public class Log {

	private static final String LOG_FILE_NAME = "MorphoPrinter_Logs.txt";
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public static void i(String tag, String msg) {
		if (LogConfig.tracking) {
			android.util.Log.i(tag, "" + msg);
			save('I', tag, msg, null);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable thr) {
		if (LogConfig.enable) {
			android.util.Log.e(tag, "" + msg, thr);
			save('E', tag, msg, thr);
		}
	}

	private static synchronized void save(char level, String tag, String msg, Throwable thr) {
		if (!LogConfig.saveToFileToo) {
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), LogConfig.logFolderPath);
		folder.mkdirs();
		try {
			FileWriter fw = new FileWriter(new File(folder, LOG_FILE_NAME), true);
			fw.write(sdf.format(new Date()) + " " + level + " " + tag + ": " + msg + "\n");
			if (thr != null) {
				thr.printStackTrace(new PrintWriter(fw));
			}
			fw.close();
		} catch (IOException e) {
			android.util.Log.e(tag, "IOException", e);
		}
	}
}
