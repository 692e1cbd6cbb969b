/*
 * One shared instance over the private preferences file app, fetched from the application on every
 * call, so calls need MyApplication's onCreate to have set its instance. Writes use apply: they
 * reach memory at once and disk in the background.
 */
package com.base.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.lib.MyApplication;

public class PreferencesTools {
    private static final PreferencesTools INSTANCE = new PreferencesTools();

    public static PreferencesTools getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Missing keys read as "", which ApiClient then sends as an empty token.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
