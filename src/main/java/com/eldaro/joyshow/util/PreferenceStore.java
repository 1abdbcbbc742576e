/*
 * Reads and writes typed values in the private config preferences file, choosing the getter or
 * putter from the runtime type of the default or the value. getInstance keeps the first Context it
 * receives for the life of the process. The public constructor still allows separate instances
 * bound to other contexts. Every write is finished by ApplyCompat.
 */
package com.eldaro.joyshow.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>Title: 配置文件帮助类</p>
 * 
 */
public class PreferenceStore {
    private String prefName = "config";

    private static PreferenceStore instance;

    private Context context;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    /**
     * Once an instance exists, later calls ignore their context argument.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public Object getPreference(String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The default's type picks the getter; a null default or an unsupported type returns null
        // without reading anything.
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }

    public Object get(String key, Object defaultValue) {
        return getPreference(key, defaultValue);
    }

    public void putPreference(String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as their toString() text and can be read back only as a
            // String.
            editor.putString(key, value.toString());
        }
        ApplyCompat.applyEdit(editor);
    }

    /**
     * Calls apply() on the Editor when that method is available, otherwise falls back to commit().
     */
    private static class ApplyCompat {
        /**
         * Resolved once, when ApplyCompat is first used.
         */
        private static final Method applyMethod = findApplyMethod();

        public static void applyEdit(SharedPreferences.Editor editor) {
            try {
                // Failures during the reflective invocation fall through to commit() below.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {
            }
            // Runs when apply() is missing or its invocation failed, and its boolean result is not
            // checked.
            editor.commit();
        }

        // Returns the apply() method, or null if it does not exist.
        private static Method findApplyMethod() {
            try {
                Class base = SharedPreferences.Editor.class;
                return base.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }
    }

}
