/*
 * Answers getPaymentOrder from the FeiFanPayRequest stored under "key_pay_request" in the hosting
 * Activity's launch intent extras. The function is async, so its Result reaches the page's
 * callback that matches the Result's code through FunctionAsyncTask.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid.api;

import android.app.Activity;
import android.os.Bundle;

import com.belnelor.feifanpay.entity.FeiFanPayRequest;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.JsCallJava;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Parameters;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Result;

/**
 * 获取订单信息
 */
public class GetPaymentOrderFunction implements Function {

	private Activity mActivity;

	public GetPaymentOrderFunction(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public Result call(Parameters p) {
		Result result = JsCallJava.obtainSuccessResult();
		FeiFanPayRequest request = null;
		Bundle data = mActivity.getIntent().getExtras();
		if (null != data) {
			request = data.getParcelable("key_pay_request");
		}
		// With a request, the page gets whatever toQuickPayParams returns for the success Result.
		// With no extras or no request, it gets the bare success Result.
		if (request != null) {
			return request.toQuickPayParams(result);
		}
		return result;
	}

	public boolean isAsync() {
		return true;
	}
}
