/*
 * Contract for a bridge function: call turns page Parameters into a Result, and isAsync decides
 * whether JsCallJava runs it on a FunctionAsyncTask.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid.api;

import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Parameters;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Result;

public interface Function {

	public Result call(Parameters p);

	public boolean isAsync();
}
