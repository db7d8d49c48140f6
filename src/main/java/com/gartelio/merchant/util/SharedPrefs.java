/*
 * Wraps one SharedPreferences file: init opens it and stores the wrapper in a static field, and
 * the methods read and write strings, with objects turned into JSON by Gson on the way in and back
 * on the way out. init must run before getInstance, which returns null until then.
 */
package com.gartelio.merchant.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's preference file, set up once by MerchantApplication; objects are kept as JSON.
 */
public class SharedPrefs {

    private static SharedPrefs instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private SharedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static void init(Context context, String name, int mode) {
        // Calling init again replaces the wrapper; references taken earlier keep the old one.
        instance = new SharedPrefs(context.getSharedPreferences(name, mode));
    }

    public static SharedPrefs getInstance() {
        return instance;
    }

    /** Null when nothing is stored under the key. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes in the background and returns at once.
        prefs.edit().putString(key, value).apply();
    }

    /** Null when nothing is stored under the key. */
    public <T> T getObject(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        // Text that is not valid JSON for type makes Gson throw.
        return json == null ? null : gson.fromJson(json, type);
    }

    public void putObject(String key, Object value) {
        // Stored as a plain string under the key, so getObject must be given a matching class to
        // read it back.
        putString(key, gson.toJson(value));
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
