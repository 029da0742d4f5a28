/*
 * Exposes native Android features to React Native as methods callable from JavaScript. These
 * features are payments, sharing, camera and ID-card capture, face liveness, speech recognition,
 * downloads, network and notification status, a floating widget and video upload. Most calls take
 * the current Activity, request runtime permissions and start another Activity for result. Replies
 * never travel through return values or promises: they come back as events sent with
 * BTEventEmitter, either from callbacks or from the result listener that the constructor
 * registers. The result listener relies on state left by earlier calls, such as the ID-card side,
 * the speech recognizer, the license manager and the recorded file name, so each capture must be
 * started before its result arrives.
 */
package com.dorvoto.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.dorvoto.aliyunoss.AliOssUtils;
import com.dorvoto.aliyunoss.UploadFileUtil;
import com.dorvoto.camera.Camera1Activity;
import com.dorvoto.camera.Camera1Custom1Activity;
import com.dorvoto.download.DownloadFileManager;
import com.dorvoto.faceid.FaceIDActivity;
import com.dorvoto.floatwindow.FlowBarUtil;
import com.dorvoto.utils.NotificationUtils;
import com.dorvoto.utils.SaveImgUtil;
import com.dorvoto.utils.Utils;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.RecognizerUtil;
import com.baidu.speech.EventListener;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.fenteto.AndroidAlly.alipay.AlipayUtils;
import com.fenteto.AndroidAlly.wxapi.WXMethod;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.belnelor.fusedpay.entity.FusedPayRequest;
import com.belnelor.fusedpay.sdk.FusedPayApiFactory;
import com.megvii.demo.activity.IDCardDetectActivity;
import com.megvii.demo.utils.Configuration;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Service extends ReactContextBaseJavaModule implements ActivityEventListener {

    private static final int EXTERNAL_STORAGE_REQ_WRITE_EXTERNAL_STORAGE_CODE = 101;
    public static final int REQUESTFACEID = 101;
    public static boolean isSelectAlipay;

    /**
     * Doubles as the module name returned by getName, so JavaScript reaches these methods under
     * "Service".
     */
    private final String TAG = "Service";
    private ReactApplicationContext context;

    /**
     * Keeps the React context, for push aliasing and network checks, and wires up activity
     * results.
     */
    public Service(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // Registers the inner baseActivityEventListener rather than this object, so activity
        // results are handled there and the overrides below stay empty.
        context.addActivityEventListener(baseActivityEventListener);
    }

    /**
     * React Native uses this name to publish the module to JavaScript.
     */
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Left empty; results for request codes started here are processed by
     * baseActivityEventListener instead.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 设置极光推送别名
     */
    @ReactMethod
    public void setJPush(String userId) {
        // Binds userId as this device's push alias, so pushes can target the logged-in user.
        Log.d(TAG, "userId===========" + userId);
        JPushInterface.setAlias(context, 0, userId);
    }

    /**
     * 自定义相机请求码
     */
    private static final int OPEN_CUSTOM_CAMERA1_CODE = 201;
    private static final int OPEN_CUSTOM_CAMERA1_1_CODE = 202;
    /**
     * 自定义相机，主图
     */
    @ReactMethod
    public void showCamera6() {
        // Opens the main-image camera after camera and storage permissions are granted; the chosen
        // paths come back later as the mainImageListDone event via request code 201. Denial does
        // nothing and emits no event.
        LogUtils.i("============showCamera6()=============");
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        Intent cameraIntent = new Intent(currentActivity, Camera1Activity.class);
                        currentActivity.startActivityForResult(cameraIntent, OPEN_CUSTOM_CAMERA1_CODE);
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * 自定义相机，瑕疵图
     */
    @ReactMethod
    public void showCamera4() {
        // Same flow as showCamera6 but opens the flaw-image camera with code 202, so its result is
        // reported as flawImageListDone.
        LogUtils.i("============showCamera4()=============");
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        Intent cameraIntent = new Intent(currentActivity, Camera1Custom1Activity.class);
                        currentActivity.startActivityForResult(cameraIntent, OPEN_CUSTOM_CAMERA1_1_CODE);
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * 微信支付
     */
    @ReactMethod
    public void WeChatPay(ReadableMap readableMap) {
        // When the map holds an object under payData, that object is serialised to JSON and sent
        // to the fused payment SDK as a mini-program payment. When payData is missing or not an
        // object, the whole map goes to the direct WeChat pay path.
        if (readableMap == null) {
            return;
        }
        // The cast assumes React Native passed its native map implementation; toHashMap and getMap
        // below rely on it.
        ReadableNativeMap readableNativeMap = (ReadableNativeMap) readableMap;
        if (readableNativeMap.toHashMap().containsKey("payData")) {//有 payData 时调融合支付
            ReadableNativeMap payDataReadableNativeMap;
            try {
                // getMap throws when payData holds a non-map value such as a string, which is what
                // routes that case to the catch fallback.
                payDataReadableNativeMap = readableNativeMap.getMap("payData");
            } catch (Exception e) {//payData 不是对象时直接调微信支付
                e.printStackTrace();
                WXMethod.jumpToBizPay(readableNativeMap);
                return;
            }
            if (payDataReadableNativeMap != null) {
                // Builds JSON from the nested map, e.g. {"orderNo":"A1"} becomes the string
                // {"orderNo":"A1"} handed over as the payment info.
                JSONObject jsonObj = new JSONObject(payDataReadableNativeMap.toHashMap());
                String payInfo = jsonObj.toString();
                LogUtils.i("payInfo===============" + payInfo);
                if (!TextUtils.isEmpty(payInfo)) {
                    invokeFusedPaySDK(FusedPayRequest.PLATFORM_WECHAT_MINI_PROGRAM, payInfo);
                } else {
                    WXMethod.jumpToBizPay(readableNativeMap);
                }
            }
        } else {
            WXMethod.jumpToBizPay(readableNativeMap);
        }
    }

    /**
     * Only logs the received map; no share action is taken here.
     */
    @ReactMethod
    public void toShare(ReadableMap readableMap) {
        if (readableMap == null) {
            return;
        }
        LogUtils.i("service", "readableMap==" + readableMap);
    }

    /**
     * 微信分享
     */
    @ReactMethod
    public void WeChatShare(ReadableMap readableMap) {
        // Passes the whole map unchanged to WXMethod.share; a null map is ignored.
        if (readableMap == null) {
            return;
        }
        LogUtils.i("service", "readableMap==" + readableMap);
        ReadableNativeMap readableNativeMap = (ReadableNativeMap) readableMap;
        WXMethod.share(readableNativeMap);
    }

    /**
     * 跳转微信小程序
     */
    @ReactMethod
    public void showWeChatMP(ReadableMap readableMap) {
        // 小程序原始id
        String mOriginId = "YOUR_MINI_PROGRAM_ORIGIN_ID";
        // 小程序路径
        String mPath = "pages/index/topic?id=127";
        // 小程序版本类型
        int versionType = 0;

        // The incoming map is not read; the mini-program id, path and version type are fixed
        // values set just above.
        WXMethod.sendToWXLaunchMiniProgram(mOriginId, mPath, versionType);
    }

    /**
     * 支付宝
     */
    @ReactMethod
    public void alipay(ReadableMap readableMap) {
        // Needs both a map and a live Activity, since the direct payment path needs the Activity.
        // With an object under payData, its JSON goes to the fused SDK as an Alipay mini-program
        // payment. Otherwise the direct Alipay utility gets the whole map.
        if (readableMap == null) {
            return;
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        //有 payData 时调融合支付
        if (readableMap.hasKey("payData")) {
            try {
                ReadableNativeMap readableNativeMap = (ReadableNativeMap) readableMap;
                ReadableNativeMap payDataReadableNativeMap = readableNativeMap.getMap("payData");
                if (payDataReadableNativeMap != null) {
                    JSONObject jsonObj = new JSONObject(payDataReadableNativeMap.toHashMap());
                    String payInfo = jsonObj.toString();
                    LogUtils.i("payInfo===============" + payInfo);
                    if (!TextUtils.isEmpty(payInfo)) {
                        invokeFusedAlipayPaySDK(FusedPayRequest.PLATFORM_ALIPAY_MINI_PROGRAM, payInfo);
                    } else {
                        AlipayUtils.alipayPay(currentActivity, readableNativeMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when payData is not a map; the direct payment is made only when it reads
                // as a non-empty string.
                String payDataStr = readableMap.getString("payData");
                if (!TextUtils.isEmpty(payDataStr)) {
                    AlipayUtils.alipayPay(currentActivity, (ReadableNativeMap) readableMap);
                }
            }

        } else {
            AlipayUtils.alipayPay(currentActivity, (ReadableNativeMap) readableMap);
        }
    }

    /**
     * 银联支付
     */
    @ReactMethod
    public void unionpay(ReadableMap readableMap) {
        // Union payment only happens through the fused SDK and only when payData is an object.
        // Without payData nothing is called and no event is sent. Any exception while reading or
        // paying sends PayDone with "failure".
        if (readableMap == null) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        LogUtils.i("service", "readableMap==" + readableMap);
        if (readableMap.hasKey("payData")) {
            try {
                ReadableNativeMap readableNativeMap = (ReadableNativeMap) readableMap;
                ReadableNativeMap payDataReadableNativeMap = readableNativeMap.getMap("payData");
                if (payDataReadableNativeMap != null) {
                    JSONObject jsonObj = new JSONObject(payDataReadableNativeMap.toHashMap());
                    String payInfo = jsonObj.toString();
                    LogUtils.i("payInfo===============" + payInfo);
                    if (!TextUtils.isEmpty(payInfo)) {
                        invokeFusedPaySDK(FusedPayRequest.PLATFORM_UNION_PAY, payInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                BTEventEmitter.sendEventToRn("PayDone", "failure");
            }
        }

    }


    /**
     * 下载图片到相册
     */
    @ReactMethod
    public void saveImage(final String url) {
        // Empty URLs and a missing Activity end the call silently; otherwise the image download
        // and save are left to SaveImgUtil.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        SaveImgUtil.onDownLoadImg(currentActivity, url);
    }

    /**
     * 下载文件
     */
    @ReactMethod
    public void download(ReadableArray readableArray) {
        // Converts the URL array to a list. The first URL alone decides how the whole batch is
        // handled.
        LogUtils.i(TAG, "readableArray==" + readableArray);
        if (readableArray == null || readableArray.size() == 0) {
            return;
        }
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        List<String> fileLists = new ArrayList<>();
        for (int i = 0; i < readableArray.size(); i++) {
            String url = readableArray.getString(i);
            fileLists.add(url);
        }
        // E.g. ["a.mp4","b.pdf"]: the first URL contains ".mp4", so both go through the video
        // downloader, and each call gets the batch size 2. With ["b.pdf","a.mp4"] both go to the
        // file manager as one list.
        if (fileLists.get(0).contains(".mp4")) {//下载视频
            for (int i = 0; i < fileLists.size(); i++) {
                SaveImgUtil.getInstance().onDownLoadVideo(currentActivity, fileLists.get(i), fileLists.size());
            }
        } else {//下载文件
            DownloadFileManager.getInstance().onDownLoadFile(currentActivity, fileLists);
        }

    }

    /**
     * Token from the most recent showAlive call.
     */
    private String currentToken;

    /**
     * 活体检测
     */
    @ReactMethod
    public void showAlive(final String token) {
        // Starts face liveness with the caller's token. Only a result with code 101 is turned into
        // aliveDoneData and aliveDoneToken events, or into aliveCancel when the activity returns
        // 200.
        currentToken = token;
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        LogUtils.iTag("zzf", "showAlive");
        if (currentActivity == null) {
            return;
        }

        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(currentActivity, FaceIDActivity.class);
                        intent.putExtra("token", token);
                        currentActivity.startActivityForResult(intent, REQUESTFACEID);
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * Request code for the ID-card scan page. The static cardType below records which side was
     * requested, and the result handler reads it to name the output files and events.
     */
    private static final int INTO_IDCARDSCAN_PAGE = 100;

    /**
     * 是否是身份证正面 还是反面
     */
    private static int cardType;

    /**
     * 身份证正面
     */
    @ReactMethod
    public void showID0() {
        // Sets front side (1) before the permission request, so the scan result is later reported
        // as IDPositiveDone plus IDPositivePortraitDone.
        cardType = 1;

        final Activity currentActivity = getCurrentActivity();
        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        // Configures the scanner for landscape and the chosen side, then checks or
                        // fetches the license before the scan activity opens.
                        Configuration.setIsVertical(currentActivity, false);
                        Configuration.setCardType(currentActivity, cardType);
                        startGetLicense(currentActivity);
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * 身份证反面
     */
    @ReactMethod
    public void showID1() {
        // Back side (2); its result is reported only as IDNegativeDone, with no portrait image.
        cardType = 2;
        final Activity currentActivity = getCurrentActivity();
        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        Configuration.setIsVertical(currentActivity, false);
                        Configuration.setCardType(currentActivity, cardType);
                        startGetLicense(currentActivity);
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }


    /**
     * 获取当前网络状态
     */
    @ReactMethod
    public void startMonitoring() {
        // Maps the numeric type from Utils.getAPNType to the string sent as NetStatusChanged: 0 →
        // "0", 1 → "2", 2 to 4 → "1". Any other value leaves netType empty, and the event is still
        // sent.
        String netType = "";
        int apnType = Utils.getAPNType(context);
        Log.i(TAG, "netType======================" + apnType);
        switch (apnType) {
            case 0:
                netType = "0";
                break;
            case 1:
                netType = "2";
                break;
            case 2:
            case 3:
            case 4:
                netType = "1";
                break;
        }
        BTEventEmitter.sendEventToRn("NetStatusChanged", netType);
    }

    /**
     * 语音识别事件回调
     */
    EventListener eventListener = new EventListener() {
        // Only "asr.partial" events are inspected for results; any other event name is just logged
        // with its params and data length.
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            String logTxt = "name: " + name;
            if (name.equals("asr.partial")) {
                if (params == null || params.isEmpty()) {
                    return;
                }
                // The checks run in order, so params containing both nlu_result and final_result
                // are treated as NLU output and are not delivered to RN.
                if (params.contains("\"nlu_result\"")) {
                    if (length > 0 && data.length > 0) {
                        // The NLU text lies in data, from offset for length bytes, not in params.
                        logTxt += ", 语义解析结果：" + new String(data, offset, length);
                    }
                } else if (params.contains("\"partial_result\"")) {
                    logTxt += ", 临时识别结果：" + params;
                } else if (params.contains("\"final_result\"")) {
                    logTxt += ", 最终识别结果：" + params;

                    //把最终识别结果发送给RN
                    RecogResult recogResult = RecogResult.parseJson(params);
                    // Only the first recognition candidate is sent, as IdentifyDone; an empty
                    // result array would make the index fail.
                    String[] results = recogResult.getResultsRecognition();

                    BTEventEmitter.sendEventToRn("IdentifyDone", results[0]);

                    // Releases the recognizer once a final result arrives, so each startIdentify
                    // call yields at most one IdentifyDone.
                    if (recognizerUtil != null) {
                        recognizerUtil.release();
                    }
                } else {
                    logTxt += " ;params :" + params;
                    if (data != null) {
                        logTxt += " ;data length=" + data.length;
                    }
                }
            } else {
                if (params != null && !params.isEmpty()) {
                    logTxt += " ;params :" + params;
                }
                if (data != null) {
                    logTxt += " ;data length=" + data.length;
                }
            }
            printLog(logTxt);
        }
    };

    /**
     * The one recognizer in use. startIdentify replaces it, and endIdentify and the final-result
     * handler release it.
     */
    private RecognizerUtil recognizerUtil = null;
    private static final int ALIVIDEOUPLOAD_REQUEST_CODE = 1001;

    /**
     * 内部打印的日志
     *
     * @param text 相关内容
     */
    private void printLog(String text) {
        // Appends a newline and logs under the class name instead of TAG.
        text += "\n";
        Log.i(getClass().getName(), text);
    }


    /**
     * 开启语音识别
     */
    @ReactMethod
    public void startIdentify() {
        // Needs an Activity to build the recognizer and show the failure toast.
        Log.i(TAG, "===============startIdentify======================");
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        try {
            // Releases any earlier recognizer first, so two sessions never feed the same listener
            // at once.
            if (recognizerUtil != null) {
                recognizerUtil.release();
            }
            recognizerUtil = new RecognizerUtil(currentActivity, eventListener);
            recognizerUtil.start();
        } catch (Exception e) {
            e.printStackTrace();

            // When setup or start throws, the user is told and whatever recognizer was assigned is
            // released.
            Toast.makeText(currentActivity, "百度语音初始化失败", Toast.LENGTH_LONG).show();
            if (recognizerUtil != null) {
                recognizerUtil.release();
            }
        }

    }

    /**
     * 结束语音识别
     */
    @ReactMethod
    public void endIdentify() {
        // Stops recognition by releasing the recognizer. The field keeps its reference, so a later
        // release call may run again on the same object.
        Log.i(TAG, "===============endIdentify======================");
        try {
            if (recognizerUtil != null) {
                recognizerUtil.release();
            }
        } catch (Exception e) {
            // A failed release shows a toast if an Activity exists, then tries release once more.
            e.printStackTrace();
            final Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Toast.makeText(currentActivity, "语音识别取消失败", Toast.LENGTH_LONG).show();
            }
            if (recognizerUtil != null) {
                recognizerUtil.release();
            }
        }


    }

    /**
     * 获取推送状态，开启时返回0，未开启返回1
     */
    @ReactMethod
    public void getPushStatus() {
        // Reports notification permission as PushStatus, with "0" when enabled and "1" when
        // disabled.
        Log.i(TAG, "===============getPushStatus======================");
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        // Uses the same check as getNotificationOpen but the opposite encoding, so JavaScript must
        // read each event by its own convention.
        if (NotificationUtils.isNotificationEnabled(currentActivity)) {
            BTEventEmitter.sendEventToRn("PushStatus", "0");
        } else {
            BTEventEmitter.sendEventToRn("PushStatus", "1");
        }

    }

    /**
     * 获取通知栏是否开启1 开启0 未开启
     */
    @ReactMethod
    public void getNotificationOpen() {
        // Reports the same notification state as NotificationOpen, with "1" when enabled and "0"
        // when disabled.
        Log.i(TAG, "===============getNotificationOpen======================");
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        if (NotificationUtils.isNotificationEnabled(currentActivity)) {
            BTEventEmitter.sendEventToRn("NotificationOpen", "1");
        } else {
            BTEventEmitter.sendEventToRn("NotificationOpen", "0");
        }

    }

    /**
     * 控制悬浮球的显示隐藏
     * '0'为隐藏悬浮球，'1'为显示悬浮球
     */
    @ReactMethod
    public void showKefu(final String isShow) {
        // Toggles the floating widget: "0" hides it, "1" shows it. Empty or other values do
        // nothing.
        Log.i(TAG, "===============showKefu======================" + isShow);
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(isShow)) {
            if ("0".equals(isShow)) {//隐藏
                // Posted to the UI thread because React methods run off the main thread and the
                // widget touches views.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FlowBarUtil.hide();
                    }
                });

            } else if ("1".equals(isShow)) {//显示
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FlowBarUtil.show();
                    }
                });
            }
        }
    }

    /**
     * Request code the result listener matches for recorded-video results, which then go into the
     * upload flow.
     */
    private static final int OPEN_CAMERA_VIDEO_CODE = 301;

    /**
     * 录制并上传视频
     */
    @ReactMethod
    public void uploadTestVideo(ReadableMap readableMap) {
        // First step of the video flow. It records a video named from the map's "name" entry; the
        // upload happens later, when the recording activity returns through the result listener.
        Log.i(TAG, "===============uploadVideo======================readableMap:" + readableMap);
        if (readableMap == null) {
            return;
        }
        //预先获取Activity,如果为null则不往下执行了
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        // Read before the permission prompt so the callback can hand it to UploadFileUtil, which
        // keeps it for the upload step.
        final String fileName = readableMap.getString("name");
        LogUtils.i("fileName=====" + fileName);

        // Microphone is requested along with camera and storage because video recording needs
        // audio.
        PermissionUtils.permission(PermissionConstants.MICROPHONE, PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        Log.i(TAG, "申请相机权限成功");
                        UploadFileUtil.getInstance().openCameraVideo(currentActivity, fileName);
                    }

                    @Override
                    public void onDenied() {
                        Log.i(TAG, "申请相机权限失败");
                    }
                }).request();

    }

    /**
     * Receives results for all activities started by this module and routes each by request code
     * and result code to the matching RN event. Each branch reads state prepared by the method
     * that launched it.
     */
    BaseActivityEventListener baseActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            LogUtils.iTag("zzfr", "onActivityResult");
            LogUtils.iTag("zzfrff", activity);

            if (requestCode == REQUESTFACEID && resultCode == Activity.RESULT_OK) {
                // data is assumed non-null for a successful liveness result; the output path and
                // the token echoed back are forwarded as two separate events.
                String dataPath = data.getStringExtra("dataPath");
                String token = data.getStringExtra("token");
                BTEventEmitter.sendEventToRn("aliveDoneData", dataPath);
                BTEventEmitter.sendEventToRn("aliveDoneToken", token);
            } else if (requestCode == INTO_IDCARDSCAN_PAGE && resultCode == Activity.RESULT_OK) {
                // The card image arrives as JPEG bytes in the intent; the side stored in cardType
                // decides which files and events are produced.
                byte[] byteImage = data.getByteArrayExtra("idcardimg_bitmap");
                // Front side: writes both the card image and the portrait crop to files and sends
                // their URIs. Any other cardType value sends nothing.
                if (cardType == 1) {
                    byte[] byteImage1 = data.getByteArrayExtra("portraitimg_bitmap");
                    File outputImage = Utils.byteToFile("IDPositiveDone.jpeg", byteImage);
                    File outputImage1 = Utils.byteToFile("IDPositivePortraitDone.jpeg", byteImage1);
                    BTEventEmitter.sendEventToRn("IDPositiveDone", UriUtils.file2Uri(outputImage).toString());
                    BTEventEmitter.sendEventToRn("IDPositivePortraitDone", UriUtils.file2Uri(outputImage1).toString());
                } else if (cardType == 2) {
                    // The back-side file name has no extension, unlike the front-side files.
                    File outputImage = Utils.byteToFile("IDNegativeDone", byteImage);
                    BTEventEmitter.sendEventToRn("IDNegativeDone", UriUtils.file2Uri(outputImage).toString());
                }
            } else if (requestCode == REQUESTFACEID && resultCode == 200) {
                // Liveness finished with result code 200: the user sees a retry message and RN
                // gets aliveCancel with an empty payload.
                ToastUtils.showLong("面部识别失败，请重试");
                BTEventEmitter.sendEventToRn("aliveCancel", "");
            } else if (requestCode == OPEN_CUSTOM_CAMERA1_CODE && resultCode == Activity.RESULT_OK) {
                //主图
                if (data != null && data.getBundleExtra("take_data") != null) {
                    // The camera returns its saved image paths in the save_img_path_list entry of
                    // the take_data bundle.
                    Bundle takeData = data.getBundleExtra("take_data");
                    final ArrayList<String> pathLists = takeData.getStringArrayList("save_img_path_list");
                    Log.i("pathLists", "pathLists======================" + pathLists);
                    // Converts the path list to a RN array so JavaScript receives an array of
                    // strings.
                    BTEventEmitter.sendEventToRn("mainImageListDone", Arguments.fromArray(pathLists.toArray(new String[0])));
                }
            } else if (requestCode == OPEN_CUSTOM_CAMERA1_1_CODE && resultCode == Activity.RESULT_OK) {
                //瑕疵图
                if (data != null && data.getBundleExtra("take_data") != null) {
                    // Same handling as the main-image branch, but the paths are sent as
                    // flawImageListDone.
                    Bundle takeData = data.getBundleExtra("take_data");
                    final ArrayList<String> pathLists = takeData.getStringArrayList("save_img_path_list");
                    Log.i("pathLists", "pathLists======================" + pathLists);
                    BTEventEmitter.sendEventToRn("flawImageListDone", Arguments.fromArray(pathLists.toArray(new String[0])));
                }
            } else if (requestCode == OPEN_CAMERA_VIDEO_CODE) {
                // Only a successful recording is uploaded; cancel and other codes are just logged.
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(TAG, "成功");
                    // Path and name come from UploadFileUtil's state, set when uploadTestVideo
                    // opened the recorder.
                    String filePath = UploadFileUtil.getInstance().getCurrentMediaPath();
                    final String fileName = UploadFileUtil.getInstance().getFileName();
                    LogUtils.i("filePath===" + filePath);
                    LogUtils.i("fileName===" + fileName);
                    // Both must be non-empty; otherwise the upload is skipped silently.
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
                        try {
                            // The loading dialog is shown before the async upload, and the success
                            // callback, the failure callback and the catch block below each hide
                            // it.
                            UploadFileUtil.getInstance().showLoading("上传中...");
                            AliOssUtils.getInstance().uploadFile(new AliOssUtils.UploadFileListener() {
                                                                     @Override
                                                                     public void uploadProgress(String filePath, long currentSize, long totalSize) {
                                                                         Log.i(TAG, "uploadProgress======================path:" + filePath + ",currentSize:" + currentSize + ",totalSize:" + totalSize);
                                                                     }

                                                                     @Override
                                                                     public void uploadSuccess(String objUrl) {
                                                                         UploadFileUtil.getInstance().hideLoading();
                                                                         Log.i(TAG, "uploadSuccess======================url:" + objUrl);

                                                                         // Reports the object name used for the upload, e.g.
                                                                         // name "v1" gives "v1.mp4", not the returned URL.
                                                                         BTEventEmitter.sendEventToRn("updateCheckVedioDone", fileName+".mp4");
                                                                     }

                                                                     @Override
                                                                     public void uploadFailed(String error) {
                                                                         // Upload failure only hides the loading dialog and
                                                                         // logs; RN gets no event.
                                                                         UploadFileUtil.getInstance().hideLoading();
                                                                         Log.i(TAG, "uploadFailed======================uploadFailed:" + error);
                                                                     }
                                                                 }
                                    , filePath, fileName + ".mp4");

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A synchronous error while starting the upload must hide the dialog
                            // here, because no callback will do it.
                            UploadFileUtil.getInstance().hideLoading();
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {

                    Log.i(TAG, "取消");
                } else {

                    Log.i(TAG, "失败");
                }
            }
        }
    };


    /**
     * 去启动身份证识别
     */
    public void startGetLicense(final Activity activity) {
        // Replaces the shared license manager on every call; getLicense reads this same field from
        // the background thread.
        mIdCardLicenseManager = new IDCardQualityLicenseManager(activity);
        // Stays 0 when the cached check throws, which sends the flow to the network path.
        long mHandler = 0;
        try {
            mHandler = mIdCardLicenseManager.checkCachedLicense();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A positive handle means a usable cached license, so the scan page opens at once.
        if (mHandler > 0) {
            Intent i1 = new Intent(activity, IDCardDetectActivity.class);
            activity.startActivityForResult(i1, INTO_IDCARDSCAN_PAGE);
        } else {
            // Fetching the license does network I/O, so it runs on a new thread instead of the
            // caller's.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        getLicense(activity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    private void getLicense(final Activity activity) {
        // Registers the license manager with a manager instance, then fetches a license over the
        // network using a context built from the device UUID.
        Manager manager = new Manager(activity);
        manager.registerLicenseManager(mIdCardLicenseManager);

        final String uuid = Configuration.getUUID(activity);
        manager.takeLicenseFromNetwork(mIdCardLicenseManager.getContext(uuid));
        LogUtils.iTag("zzf", mIdCardLicenseManager.checkCachedLicense());
        // Re-checks the cache after the fetch. If there is still no license, the scan never opens
        // and RN gets no event.
        if (mIdCardLicenseManager.checkCachedLicense() > 0) {
            // Hops back to the UI thread before starting the scan activity, since this runs on the
            // worker thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent i1 = new Intent(activity, IDCardDetectActivity.class);
                    activity.startActivityForResult(i1, INTO_IDCARDSCAN_PAGE);
                }
            });
        }
    }

    /**
     * License manager shared between startGetLicense and getLicense; it is valid only after
     * startGetLicense has assigned it.
     */
    private IDCardQualityLicenseManager mIdCardLicenseManager;

    /**
     * 调起快钱支付
     */
    private void invokeFusedPaySDK(String platform, String mpayInfo) {
        // Builds a fused payment request for the given platform and payment info and launches it
        // from the current Activity.
        FusedPayRequest request = new FusedPayRequest();
        request.setPlatform(platform);
        request.setMpayInfo(mpayInfo);
        // The callback scheme id selects the class that receives the payment result; it is the
        // only difference from invokeFusedAlipayPaySDK.
        request.setCallbackSchemeId("com.fenteto.AndroidAlly.belnelor.PayDemoResultActivity");
        FusedPayApiFactory.createPayApi(getCurrentActivity()).pay(request);
    }

    /**
     * 调起支付宝支付
     */
    private void invokeFusedAlipayPaySDK(String platform, String mpayInfo) {
        // Same request as invokeFusedPaySDK, used for Alipay mini-program payments.
        FusedPayRequest request = new FusedPayRequest();
        request.setPlatform(platform);
        request.setMpayInfo(mpayInfo);
        // Alipay results return through a separate result class, so this scheme id differs from
        // the one used for WeChat and union payments.
        request.setCallbackSchemeId("com.fenteto.AndroidAlly.belnelor.AlipayPayDemoResultActivity");
        FusedPayApiFactory.createPayApi(getCurrentActivity()).pay(request);
    }


}
