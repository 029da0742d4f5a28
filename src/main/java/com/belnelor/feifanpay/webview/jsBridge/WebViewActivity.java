/*
 * Full-screen activity hosting a BridgeWebView that loads the URL passed in EXTRA_URL. onCreate
 * builds the view first and then calls initVars, which reads the extra and loads it. onDestroy
 * tears the WebView down before the Activity's own teardown.
 */
package com.belnelor.feifanpay.webview.jsBridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.belnelor.feifanpay.webview.BaseActivity;

public class WebViewActivity extends BaseActivity {
	protected BridgeWebView mWebView;

	public static final String EXTRA_URL = "extra_url";

	private String mUrl;

	private String getHost(){
		if(TextUtils.isEmpty(mUrl))
			return "";

		Uri uri = Uri.parse(mUrl);
		return uri.getHost();
	}

	private String getHostAndScheme(){
		if(TextUtils.isEmpty(mUrl))
			return "";

		Uri uri = Uri.parse(mUrl);
		return uri.getScheme() + "://" + uri.getHost();
	}

	private void goBack(){
		mWebView.goBack();
	}

	public static void startWithUrl(Context context, String url, Bundle extra){
		Intent i = new Intent(context, WebViewActivity.class);
		if(extra != null){
			i.putExtras(extra);
		}
		i.putExtra(EXTRA_URL, url);
		context.startActivity(i);
	}

	public void initVars(){
		loadUrl();
	}

	protected void loadUrl() {
		// An absent or empty extra leaves the page blank and mUrl empty, so getHost and
		// getHostAndScheme return an empty string.
		this.mUrl = getIntent().getStringExtra(EXTRA_URL);
		if(!TextUtils.isEmpty(mUrl)){
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and keeps the window's content off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		mWebView = new BridgeWebView(this, null);
		setContentView(mWebView);
		initVars();
	}

	@Override
	protected void onDestroy() {
		// Stops loading and detaches child views, including the progress bar, before destroy
		// releases the WebView.
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}
}
