/*
 * Collects the response sent back to page-side callbacks: a JSON body filled through put, plus an
 * int status. String error codes and messages go into the body under the errorCode and errorMsg
 * keys, through setError or makeErrorResult. The static helpers write and read Intents that carry
 * a code and a message under the key_common_response_code and key_common_response_message extras.
 * makeErrorResult reads back exactly the extras that makeErrorCallbackIntent writes.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
    public static final int CODE_ERROR = -1;
    public static final int CODE_SUCCESS = 0;
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";

    public static final String ERROR_CODE_FUNCTION_NOT_FOUND = "2000";
    public static final String ERROR_MSG_FUNCTION_NOT_FOUND = "未找到相关方法";

    public static final String ERROR_CODE_NETWORK = "1000";
    public static final String ERROR_MSG_NETWORK = "网络异常";

    public static final String ERROR_CODE_TEL = "4000";
    public static final String ERROR_MSG_TEL = "无法拨打电话";

    public static final String ERROR_CODE_PAY = "5000";
    public static final String ERROR_MSG_PAY = "支付出错";
    public static final String ERROR_CODE_PAY_CALL_FAILED = "5001";  // 调用失败
    public static final String ERROR_MSG_PAY_CALL_FAILED = "调用失败";
    public static final String ERROR_CODE_PAY_WRONG_ORDER_STATUS = "5002";  // 订单状态错误
    public static final String ERROR_MSG_PAY_WRONG_ORDER_STATUS = "订单状态错误";
    public static final String ERROR_CODE_PAY_FAILED = "5003";  // 支付失败
    public static final String ERROR_MSG_PAY_FAILED = "支付失败";

    public static final String ERROR_CODE_LOCATION = "3000";
    public static final String ERROR_MSG_LOCATION = "无法获得定位信息";
    public static final String ERROR_CODE_LOCATION_NOT_AUTHORITY = "3002";
    public static final String ERROR_MSG_LOCATION_NOT_AUTHORITY = "没有获得定位权限";
    public static final String ERROR_CODE_LOCATION_NOT_PROVIDER = "3001";
    public static final String ERROR_MSG_LOCATION_NOT_PROVIDER = "GPS定位开关未打开";
    public static final String ERROR_CODE_LOCATION_TIMEOUT = "3003";
    public static final String ERROR_MSG_LOCATION_TIMEOUT = "定位超时";

    public static final String ERROR_CODE_NO_CONTACT = "7000";
    public static final String ERROR_MSG_NO_CONTACT_PRO = "没有读取通讯录权限";

    public static final String ERROR_CODE_CONTACT = "6000";
    public static final String ERROR_MSG_CONTACT = "没有获取到电话号码";

    public static final String ERROR_CODE_USER_CANCEL = "99";
    public static final String ERROR_MSG_USER_CANCEL = "用户取消操作";

    public static final String ERROR_CODE_UNKOWN = "00";
    public static final String ERROR_MSG_UNKOWN = "未知异常";

    /**
     * Starts empty and is handed out as-is by getJSONObject, so changes made through that
     * reference show up in this result.
     */
    private JSONObject mJSONObject = new JSONObject();
    /**
     * Defaults to CODE_SUCCESS. setError and makeErrorResult leave it unchanged, so a caller must
     * call setCode(CODE_ERROR) itself to flag a failure.
     */
    private int mCode = CODE_SUCCESS;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    /**
     * A later call replaces the earlier code and message, since each put overwrites the existing
     * mapping for that key.
     */
    public void setError(String code, String message){
        put(ERROR_CODE, code);
        put(ERROR_MSG, message);
    }

    public static Intent makeSuccessCallbackIntent(){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("key_common_response_code", "key_common_response_code");
        return resultIntent;
    }

    public static Intent makeErrorCallbackIntent(String errorCode, String errorMsg){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("key_common_response_code", errorCode);
        resultIntent.putExtra("key_common_response_message", errorMsg);
        return resultIntent;
    }

    /**
     * A null Intent is treated as a user cancel and gets "99" with its message. Otherwise both
     * extras are copied. An extra that is missing gives null, and org.json's put with a null value
     * removes the key, so the body then lacks that field.
     */
    public static Result makeErrorResult(Intent data){
        Result result = new Result();
        if(data == null){
            result.put(Result.ERROR_CODE, Result.ERROR_CODE_USER_CANCEL);
            result.put(Result.ERROR_MSG, Result.ERROR_MSG_USER_CANCEL);
        } else {
            result.put(Result.ERROR_CODE,
                    data.getStringExtra("key_common_response_code"));
            result.put(Result.ERROR_MSG,
                    data.getStringExtra("key_common_response_message"));
        }
        return result;
    }

    /**
     * At runtime the generic value goes to put(String, Object), so a primitive passed here is
     * boxed. A JSONException, raised for a null key or a non-finite number, is printed and the
     * value is dropped.
     */
    public <T> void put(String key, T value){
        try {
            mJSONObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
