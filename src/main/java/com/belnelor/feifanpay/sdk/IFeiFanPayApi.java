/*
 * Public payment contract where pay starts a payment and handleIntent turns a result Intent into a
 * FeiFanPayResult for a handler.
 */
package com.belnelor.feifanpay.sdk;

import android.content.Intent;

import com.belnelor.feifanpay.entity.FeiFanPayRequest;

public interface IFeiFanPayApi {

	/**
	 * 统一支付 api
	 *
	 */
	void pay(FeiFanPayRequest request);

	/**
	 * 解析支付结果
	 *
	 */
	boolean handleIntent(Intent intent, IFeiFanEventHandler eventHandler);

}
