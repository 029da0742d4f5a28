/*
 * Contract for starting a payment request and for passing a returned Intent's result to an event
 * handler.
 */
package com.belnelor.fusedpay.sdk;

import android.content.Intent;

import com.belnelor.fusedpay.entity.FusedPayRequest;

public interface IFusedPayApi {
    void pay(FusedPayRequest req);

    boolean handleIntent(Intent intent, IFusedPayEventHandler handler);
}
