/*
 * Writes error and info messages under the tag "FusedPay" through android.util.Log, but only while
 * the public isDebug flag is true; it defaults to false, so nothing is logged until a caller sets
 * it.
 */
package com.belnelor.fusedpay.utils;

import android.util.Log;

public class LogUtil {
    public static boolean isDebug;
    private static final String TAG = "FusedPay";

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable throwable){
        if (isDebug){
            Log.e(TAG, msg, throwable);
        }
    }
    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }
}
