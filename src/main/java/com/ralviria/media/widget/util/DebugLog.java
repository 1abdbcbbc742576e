/*
 * Thin wrapper over android.util.Log. d/debug and i/info print only while the DEBUG constant is
 * true, and e always prints. debug and info simply forward to d and i.
 */
package com.ralviria.media.widget.util;

import android.util.Log;

/**
 * 播放器控件的日志输出
 */
public class DebugLog {

    /** 是否输出调试日志(d/debug/i/info); 错误日志总是输出 */
    private static final boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
