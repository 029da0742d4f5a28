/*
 * Delivers a serialized reply to the page by loading a javascript: URL that calls
 * _belnelor._callback with the reply as one quoted JS string.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Java调用Js的相关方法
 */
public class JavaCallJs {
    public static final String BELNELOR_PREFIX = "_belnelor";
    public static final String JAVASCRIPT_PREFIX = "javascript:";
    public static final String CALLBACK = JAVASCRIPT_PREFIX + BELNELOR_PREFIX + "._callback(%s);";

    public static void callback(final WebView webView, final String msg) {
	// Posted to the WebView's thread because loadUrl must run there. quote turns {"a":1} into
	// "{\"a\":1}", so the page receives a string, not an object.
	webView.post(new Runnable() {
	    public void run() {
		webView.loadUrl(String.format(CALLBACK, JSONObject.quote(msg)));
	    }
	});
    }

}
