package com.jalravik.printer.utils;

/**
 * This class defines how logs will be processed.
 * <p>
 * 
 * The class has 4 public variables with default values initialized: <br>
 * {@code enable}<br>
 * {@code tracking}<br>
 * {@code saveToFileToo}<br>
 * {@code logFolderPath} Contains the folder path for the log files.<br>
 * 
 */
public class LogConfig {
	/**
	 * These are shared static flags, so an assignment is seen by every reader in the process, as
	 * the sample activity's onCreate shows.
	 */
	public static boolean enable = true;
	public static boolean tracking        = false;
	public static boolean saveToFileToo = false;
	public static String logFolderPath = "";
	
}
