/*
 * Offers static logging entry points for text, details, exceptions and debug messages, but every
 * method body is empty, so each call returns at once with no output.
 */
package com.zenribex.wypt.util;

public class LogTools {
    public static void writeText(String Text) {
    }

    public static void writeTextDetail(String Text) {
    }

    public static void writeException(Exception err) {
    }

    public static void writeException(Throwable err) {
    }

    public static void outException(String title, Exception err) {
    }

    public static void outException(String title, Throwable err) {
    }

    public static void d(String tag, String msg) {
    }
}
