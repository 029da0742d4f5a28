/*
 * Receives page calls through the JavaScript interface method sendMessage, parses the JSON into a
 * function name and Parameters, and maps the name to one of three Function implementations. Async
 * functions run through FunctionAsyncTask, and their result reaches the page via mCallback and
 * JavaCallJs. Synchronous ones are called directly on the calling thread with no callback. Unknown
 * names answer the page's error callback at once through sendCallback. The static helpers build
 * the success and error Results that functions and callers share.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.belnelor.feifanpay.webview.jsBridge.BridgeWebView;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.Function;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.GetDeviceInfoFunction;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.GetPaymentOrderFunction;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.PayResultFunction;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Parameters;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Result;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用JAVA的相关方法
 */
public class JsCallJava {

	private BridgeWebView mWebView;
	private Activity mActivity;
	private String mUrl;

	public static final String FUNCTION_NAME = "functionName";
	public static final String PARAMETERS = "params";
	public static final String ERROR_CALLBACK_ID = "errorCallbackId";
	public static final String SUCCESS_CALLBACK_ID = "successCallbackId";

	/**
	 * Path from FunctionAsyncTask back to the page: it serializes the message and loads it into
	 * mWebView. A JSONException is only logged, so the page then gets no reply.
	 */
	private ICallback mCallback = new ICallback() {

		public void onCallback(CallbackMessage message) {
			try {
				JavaCallJs.callback(mWebView, message.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public JsCallJava(BridgeWebView webview, Activity activity) {
		mActivity = activity;
		mWebView = webview;
	}

	/**
	 * Name matching is exact and case-sensitive. Each call builds a fresh Function bound to
	 * mActivity.
	 */
	private void asyncRun(String function, Parameters params) {
		Function func = null;
		if ("getPaymentOrder".equals(function)) {
			func = new GetPaymentOrderFunction(mActivity);
		} else if ("payResult".equals(function)) {
			func = new PayResultFunction(mActivity);
		} else if ("getDeviceInfo".equals(function)) {
			func = new GetDeviceInfoFunction(mActivity);
		}
		if (func != null) {
			if (func.isAsync()) {
				new FunctionAsyncTask(func, params, mCallback).execute();
			} else {
				func.call(params);
			}
		} else {
			// An unknown name such as "getOrder" yields CODE_ERROR with the function-not-found
			// code and message. The reply is addressed to the page's error callback, with the
			// success callback as the other id.
			Result result = obtainErrorResult();
			result.setError(Result.ERROR_CODE_FUNCTION_NOT_FOUND, Result.ERROR_MSG_FUNCTION_NOT_FOUND);
			sendCallback(params.getErrorCallback(),
					params.getSuccessCallback(), result);
		}
	}
	
	///缺少参数情况
	public static CallbackMessage obtainErrorCallbackMessage(String errorCode,String errorMessage,Parameters mParams) {
		// Addresses the reply the same way FunctionAsyncTask addresses a failed result: the error
		// callback id as callbackId and the success id as the other id.
		CallbackMessage message = new CallbackMessage();
		message.setCallbackId(mParams.getString(ERROR_CALLBACK_ID));
		message.setAnotherCallbackId(mParams.getString(SUCCESS_CALLBACK_ID));
		message.setResult(obtainErrorResult(errorCode, errorMessage));
		return message;
	}

	public static Result obtainErrorResult() {
		// Falls back to the generic unknown-error code and message.
		return obtainErrorResult(Result.ERROR_CODE_UNKOWN, Result.ERROR_MSG_UNKOWN);
	}

	public static Result obtainErrorResult(String errorCode, String errorMessage) {
		Result result = new Result();
		result.setCode(Result.CODE_ERROR);
		result.setError(errorCode, errorMessage);
		return result;
	}

	public static Result obtainSuccessResult() {
		Result result = new Result();
		result.setCode(Result.CODE_SUCCESS);
		return result;
	}

	/**
	 * Unlike the async path, the caller chooses which id is primary; toJson drops empty ids.
	 */
	public void sendCallback(String callbackId, String anotherCallbackId,
			Result result) {
		CallbackMessage message = new CallbackMessage();
		message.setCallbackId(callbackId);
		message.setAnotherCallbackId(anotherCallbackId);
		message.setResult(result);
		try {
			JavaCallJs.callback(mWebView, message.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void sendMessage(String message) {
		try {
			JSONObject jsonObj = new JSONObject(message);
			// getString throws when functionName is absent, which skips dispatch and sends no
			// reply.
			String functionName = jsonObj.getString(FUNCTION_NAME);
			JSONObject params = null;

			// Arguments count only when the params key is present, not JSON null and not an empty
			// string. An object always stringifies non-empty, so {"params":{}} passes while
			// {"params":""} leaves params null. A non-empty non-object value such as "x" makes
			// getJSONObject throw.
			boolean hasArgs = jsonObj.has(PARAMETERS)
					&& !jsonObj.isNull(PARAMETERS)
					&& !TextUtils.isEmpty(jsonObj.optString(PARAMETERS, ""));

			if (hasArgs) {
				params = jsonObj.getJSONObject(PARAMETERS);
			}

			Parameters p = new Parameters(params);
			asyncRun(functionName, p);

		} catch (Exception e) {
			// Any exception from parsing, or from dispatch on this thread, is only logged; the
			// page receives no callback for it.
			e.printStackTrace();
		}
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public interface INativeCallback {
		void onCallback(boolean success, Map<String, String> result);
	}

	/**
	 * Receives a finished reply; mCallback is the implementation used for async functions.
	 */
	public interface ICallback {
		void onCallback(CallbackMessage message);
	}
}
