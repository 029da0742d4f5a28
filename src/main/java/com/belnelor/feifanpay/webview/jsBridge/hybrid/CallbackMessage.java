/*
 * Holds one reply for the H5 page and turns it into the JSON string that JavaCallJs passes to the
 * page's callback function. Callers set the two callback ids and the Result, then call toJson.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid;

import android.text.TextUtils;

import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责给H5的返回
 */
public class CallbackMessage {
	private String callbackId;
	/**
	 * The opposite callback id. It is the error id when callbackId is the success id, and the
	 * reverse, as FunctionAsyncTask and JsCallJava set it.
	 */
	private String anotherCallbackId;
	private Result result;

	public String getAnotherCallbackId() {
		return anotherCallbackId;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public Result getResult() {
		return result;
	}

	public void setAnotherCallbackId(String anotherCallbackId) {
		this.anotherCallbackId = anotherCallbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Null or empty ids and a null result are left out, not written as empty values. For example,
	 * callbackId "s1" with no other id and no result gives {"callbackId":"s1"}.
	 */
	public String toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject();

		if (!TextUtils.isEmpty(callbackId)) {
			jsonObj.put("callbackId", callbackId);
		}
		if (!TextUtils.isEmpty(anotherCallbackId)) {
			jsonObj.put("anotherCallbackId", anotherCallbackId);
		}
		if (result != null) {
			jsonObj.put("result", result.getJSONObject());
		}

		return jsonObj.toString();
	}

}
