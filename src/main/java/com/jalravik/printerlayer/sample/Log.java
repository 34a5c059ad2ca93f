package com.jalravik.printerlayer.sample;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The utility class that is used to provide a centralized way to log messages
 */
public class Log {

    /**
     * The path is fixed when the class loads. Entries are written only while this folder exists,
     * and nothing here creates it.
     */
    private static String enable_path = Environment.getExternalStorageDirectory().toString() + "/CSP/" + "CSPLogs/";
    private static File logFolderPath = new File(enable_path);
    private static final File LOG_FILE = new File(logFolderPath, "PrinterSample_CSPLogs.txt");
    private static final SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss.SSS ", Locale.US);

    private static FileWriter fw;
    private static long lastMs;
    private static long lastNs;

    /**
     * Checks if the logging should be done. This will be determined if the CSP/CSPLogs/ folder exists, if this is the case then the logs
     * can be stored, in other case no.
     *
     * @return true if the logs can be written otherwise false.
     */
    private static boolean isLogEnabled() {
        return logFolderPath.exists();
    }

    /**
     * Logs an error message.
     *
     * @param tag   the log identifier.
     * @param msg   the message to log.
     */
    public static void e(String tag, String msg) {
        // Unless the folder exists, nothing is logged, not even to logcat.
        if (isLogEnabled()) {
            android.util.Log.e(tag, msg);
            put('E', tag, msg, null);
        }
    }

    /**
     * Logs an error message with a throwable.
     *
     * @param tag   the log identifier.
     * @param msg   the message to log.
     * @param thr   the throwable to log.
     */
    public static void e(String tag, String msg, Throwable thr) {
        if (isLogEnabled()) {
            android.util.Log.e(tag, msg, thr);
            // thr must not be null, since its message is read and appended to msg.
            put('E', tag, msg + ": " + thr.getMessage(), thr);
        }
    }

    /**
     * Writes registers on the csp logs file.
     *
     * @param level the log level.
     * @param tag The log identifier.
     * @param msg The message to log.
     * @param ex The exception obtained from the caller method.
     */
    private static synchronized void put(char level, String tag, String msg, Throwable ex) {
        try {
            if (!LOG_FILE.exists()) {
                LOG_FILE.createNewFile();
            }

            // The file is opened in append mode on every call, so earlier entries are kept; it is
            // closed again at the end of the call.
            fw = new FileWriter(LOG_FILE, true);
            Date d = new Date();
            long nowMs = d.getTime();
            long nowNs = System.nanoTime();

            // On the first entry both deltas come out as 0.
            if (0 == lastMs) {
                lastMs = nowMs;
            }

            if (0 == lastNs) {
                lastNs = nowNs;
            }

            // Each line holds the level, the timestamp, ms since the previous entry, raw nanoTime,
            // ms since the previous entry from nanoTime, the tag and the message. A gap of
            // 1,500,000 ns is written as 1.5.
            fw.write(level);
            fw.write(sdf.format(d));
            fw.write(Long.toString(nowMs - lastMs));
            fw.write(' ');
            fw.write(Long.toString(nowNs));
            fw.write(' ');
            fw.write(Double.toString((nowNs - lastNs) / 1e6));
            fw.write(' ');
            fw.write(tag);
            fw.write(' ');
            fw.write(msg);
            fw.write('\n');

            if (null != ex) {
                ex.printStackTrace(new PrintWriter(fw));
            }

            fw.flush();
            // These are updated only after a full write, so a failed write's time is folded into
            // the next entry's delta.
            lastMs = nowMs;
            lastNs = nowNs;
        } catch (IOException ioexc) {
            android.util.Log.e(tag, "IOException", ioexc);
        } finally {
            try {
                if (null != fw) {
                    fw.close();
                }
            } catch (IOException ioexc) {
                android.util.Log.e(tag, "IOException", ioexc);
            }
        }
    }
}
