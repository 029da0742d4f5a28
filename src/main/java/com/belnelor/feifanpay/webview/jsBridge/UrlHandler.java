/*
 * Handles one intercepted bridge URL, looked up by its exact path.
 */
package com.belnelor.feifanpay.webview.jsBridge;

import android.content.Context;
import android.net.Uri;

public interface UrlHandler {
	String getUrlPath();
	void handleUrl(Uri requestUri, Context context);
}
