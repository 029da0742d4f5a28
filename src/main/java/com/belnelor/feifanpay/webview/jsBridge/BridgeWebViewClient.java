/*
 * Intercepts navigations whose scheme and host match the configured bridge values and hands them
 * to the UrlHandler registered for the URL's path; any other URL loads normally. Scheme matching
 * uses the single instance scheme until addScheme is called, and after that it uses the shared
 * scheme list. A load error clears the WebView's history.
 */
package com.belnelor.feifanpay.webview.jsBridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnelor.fusedpay.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebViewClient extends WebViewClient{

	public static final String DEFAULT_SCHEME = "bill99app";
	public static final String DEFAULT_HOST = "kuaiqianbao";
	/**
	 * Static, so a scheme added through any client instance applies to every instance; the list
	 * starts with DEFAULT_SCHEME.
	 */
	private static List<String> mSchemeList = new ArrayList<String>();
	private String mScheme = DEFAULT_SCHEME;
	private String mHost = DEFAULT_HOST;
	private boolean mUserMultiScheme = false;
	private Map<String, UrlHandler> mHybridHandlerMap = new HashMap<String, UrlHandler>();

	static{
		mSchemeList.add(DEFAULT_SCHEME);
	}

	/**
	 * The context argument is not stored or used.
	 */
	public BridgeWebViewClient(Context context){
	}

	/**
	 * For example, after addScheme("x") both the default scheme and "x" match, and the value set
	 * by setWebScheme is no longer consulted.
	 */
	private boolean checkScheme(String scheme){
		if(mUserMultiScheme){
			return mSchemeList.contains(scheme);
		} else {
			return getWebScheme().equals(scheme);
		}
	}

	public Map<String, UrlHandler> addHybridUrlHandler(UrlHandler handler){
		// Handlers are keyed by exact path, so a second handler for the same path replaces the
		// first.
		mHybridHandlerMap.put(handler.getUrlPath(), handler);
		return mHybridHandlerMap;
	}

	public void addScheme(String scheme){
		mUserMultiScheme = true;

		if(!mSchemeList.contains(scheme)){
			mSchemeList.add(scheme);
		}
	}

	protected String getWebHost(){
		return mHost;
	}

	protected String getWebScheme(){
		return mScheme;
	}
	protected void loadErrorPage(WebView webView, String url){

		// Clears the back/forward list only; nothing is loaded here.
		webView.clearHistory();
	}


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.i("webview page load finished, url:" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.i("webview page load started, url:" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.e("load url error:" + failingUrl);
        loadErrorPage(view, failingUrl);
    }

    public void setWebHost(String host){
		this.mHost = host;
	}

	public void setWebScheme(String scheme){
		this.mScheme = scheme;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        final Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // With the defaults, a URL with scheme bill99app, host kuaiqianbao and path /sendMessage
        // selects the registered handler, and returning true stops the WebView from loading it. An
        // empty path, a mismatch or a missing handler returns false, so the WebView loads the URL
        // itself.
        if(!TextUtils.isEmpty(path) && checkScheme(uri.getScheme()) && getWebHost().equals(uri.getHost())){
            UrlHandler urlHandler = mHybridHandlerMap.get(path);
            if(urlHandler != null){
                urlHandler.handleUrl(uri, webView.getContext());

                return true;
            }
        }
		return false;
	}
}
