/*
 * Runs one Function off the main thread through AsyncTask. Back on the main thread, it wraps the
 * Result in a CallbackMessage addressed to the success or error callback ids from the call's
 * Parameters, then hands that message to the ICallback that JsCallJava supplies.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid;

import android.os.AsyncTask;

import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.Function;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Parameters;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Result;

/**
 * 异步执行并在主线程中回调
 */
public class FunctionAsyncTask extends AsyncTask<Void, Void, Result> {
	private Function mFunction;
	private Parameters mParams;
	private JsCallJava.ICallback mCallback;

	public FunctionAsyncTask(Function func, Parameters params, JsCallJava.ICallback callback) {
		this.mParams = params;
		this.mFunction = func;
		this.mCallback = callback;
	}

	/**
	 * Runs on the AsyncTask worker thread, not the main thread; the returned Result is what
	 * onPostExecute receives.
	 */
	@Override
	protected Result doInBackground(Void... arg0) {
		return mFunction.call(mParams);

	}

	@Override
	protected void onPostExecute(Result result) {
		// A null callback or a null result sends nothing. With code CODE_SUCCESS the message
		// targets successCallbackId and names errorCallbackId as the other id; any other code
		// swaps the two.
		if (mCallback != null && result != null) {
			CallbackMessage message = new CallbackMessage();
			message.setResult(result);
			String anotherCallbackId = null;
			if (result.getCode() == Result.CODE_SUCCESS) {
				message.setCallbackId(mParams.getString(JsCallJava.SUCCESS_CALLBACK_ID));
				anotherCallbackId = mParams.getString(JsCallJava.ERROR_CALLBACK_ID);
			} else {
				message.setCallbackId(mParams.getString(JsCallJava.ERROR_CALLBACK_ID));
				anotherCallbackId = mParams.getString(JsCallJava.SUCCESS_CALLBACK_ID);
			}

			message.setAnotherCallbackId(anotherCallbackId);
			mCallback.onCallback(message);
		}
	}

}
