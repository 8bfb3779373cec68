/*
 * Opens the named preferences file of the running application on every call, so one helper can be
 * kept and reused. Writes use apply: a read right after a write already sees the new value in
 * memory, while the disk write may still be pending.
 */
package com.ixdelor.health.xfjh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdelor.health.xfjh.HealthApplication;

import java.util.Map;

/**
 * A named SharedPreferences file of the application; the no-argument form uses the app's own file.
 */
public class PrefsHelper {

    private final String name;

    public PrefsHelper() {
        this("xfjh_preferences");
    }

    public PrefsHelper(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return HealthApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when there is none. */
    public String getString(String key) {
        // Returns an empty string rather than null, so a missing key and a key stored as "" look
        // the same to callers.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The stored flag, or true when none is stored yet. */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, true);
    }

    public void putBoolean2(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putLong2(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Stores every entry as text. */
    public void putAll(Map<String, Object> values) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Each value is stored as text through String.valueOf. A null value becomes "null",
            // and numbers must be parsed back from getString.
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }
}
