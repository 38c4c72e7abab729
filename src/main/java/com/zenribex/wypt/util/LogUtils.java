/*
 * Offers static log methods by level (e, d, i, w, v), each with and without a tag, plus
 * saveLogToSD. Every method body is empty, so a call writes nothing to logcat or to a file.
 */
package com.zenribex.wypt.util;

public class LogUtils {

	private static final boolean DEBUG = false;
	private static final String TAG = "LogUtils.java";
	private static final boolean LOGFILE = true;

	private static final String path = "/logs/infolog/";
	private static final long max = 2048;

	public static void e(String message) {
	}

	public static void e(String MyTAG, String message) {
	}

	public static void d(String message) {
	}

	public static void d(String MyTAG, String message) {
	}

	public static void i(String message) {
	}

	public static void i(String MyTAG, String message) {
	}

	public static void w(String message) {
	}

	public static void w(String MyTAG, String message) {
	}

	public static void v(String message) {
	}

	public static void v(String MyTAG, String message) {
	}

	public static final String IMGERROR = "1000";

	/**
	 * Takes an info type and a message but, like every method here, has an empty body.
	 */
	public static void saveLogToSD(String infoType, String str) {

	}

}
