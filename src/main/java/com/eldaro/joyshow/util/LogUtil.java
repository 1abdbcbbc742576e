/*
 * Thin wrappers over android.util.Log. Each method fixes a level and passes the tag and text
 * through unchanged, and the one-argument forms use joyshow as the tag.
 */
package com.eldaro.joyshow.util;

import android.util.Log;

/**
 * The app's logcat helpers; messages without a tag go under "joyshow".
 */
public class LogUtil {
    private static final String TAG = "joyshow";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * log and debug write the same debug-level line, with or without a tag, and logWithTag is the
     * same as debug(tag, msg).
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The only verbose-level method, the lowest Log level.
     */
    public static void print(String msg) {
        Log.v(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
