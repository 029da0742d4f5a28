/*
 * Reads a serialized FusedPayRequest from the launching Intent, takes the transaction number from
 * it and starts the UnionPay control. When the control returns, its pay_result string is mapped to
 * a FusedPayResult status and message. These are sent to the request's callback scheme through
 * FusedPayApiImpl, and then the activity finishes. With no request in the Intent, the activity
 * finishes at once.
 */
package com.belnelor.fusedpay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnelor.fusedpay.entity.FusedPayRequest;
import com.belnelor.fusedpay.entity.FusedPayResult;
import com.belnelor.fusedpay.utils.FusedPayConstants;
import com.belnelor.fusedpay.utils.LogUtil;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

/**
 * 调起银联支付控件，把控件的支付结果发给请求的回调页面
 */
public class UnionPayResultActivity extends Activity {
    private FusedPayRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = (FusedPayRequest) getIntent().getSerializableExtra(FusedPayConstants.KEY_FUSEDPAYREQUEST);
        if (request == null) {
            finish();
            return;
        }
        String tn = request.getMpayInfo();
        try {
            // mpayInfo may be a JSON object carrying "tn" or the bare tn itself. If it parses but
            // has no "tn", the whole string is kept, and a parse failure also keeps it.
            tn = new JSONObject(request.getMpayInfo()).optString("tn", tn);
        } catch (Exception e) {
            LogUtil.e("union pay info is not json, taken as tn", e);
        }
        UPPayAssistEx.startPay(this, null, null, tn, FusedPayConstants.mMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "success" and "cancel", matched without regard to case, map to success and user-cancel.
        // Anything else, including a null data Intent, stays a payment error.
        String payResult = data == null ? null : data.getStringExtra("pay_result");
        String resultStatus = FusedPayResult.RESULT_ERROR_CODE_PAY;
        String resultMessage = "支付失败";
        if ("success".equalsIgnoreCase(payResult)) {
            resultStatus = FusedPayResult.ERROR_CODE_USER_SUCCESS;
            resultMessage = "支付成功";
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            resultStatus = FusedPayResult.ERROR_CODE_USER_CANCEL;
            resultMessage = FusedPayResult.ERROR_USER_CANCEL;
        }
        new FusedPayApiImpl(this).sendPayResult(request.getCallbackSchemeId(), resultStatus, resultMessage);
        finish();
    }
}
