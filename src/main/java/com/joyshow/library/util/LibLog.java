/*
 * Writes msg at debug level through android.util.Log under the given tag.
 */
package com.joyshow.library.util;

import android.util.Log;

public class LibLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
