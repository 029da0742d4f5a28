/*
 * Starts a payment by choosing a launch route from the apps that are installed, and reports
 * failures back to an activity in the caller's own package. pay validates the request and
 * initialises it with the stored context. It then tries the Wanda app, the Bill99 route, or the
 * quick-pay fallback. A route that throws drops to the next one. An invalid request, or a fallback
 * that throws, sends an error Intent to the callback component instead.
 */
package com.belnelor.feifanpay.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belnelor.feifanpay.util.AppLauncher;
import com.belnelor.feifanpay.entity.FeiFanPayRequest;
import com.belnelor.feifanpay.entity.FeiFanPayResult;

class PayApiImpl implements IFeiFanPayApi {
	private static final String LOG_TAG = "a";
	private Context mContext;

	public PayApiImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public boolean handleIntent(Intent intent, IFeiFanEventHandler eventHandler) {
		// Without a handler there is nowhere to deliver the result, so the Intent is not parsed at
		// all.
		if (eventHandler == null) {
			return false;
		}

		FeiFanPayResult resp = new FeiFanPayResult();
		Bundle bundle = intent.getExtras();

		resp.fromBundle(bundle);

		// Returns true only when the parsed result passes checkArgs and has been delivered;
		// otherwise it returns false.
		if (resp.checkArgs()) {
			eventHandler.onResponse(resp);
			return true;
		}

		return false;
	}

	@Override
	public void pay(FeiFanPayRequest request) {
		if (request == null) {
			return;
		}

		if (request.checkArgs()) {
			// init runs only after checkArgs passes, and before any launcher receives the request.
			request.init(mContext);
			// 根据对应的app安装情况来选择支付方式
			if (AppLauncher.isWandaInstalled(mContext)) {
				payWithApp(request);
			}
			else if (AppLauncher.isBill99Installed(mContext)) {
				payWithWeb(request);
			}
			else {
				payWithFallback(request);
			}
		} else {
			Log.e(LOG_TAG, "请求格式异常");
			sendResult(request.getCallbackSchemeId(), FeiFanPayResult.RESULT_ERROR_CODE_PAY, request.getBillOrderNo(),
					FeiFanPayResult.RESULT_ERROR_MESSAGE_LOST_PARAMS);
		}
	}

	private void payWithFallback(FeiFanPayRequest request) {
		try {
			AppLauncher.launchQuickPay(mContext, request);
		} catch (Exception e) {
			e.printStackTrace();
			sendResult(request.getCallbackSchemeId(), FeiFanPayResult.RESULT_ERROR_CODE_PAY, request.getBillOrderNo(),
					FeiFanPayResult.RESULT_ERROR_MESSAGE_PAY);
		}
	}

	/**
	 * 私有方法，作用是将支付结果发送给调用方的回调页面
	 *
	 */
	private void sendResult(String callbackSchemeId, String resultStatus, String billOrderNo, String resultMessage) {
		Intent intent = new Intent();
		// The callback is resolved as a class name inside the host app's own package, so
		// callbackSchemeId must name an activity there.
		intent.setComponent(new ComponentName(mContext.getPackageName(), callbackSchemeId));
		intent.putExtra(FeiFanPayResult.INTENT_RESULT_STATUS, resultStatus);
		intent.putExtra(FeiFanPayResult.INTENT_BILL_ORDER_ID, billOrderNo);
		intent.putExtra(FeiFanPayResult.INTENT_RESULT_MESSAGE, resultMessage);
		mContext.startActivity(intent);
	}

	private void payWithApp(FeiFanPayRequest request) {
		try {
			AppLauncher.launchWandaPay(mContext, request);
		} catch (Exception ex) {
			// A failed Wanda launch retries through the Bill99 route when that app is installed,
			// and otherwise through the quick-pay fallback.
			if (AppLauncher.isBill99Installed(mContext)) {
				payWithWeb(request);
			} else {
				payWithFallback(request);
			}
		}

	}

	private void payWithWeb(FeiFanPayRequest request) {
		try {
			AppLauncher.launchBill99Pay(mContext, request);
		} catch (Exception e) {
			// The fallback is the last route; if it throws too, the caller receives an error
			// result.
			payWithFallback(request);
		}
	}

}
