/*
 * Wraps one SharedPreferences file for typed reads and chained writes. Getters return the given
 * default when a key is absent. put, remove and clear only stage changes on the single editor
 * created in the constructor, and nothing is stored until commit() is called.
 */
package com.zenvonex.teld.libs.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

@TargetApi(11)
public class PrefStore {
    private SharedPreferences prefs;

    /**
     * Read only in the constructor, so changing it affects only instances created afterwards.
     */
    public static String prefsName = "teldApp";

    private SharedPreferences.Editor editor;

    public PrefStore(Context con) {
        // MODE_MULTI_PROCESS is an API 11 flag, which matches the class's @TargetApi(11).
        this.prefs = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public String getString(String key, String defvalue) {
        return prefs.getString(key, defvalue);
    }

    public int getInt(String key, int defvalue) {
        return prefs.getInt(key, defvalue);
    }

    public boolean getBoolean(String key, boolean defvalue) {
        return prefs.getBoolean(key, defvalue);
    }

    public long getLong(String key, long defvalue) {
        return prefs.getLong(key, defvalue);
    }

    public PrefStore putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public PrefStore putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public PrefStore putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public PrefStore putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public PrefStore remove(String key) {
        editor.remove(key);
        return this;
    }

    /**
     * By SharedPreferences.Editor rules, clear is applied before the other staged edits at commit,
     * whatever order they were called in.
     */
    public PrefStore clear() {
        editor.clear();
        return this;
    }

    /**
     * Writes all staged edits synchronously and returns false if the write fails. The same editor
     * keeps being used afterwards.
     */
    public boolean commit() {
        return editor.commit();
    }
}
