/*
 * Sends debug messages, and errors with their stack traces, to logcat under one fixed tag.
 */
package com.megvii.apo.util;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "MegviiApo";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }
}
