/*
 * Typed access to one SharedPreferences file of the application that activation records. put
 * stores a value by its type (Boolean, Integer, Long, Float, otherwise its text); get returns the
 * stored value, read with the type of the default, or the default when the key is absent.
 */
package com.zc.jwxsdk.utils.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.zc.jwxsdk.utils.AppLinks;

public final class SharedPrefsStore {
    private final String name;

    public SharedPrefsStore(String name) {
        this.name = name;
    }

    private SharedPreferences preferences() {
        return ((Context) AppLinks.instance.contextRef.get()).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object get(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
