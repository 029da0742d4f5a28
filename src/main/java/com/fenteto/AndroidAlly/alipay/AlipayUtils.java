/*
 * Starts an Alipay payment off the main thread and reports its outcome to React Native. alipayPay
 * reads the order string from the bridge map and runs the SDK's blocking payV2 on a new thread.
 * The result map is posted to a static Handler, which emits a "PayDone" event: "success" for
 * status "9000" and "failure" for anything else.
 */
package com.fenteto.AndroidAlly.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.ReadableNativeMap;

import java.util.Map;

public class AlipayUtils {

    private static final int SDK_PAY_FLAG = 1;
    public static int alipayPayType = 0;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first loads this class, and handleMessage runs there rather than on the pay thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String result;
                    // TextUtils.equals tolerates null, so a missing status counts as failure. For
                    // example, "6001" or null both produce "failure".
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.i("alipay===============支付成功");
                        result = "success";
                    } else {
                        LogUtils.i("alipay===============支付失败");
                        result = "failure";
                    }
                    BTEventEmitter.sendEventToRn("PayDone", result);
                    break;
                }
                default:
                    break;
            }
        }
    };


    public static void alipayPay(final Activity activity, ReadableNativeMap readableNativeMap) {

        // The order string is passed to payV2 unchanged.
        final String orderInfo = readableNativeMap.getString("payData");   // 订单信息
        LogUtils.i("payData===============" + orderInfo);

        // The SDK's payV2 blocks, so it runs on a worker thread and posts the result back
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The SDK result map travels in msg.obj, and SDK_PAY_FLAG lets handleMessage
                // recognise it.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // Each call starts its own thread, so two quick calls run two payments in parallel, and
        // each posts its own PayDone.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
