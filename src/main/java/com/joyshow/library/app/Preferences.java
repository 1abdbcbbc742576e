/*
 * Lazily created singleton over a private SharedPreferences file named "joyshow_library" that
 * stores boolean flags.
 */
package com.joyshow.library.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preferences file, apart from the app's "config".
 */
public class Preferences {
    private static Preferences instance;
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences("joyshow_library", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            // Needs AppContext.setContext to have run first; the Context found at first use is the
            // one kept.
            instance = new Preferences(AppContext.getContext());
        }
        return instance;
    }

    public void put(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean get(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
