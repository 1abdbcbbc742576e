// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: debug logging.
package com.likangr.easywifi.lib.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
