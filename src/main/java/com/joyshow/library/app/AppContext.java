/*
 * Static holder for the application Context that helpers such as Preferences read; it is null
 * until setContext runs.
 */
package com.joyshow.library.app;

import android.content.Context;

/**
 * Holds the application context for the library's helpers.
 */
public class AppContext {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
