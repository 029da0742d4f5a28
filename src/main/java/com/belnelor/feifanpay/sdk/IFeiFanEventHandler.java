/*
 * Callback that receives a payment result once handleIntent has parsed and validated it.
 */
package com.belnelor.feifanpay.sdk;

import com.belnelor.feifanpay.entity.FeiFanPayResult;

public interface IFeiFanEventHandler {
	void onResponse(FeiFanPayResult resp);
}
