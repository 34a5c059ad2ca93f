package com.jalravik.readusb.sampledemo;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class to help to manage log.
 * 
 */
public class Log {
  private static long lastMs;
  private static long lastNs;
  private static FileWriter fw;
  
  /**
   * File logs in "csp CSPLogs".
   */
  private static String enable_path  = Environment.getExternalStorageDirectory().toString()+"/CSP/"+"CSPLogs/";
  private static File logFolderPath = new File(enable_path);

  
  private static final File LOG_FILE = new File(logFolderPath, "USB_CSPLogs.txt");
  private static final SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss.SSS ", Locale.US); 

  /**
   * Check if log is activate.
   * 
   * @return true if log is activated
   */
  private static boolean isLogEnabled(){
    // Logging is opt-in. It runs only while the CSP/CSPLogs folder exists, and nothing here
    // creates that folder, so removing it turns off both logcat and file output.
    return logFolderPath.exists();
  }

  /**
   * Write a log file with a timestamp and a log of level error.
   * 
   * @param pTag tag for the log method [android.util.Log.e(pTag,String)]
   * @param pMessage message for the log method [android.util.Log.e(pTag,String)]
   */
  public static void e( String pTag, String pMessage ) {
    if( isLogEnabled() ) {
      android.util.Log.e(pTag,pMessage);
      put('E', pTag,pMessage,null);
    }
  }

  /**
   * Write a log file with a timestamp and a log of level error.
   * 
   * @param pTag tag for the log method [android.util.Log.e(pTag,String)]
   * @param pMessage message for the log method [android.util.Log.e(pTag,String)]
   * @param pThr error message for the log method [android.util.Log.e(pTag,String)]
   */
  public static void e( String pTag, String pMessage, Throwable pThr ) {
    if( isLogEnabled() ) {
      android.util.Log.e(pTag,pMessage,pThr);
      // pThr must not be null, because its message is appended to the text.
      put('E', pTag,pMessage+": "+pThr.getMessage(),pThr);
    }
  }

  /**
   * Write the timestamp till the last log, system time and level.
   * 
   * @param pLevel log level
   * @param pTag tag for the log method [android.util.Log.e(pTag,String)]
   * @param pMessage message for the log method [android.util.Log.e(pTag,String)]
   * @param pThr error message for the log method [android.util.Log.e(pTag,String)]
   */
  private synchronized static void put(char pLevel, String pTag, String pMessage, Throwable pThr) {
       // Synchronized so entries from different threads don't interleave, and so lastMs/lastNs and
       // the shared SimpleDateFormat are used by one caller at a time.
       try {
         if( !LOG_FILE.exists() ) {
           LOG_FILE.createNewFile();
         }
         // Append mode, so entries pile up across calls and across runs.
         fw = new FileWriter(LOG_FILE,true);
         Date d = new Date();
         long nowMs = d.getTime();
         long nowNs = System.nanoTime();

         // On the first entry both "last" values are still 0; seeding them here makes the first
         // deltas print as 0 rather than time since epoch or boot.
         if( lastMs == 0 ) {
             lastMs = nowMs;
         }
         if ( lastNs == 0 ) {
             lastNs = nowNs;
         }
         fw.write(pLevel);

         fw.write(sdf.format(d));

         // The line is: level, " date ", ms since the previous entry, raw nanoTime, then the
         // nanoTime delta in ms. For example, a 2,500,000 ns gap prints as 2.5.
         fw.write( Long.toString( nowMs - lastMs ) );
         fw.write(' ');
         fw.write( Long.toString( nowNs ) );
         fw.write(' ');
         fw.write( Double.toString( (double)(nowNs - lastNs) / 1000000 ) );
         fw.write(' ');

         fw.write(pTag);
         fw.write(' ');
         fw.write(pMessage);
         fw.write('\n');

         if( pThr != null )
           pThr.printStackTrace(new PrintWriter(fw));

         fw.flush();
         // Updated only after a successful flush, so after an IOException the next delta also
         // covers the failed call.
         lastMs = nowMs;
         lastNs = nowNs;
       } catch ( IOException ex ) {
         android.util.Log.e(pTag,"IOException",ex);
      } finally {
         try {
           if( fw != null )
             fw.close();
         } catch ( IOException ex ) {
           android.util.Log.e(pTag,"IOException",ex);
         }
      }
  }
}
