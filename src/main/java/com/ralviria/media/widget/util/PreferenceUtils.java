/*
 * Lazily created singleton around one private SharedPreferences file, opened through the
 * application context so no activity is held by the static instance. It stores and reads long
 * values only, and put writes asynchronously through apply.
 */
package com.ralviria.media.widget.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放器控件自己的偏好存储
 */
public class PreferenceUtils {

    private static PreferenceUtils instance;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("media_player_widget", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils(context);
        }
        return instance;
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent; the boxed result comes from a primitive and is
     * never null.
     */
    public Long get(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
