/*
 * Handles payResult by passing the page's outcome to the calling app and closing the hosting
 * Activity. The target package, class and bill order number come from the launch request in the
 * intent extras. The function starts that component with status, order id and message extras, then
 * finishes. It is synchronous, so JsCallJava calls it directly on the JavaScript interface thread
 * and no callback reaches the page.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnelor.feifanpay.entity.FeiFanPayRequest;
import com.belnelor.feifanpay.entity.FeiFanPayResult;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.JsCallJava;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Parameters;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Result;

/**
 * 返回支付结果并关闭页面
 */
public class PayResultFunction implements Function {

	private Activity mActivity;

	public PayResultFunction(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Uses an explicit component, so the Intent goes only to the named class in the named package.
	 */
	private void sendResult(String packageName, String className,
			String resultStatus, String billOrderId, String resultMessage) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		intent.putExtra(FeiFanPayResult.INTENT_RESULT_STATUS, resultStatus);
		intent.putExtra(FeiFanPayResult.INTENT_BILL_ORDER_ID, billOrderId);
		intent.putExtra(FeiFanPayResult.INTENT_RESULT_MESSAGE, resultMessage);
		mActivity.startActivity(intent);
	}

	@Override
	public Result call(Parameters p) {
		Result result = JsCallJava.obtainSuccessResult();
		String billOrderNo = p.getString("billOrderNo");
		String code = p.getString("resultCode");
		String message = p.getString("resultMessage");
		// These empty defaults stay in place when the launch intent carries no request.
		String className = "";
		String packageName = "";
		String billOrderId = "";
		FeiFanPayRequest request = null;
		Bundle data = mActivity.getIntent().getExtras();
		if (null != data) {
			request = data.getParcelable("key_pay_request");
		}
		if (request != null) {
			className = request.getCallbackSchemeId();
			packageName = request.getAppPackage();
			billOrderId = request.getBillOrderNo();
		}

		// When the page sends no resultCode, the status becomes RESULT_ERROR_CODE_PAY and the
		// order id comes from the launch request. Otherwise the page's code and its own
		// billOrderNo are passed through as given.
		if (TextUtils.isEmpty(code)) {
			sendResult(packageName, className, FeiFanPayResult.RESULT_ERROR_CODE_PAY,
					billOrderId, message);
		} else {
			sendResult(packageName, className, code, billOrderNo, message);
		}

		// Finishing after startActivity closes the pay page once the result has been handed off.
		mActivity.finish();
		return result;
	}

	@Override
	public boolean isAsync() {
		return false;
	}
}
