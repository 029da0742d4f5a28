/*
 * Opens the H5 payment page in the bridge WebView activity, passing the caller's extras through to
 * it.
 */
package com.belnelor.feifanpay.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnelor.feifanpay.webview.jsBridge.WebViewActivity;

/**
 * 在 WebView 中打开 H5 支付页面完成支付
 */
public final class FeiFanH5PayActivity extends WebViewActivity {

	public static void doQuickPay(Context context, Bundle extra) {
		Intent i = new Intent(context, FeiFanH5PayActivity.class);
		if (extra != null) {
			i.putExtras(extra);
		}
		// Set after the caller's extras are copied, so any EXTRA_URL already in them is replaced
		// by this fixed page address.
		i.putExtra(EXTRA_URL, "https://pay.example/prod/html/fft-pay-sdk-2.0/default.html");
		context.startActivity(i);
	}
}
