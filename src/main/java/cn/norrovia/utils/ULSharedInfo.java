/*
 * Singleton wrapper over SharedPreferences that opens the named private file on each call and
 * reads, writes or removes one string key.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ULSharedInfo {
    private static ULSharedInfo instance;

    public static synchronized ULSharedInfo getInstance() {
        if (instance == null) {
            instance = new ULSharedInfo();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String name, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getString already sees the value.
        prefs(context, name).edit().putString(key, value).apply();
    }

    public String getString(Context context, String name, String key, String def) {
        return prefs(context, name).getString(key, def);
    }

    public void remove(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }
}
