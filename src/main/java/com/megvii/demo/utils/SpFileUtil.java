/*
 * Thin static accessors that look up a private SharedPreferences file by name on every call and
 * read or write a single string, boolean or int key.
 */
package com.megvii.demo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名和键读写 SharedPreferences
 */
public class SpFileUtil {
    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        // Returns defValue when the key is absent; reading a key that was stored with another type
        // throws ClassCastException.
        return sp(context, fileName).getString(key, defValue);
    }

    public static void saveString(Context context, String fileName, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // later get in the same process already sees the new value.
        sp(context, fileName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return sp(context, fileName).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String fileName, String key, boolean value) {
        sp(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return sp(context, fileName).getInt(key, defValue);
    }

    public static void saveInt(Context context, String fileName, String key, int value) {
        sp(context, fileName).edit().putInt(key, value).apply();
    }
}
