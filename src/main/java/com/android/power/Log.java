package com.android.power;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends errors to Logcat and appends them to a file, but only while the log folder exists; this
 * class never creates it.
 */
public class Log {
  /** Count nanoseconds since last message */
  private static long lastNs;

  /** Count milliseconds since last message */
  private static long lastMs;

  /** Date format used in the log file */
  private static final SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss.SSS ", Locale.US);
  private static String enable_path = Environment.getExternalStorageDirectory().toString()+"/CSP/CSPLogs/";
  private static File logFolderPath =  new File(enable_path);
  /** The log file */
  private static final File LOG_FILE = new File(logFolderPath, "EnhancedDeviceManagement_CSPLogs.txt");

  /** Used to write the log file */
  private static FileWriter fw;

  /** Logs an error */
  public static void e (String tag, String msg) {
    if(isLogEnabled()){
	    android.util.Log.e(tag, msg);
	    put('E', tag, msg, null);
    }
  }

  /** Log error and throwable */
  public static void e (String tag, String msg, Throwable thr) {
    if(isLogEnabled()){
	    android.util.Log.e(tag, msg, thr);
	    put('E', tag, msg+": "+thr.getMessage(), thr);
    }
  }

  /** Does not verify if it even has to write in the file */
  private static synchronized void put (char level, String tag, String msg, Throwable thr) {
    try {
      if (!LOG_FILE.exists())
        LOG_FILE.createNewFile();
      // A new writer is opened in append mode for every message.
      fw = new FileWriter(LOG_FILE, true);

      Date d = new Date();
      long nowMs = d.getTime();
      long nowNs = System.nanoTime();

      // Seeding with the current time makes both intervals zero on the first message.
      if (lastMs == 0)
        lastMs = nowMs;

      if (lastNs == 0)
        lastNs = nowNs;

      fw.write(level);
      fw.write(sdf.format(d));
      fw.write(Long.toString(nowMs - lastMs));
      fw.write(' ');
      fw.write(Long.toString(nowNs));
      fw.write(' ');
      fw.write(Double.toString((nowNs - lastNs) / 1000000.0));
      fw.write(' ');
      fw.write(tag);
      fw.write(' ');
      fw.write(msg);
      fw.write('\n');
      if (thr != null) {
        thr.printStackTrace(new PrintWriter(fw));
      }
      fw.flush();

      // Updated only after a successful write, so a failed write's interval is added to the next
      // line.
      lastMs = nowMs;
      lastNs = nowNs;
    } catch (IOException ex) {
      android.util.Log.e(tag, "IOException", ex);
    } finally {
      try {
        if (fw != null)
          fw.close();
      } catch (IOException ex) {
      }
    }
  }
  /** Logging is enabled only when the log folder exists */
  private static boolean isLogEnabled(){
	  return logFolderPath.exists();
  }
}
