/*
 * An Activity that WeChat returns to with a response. It passes the intent to the shared WeChat
 * API with itself as handler, and the API answers through onResp. Non-pay responses close the
 * activity at once. A pay response is reported to React Native as "PayDone" and then shown in a
 * dialog whose OK finishes the activity. If handleIntent throws, the exception is printed and the
 * activity stays open with no dialog.
 */
package com.fenteto.AndroidAlly.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.dorvoto.MainApplication;
import com.dorvoto.utils.ActivityHook;
import com.fenteto.AndroidAlly.widgets.CustomAlertDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private CustomAlertDialog myDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHook.hookOrientation(this);
        super.onCreate(savedInstanceState);

        try {
            // A failure here is only printed. onResp is then never called, so no PayDone event is
            // sent.
            MainApplication.getWXApi().handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored and also passed directly to handleIntent below.
        setIntent(intent);

        try {
            MainApplication.getWXApi().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Incoming requests are ignored. Only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("zzfffff1", "WxerrCode" + baseResp.errCode);
        Log.d("zzfffff2", "WxerrCode" + baseResp.errStr);
        Log.d("zzfffff3", "WxerrCode" + baseResp.transaction);
        Log.d("zzfffff4", "WxerrCode" + baseResp.openId);

        int errCode = baseResp.errCode;


        // Only pay responses are handled here
        if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }

        // Only ERR_OK is success. Cancel and every error code are reported as "failure".
        String result = errCode == BaseResp.ErrCode.ERR_OK ? "success" : "failure";
        BTEventEmitter.sendEventToRn("PayDone", result);

        // The event is emitted first and the dialog only describes it, so dismissing the dialog
        // does not affect what React Native received.
        showCustomAlertWindow(errCode);

	}
    private void showCustomAlertWindow(int code ) {

        myDialog=new CustomAlertDialog(this).builder();
        // This is the default text for every code other than the two cases below. For example,
        // ERR_SENT_FAILED shows "支付失败".
        String codeStr = "支付失败";

        // ERR_OK shows success and ERR_USER_CANCEL shows user cancelled. Every other code keeps the
        // generic failure text.
        switch (code){
            case BaseResp.ErrCode.ERR_OK:
                codeStr = "支付成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                codeStr = "用户取消";
                break;
        }

        myDialog.setGone()
                .setMsg(codeStr)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    /**
     * Both buttons finish the activity. The title is success only for ERR_OK.
     */
    public void showAlertWindow(int code) {

        // Unlike showCustomAlertWindow, this dialog has only two titles, so a user cancel is shown
        // as failure.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (code == BaseResp.ErrCode.ERR_OK) {
            builder.setTitle("支付成功");
        } else {
            builder.setTitle("支付失败");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }
}
