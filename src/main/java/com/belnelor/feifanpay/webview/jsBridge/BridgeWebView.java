/*
 * WebView that connects a payment page to native code. It owns a thin red progress bar drawn over
 * the content, and it sets up JavaScript, DOM storage, zoom, cache mode and an extended user
 * agent. A BridgeWebViewClient intercepts URLs, and a BridgeChromeClient reports progress. Page
 * scripts reach native code through the "_jsBridge" interface, or by navigating to a /sendMessage
 * URL that the client routes to JsCallJava. Each real page URL loaded is recorded in JsCallJava.
 */
package com.belnelor.feifanpay.webview.jsBridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.belnelor.feifanpay.util.NetworkUtil;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.JsCallJava;
import com.belnelor.fusedpay.utils.LogUtil;

public class BridgeWebView extends WebView {
	public static final String JAVASCRIPT_PREFIX = "javascript:";
	private ProgressBar mProgressbar;
	private Context mContext;
	private BridgeWebViewClient mBridgeWebViewClient;
	private BridgeChromeClient mBridgeChromeClient;
	private JsCallJava mJsCallJava;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mProgressbar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		// The bar spans the full width and is 15 pixels high at y = -6, so part of it sits above
		// the top edge; onScrollChanged later moves it with the scroll offset.
		AbsoluteLayout.LayoutParams absLayOutParam = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 15, 0, -6);
		mProgressbar.setLayoutParams(absLayOutParam);
		mProgressbar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		addView(mProgressbar);

		WebSettings webSettings = getSettings();
		// 无网络时优先使用缓存
		if(!NetworkUtil.isNetworkAvailable(mContext)){
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		String ua =  webSettings.getUserAgentString();
		ua += " FFTPaySDK/2.0";
		webSettings.setUserAgentString(ua);


		mBridgeWebViewClient = new BridgeWebViewClient(context);
		setWebViewClient(mBridgeWebViewClient);
		mBridgeChromeClient = new BridgeChromeClient(context);
        setWebChromeClient(mBridgeChromeClient);
		addJavascriptInterface(new BridgeJsApi(this), "android");

		// handleUrl reads mJsCallJava when it is called, so the field must be set before any page
		// navigates to /sendMessage; the constructor assigns it a few steps below.
		addSchemeHandler(new UrlHandler() {

            @Override
            public String getUrlPath() {
                return "/sendMessage";
            }

            @Override
            public void handleUrl(Uri uri, Context context) {
                // The message payload travels in the "parameters" query parameter.
                String messageStr = uri.getQueryParameter("parameters");
                mJsCallJava.sendMessage(messageStr);
            }
        });
		// The cast requires an Activity context; any other context throws ClassCastException
		// during construction.
		mJsCallJava = new JsCallJava(this, (Activity) mContext);
		addJavascriptInterface(mJsCallJava, "_jsBridge");
		// Remote debugging of page contents is enabled only on API 19 and above and only for
		// debuggable builds.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            setWebContentsDebuggingEnabled(true);
        }
	}

    public void addHybridUrlHandler(UrlHandler urlHandler){
		mBridgeWebViewClient.addHybridUrlHandler(urlHandler);
	}

	/**
	 * Same effect as addHybridUrlHandler: the handler is stored in the client's map under its URL
	 * path.
	 */
	public void addSchemeHandler(UrlHandler urlHandler){
		mBridgeWebViewClient.addHybridUrlHandler(urlHandler);

	}

	public void addScheme(String scheme){
		mBridgeWebViewClient.addScheme(scheme);
	}

	public ProgressBar getProgressBar(){
		return mProgressbar;
	}

	@Override
	public void loadUrl(String url) {
		// javascript: URLs and empty strings still go to the WebView but are not recorded, so
		// JsCallJava keeps the last real page URL.
		if(!TextUtils.isEmpty(url) && !url.contains(JAVASCRIPT_PREFIX)) {
			mJsCallJava.setUrl(url);
		}
		LogUtil.i("load url:" + url);
		super.loadUrl(url);
	}

	/**
	 * Moving the bar to the current scroll offset keeps it at the visible top instead of letting
	 * it scroll away with the content.
	 */
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mProgressbar.getLayoutParams();
		layoutParams.x = l;
		layoutParams.y = t;
		mProgressbar.setLayoutParams(layoutParams);
		super.onScrollChanged(l, t, oldl, oldt);
    }

	public void setWebHost(String host){
		mBridgeWebViewClient.setWebHost(host);
	}

	public void setWebScheme(String scheme){
		mBridgeWebViewClient.setWebScheme(scheme);
	}

	/**
	 * Keeps mBridgeWebViewClient pointing at a replacement bridge client, so the handler and
	 * scheme setters reach the active one; a client of another type leaves the field unchanged.
	 */
	public void setWebViewClient(WebViewClient client){
		super.setWebViewClient(client);
		if(client instanceof BridgeWebViewClient){
			mBridgeWebViewClient = (BridgeWebViewClient)client;
		}
	}

	public void showTopProgress(boolean isShow){
		if(isShow){
			mProgressbar.setVisibility(View.VISIBLE);
		} else {
			mProgressbar.setVisibility(View.GONE);
			// Hiding also removes the bar from the view hierarchy, while the show branch only
			// changes its visibility.
			removeView(mProgressbar);
		}
	}
}
