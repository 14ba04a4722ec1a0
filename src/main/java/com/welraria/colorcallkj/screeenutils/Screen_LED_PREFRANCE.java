/*
 * Wraps one private SharedPreferences file so every screen and service reads and writes settings
 * under the same file name. Values are plain strings or booleans under keys the caller chooses.
 * Each save uses apply, which updates the in-memory copy at once and writes to disk later, so a
 * get that follows in the same process already sees the new value.
 */
package com.welraria.colorcallkj.screeenutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class Screen_LED_PREFRANCE {

    private final SharedPreferences preferences;

    public Screen_LED_PREFRANCE(Context context) {
        preferences = context.getSharedPreferences("screen_call_led", Context.MODE_PRIVATE);
    }

    public String get_STRING(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void save_STRING(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean get_BOOLEAN(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void save_BOOLEAN(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
