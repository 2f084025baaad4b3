/*
 * Stores simple values in a private SharedPreferences file named by the caller. The string and
 * long writers remove the key for empty or non-positive values, so later reads fall back to the
 * caller's default. The boolean writer always stores its value. Every write uses apply().
 */
package com.dornemex.consumer.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dornemex.core.session.UserPreference;

public class UserPreferenceImpl implements UserPreference {

    private SharedPreferences preferences;

    public UserPreferenceImpl(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void persist(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Both null and an empty string remove the key rather than storing an empty value.
        if (!TextUtils.isEmpty(value)) {
            editor.putString(key, value);
        } else {
            editor.remove(key);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A read straight afterwards sees the new value.
        editor.apply();
    }

    @Override
    public void persist(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        // A value of 0 or less removes the key. For example, after persist(key, 0L),
        // getPersistedLong(key, 5) returns 5.
        if (value > 0) {
            editor.putLong(key, value);
        } else {
            editor.remove(key);
        }
        editor.apply();
    }

    @Override
    public void persist(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Unlike the other writers, both true and false are stored.
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public String getPersistedString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public long getPersistedLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public boolean getPersistedBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void clear() {
        // Removes every key in this preferences file.
        preferences.edit().clear().apply();
    }

}
