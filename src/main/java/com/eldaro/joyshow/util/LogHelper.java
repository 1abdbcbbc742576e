/*
 * Writes one error-level line to logcat under the same joyshow tag that LogUtil uses by default.
 */
package com.eldaro.joyshow.util;

import android.util.Log;

public class LogHelper {
    public static void e(String msg) {
        Log.e("joyshow", msg);
    }
}
