/*
 * Drives the BridgeWebView's top progress bar from page load progress; any other WebView gets only
 * the default handling.
 */
package com.belnelor.feifanpay.webview.jsBridge;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belnelor.fusedpay.utils.LogUtil;

public class BridgeChromeClient extends WebChromeClient{

	private Context mContext;
	public BridgeChromeClient(Context context){
		this.mContext = context;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if(view instanceof BridgeWebView){
			LogUtil.i("webview progress:" + newProgress);
			ProgressBar progressbar = ((BridgeWebView)view).getProgressBar();
			progressbar.setProgress(newProgress);
			// The bar hides once progress passes 90, so 91 hides it while 90 still shows it.
			progressbar.setVisibility(newProgress > 90 ? View.GONE : View.VISIBLE);

		}
		super.onProgressChanged(view, newProgress);
	}

}
