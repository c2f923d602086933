/*
 * Wraps the SharedPreferences file named by the category. It gives typed reads with fixed
 * defaults, and each write commits a single key with apply.
 */
package isz.io.horse.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One store over SharedPreferences per category. A missing string reads as "".
 */
public class PreferenceStore {

    private SharedPreferences preferences;

    public PreferenceStore(Context context, String category) {
        preferences = context.getSharedPreferences(category, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Reading a key that was stored as another type throws ClassCastException, as
        // SharedPreferences does; getValue avoids this.
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * The stored value of any type as text, "" when missing.
     */
    public String getValue(String key) {
        Object value = preferences.getAll().get(key);
        // Converts any stored type to text; for example, a long 5 gives "5" and a boolean true
        // gives "true".
        return value == null ? "" : String.valueOf(value);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, returning no result.
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
