/*
 * Hands out a new FusedPayApiImpl for the given Context on every call.
 */
package com.belnelor.fusedpay.sdk;

import android.content.Context;

public class FusedPayApiFactory {
    public static IFusedPayApi createPayApi(Context context) {
        return new FusedPayApiImpl(context);
    }
}
