/*
 * Exposes methods to page JavaScript, registered as "android" by BridgeWebView. It moves the
 * WebView work onto the UI thread, because JavascriptInterface calls do not arrive on it.
 */
package com.belnelor.feifanpay.webview.jsBridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class BridgeJsApi {

	private BridgeWebView mBridgeWebview;
	private Context mContext;

	public BridgeJsApi(BridgeWebView webview){
		this.mContext = webview.getContext();
		this.mBridgeWebview = webview;
	}

	@JavascriptInterface
	public void clearWebViewHistory(){
		// Does nothing when the WebView was built with a context that is not an Activity, since
		// then there is no runOnUiThread to use.
		if(mContext instanceof Activity){
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mBridgeWebview.clearHistory();
					mBridgeWebview.clearCache(true);
				}
			});
		}
	}


	private void runOnUI(Runnable runnable){
		if(mContext instanceof Activity){
			((Activity)mContext).runOnUiThread(runnable);
		}
	}
}
