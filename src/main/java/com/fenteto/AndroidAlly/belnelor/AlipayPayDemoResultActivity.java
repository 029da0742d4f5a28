/*
 * An Activity that receives a fused-pay result intent and reports the outcome. onCreate and
 * onNewIntent both give the current intent to the pay API with this activity as the handler, and
 * the SDK answers through onResponse. onResponse maps the status to a "PayDone" event for React
 * Native and shows a one-button dialog. The activity stays open until OK is pressed.
 */
package com.fenteto.AndroidAlly.belnelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.blankj.utilcode.util.LogUtils;
import com.fenteto.AndroidAlly.widgets.CustomAlertDialog;
import com.belnelor.fusedpay.entity.FusedPayResult;
import com.belnelor.fusedpay.sdk.FusedPayApiFactory;
import com.belnelor.fusedpay.sdk.IFusedPayEventHandler;
import com.belnelor.fusedpay.utils.LogUtil;

/**
 * Receives Belnelor fused-pay results from the intent. It reports them to React Native as
 * "PayDone" and then shows a dialog whose OK button finishes the activity.
 */
public class AlipayPayDemoResultActivity extends Activity implements IFusedPayEventHandler {

    /**
     * 微信支付成功
     */
    public static final String RESULT_WECHAT_PAY_OK = "0";
    /**
     * 微信小程序支付成功
     */
    public static final String RESULT_WECHAT_MINI_PROGRAM_PAY_OK = "00";
    /**
     * 凡泛支付成功
     */
    public static final String RESULT_FFAN_PAY_OK = "100";

    public static final String KEY_IS_ALIPAY = "IS_ALIPAY";

    private TextView payResult;

    private boolean isAlipay = false;

    /**
     * A new dialog is built on every onResponse, so a second result arriving through onNewIntent
     * gets its own dialog.
     */
    private CustomAlertDialog myDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this as the handler is what routes the parsed result into onResponse.
        FusedPayApiFactory.createPayApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before getIntent(). Without it, getIntent() would still return the
        // first intent and the old result would be handled again.
        setIntent(intent);
        FusedPayApiFactory.createPayApi(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onResponse(FusedPayResult resp) {
        LogUtil.i("支付结果："+resp);
        myDialog=new CustomAlertDialog(this).builder();
        // 返回结果
        String resultStatus = resp.getResultStatus();
        String resultMessage = resp.getResultMessage();
        // 支付成功
        if (RESULT_FFAN_PAY_OK.equals(resultStatus) || RESULT_WECHAT_PAY_OK.equals(resultStatus) || RESULT_WECHAT_MINI_PROGRAM_PAY_OK.equals(resultStatus)) {
            // The event is sent before the dialog appears, so React Native learns the outcome even
            // if the user never taps OK.
            BTEventEmitter.sendEventToRn("PayDone", "success");
            myDialog.setGone()
                    .setMsg("支付成功")
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        } else {
            BTEventEmitter.sendEventToRn("PayDone", "failure");
            // A null or empty message falls back to the fixed failure text. Any other message from
            // the SDK is shown verbatim.
            if(!TextUtils.isEmpty(resultMessage)) {
                myDialog.setGone()
                        .setMsg(resultMessage)
                        .setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
            } else {
                myDialog.setGone()
                        .setMsg("支付失败")
                        .setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
	        LogUtils.i("=================onResume=================");
    }
}
