/*
 * Routes a payment request to one of several payment back ends by comparing its platform string,
 * then starts the matching external app, mini program, web flow or in-app activity. Each launcher
 * parses the request's JSON mpayInfo, builds the request that back end needs and hands it off. Any
 * validation, parse or launch failure ends in sendPayResult, which opens an activity in the host
 * app named by the request's callback id. Before dispatch, the shared PayStateStore singleton is
 * reset and given the platform, and some launchers also record an app id and callback id there.
 * handleIntent covers the return leg: it rebuilds a FusedPayResult from incoming extras and passes
 * it to the caller's handler.
 */
package com.belnelor.fusedpay.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.belnelor.feifanpay.entity.FeiFanPayRequest;
import com.belnelor.feifanpay.sdk.FeiFanPayApiFactory;
import com.belnelor.feifanpay.webview.jsBridge.BridgeWebView;
import com.belnelor.feifanpay.webview.jsBridge.UrlHandler;
import com.belnelor.fusedpay.entity.FusedPayRequest;
import com.belnelor.fusedpay.entity.FusedPayResult;
import com.belnelor.fusedpay.utils.FusedPayConstants;
import com.belnelor.fusedpay.utils.LogUtil;
import com.belnelor.fusedpay.utils.PayStateStore;
import com.belnelor.fusedpay.utils.QueryStringBuilder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class FusedPayApiImpl implements IFusedPayApi {

    /**
     * Used for every startActivity call, for creating the WeChat API and for package manager
     * lookups; its package name also forms the callback component.
     */
    private Context context;

    public FusedPayApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void pay(FusedPayRequest req) {
        // A null request returns with no callback at all, because the callback id can only come
        // from the request.
        if (req == null) {
            return;
        }

        String resultStatus = "";
        String resultMessage = "";

        if (!req.checkArgs()) {
            LogUtil.e("request parameter is not correct");
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
            return;
        }

        // Reset comes before setPlatform so values recorded by an earlier payment do not carry
        // into this one.
        PayStateStore.getInstance().reset();
        PayStateStore.getInstance().setPlatform(req.getPlatform());

        // Constants are compared with equals, so a null or unknown platform falls through to the
        // final else and gets the blank result.
        if (FusedPayRequest.PLATFORM_FFAN.equals(req.getPlatform())) {
            //feifanPay
            LogUtil.i("start launch feifan pay");
            launchFeiFanPay(req);

        } else if (FusedPayRequest.PLATFORM_WECHAT.equals(req.getPlatform())) {
            //wechatPay
            LogUtil.i("start launch wechat pay");
            launchWechatPay(req);

        } else if (FusedPayRequest.PLATFORM_ALIPAY.equals(req.getPlatform())) {
            //aliPay
            LogUtil.i("start launch alipay pay");
            launchAlipay(req);

        }else if (FusedPayRequest.PLATFORM_WECHAT_MINI_PROGRAM.equals(req.getPlatform())) {
            //wechatApplet
            LogUtil.i("start launch wechat mini program pay");
            launchWechatMiniProgram(req);

        }else if (FusedPayRequest.PLATFORM_ALIPAY_MINI_PROGRAM.equals(req.getPlatform())) {
            //aliApplet
            LogUtil.i("start launch alipay mini program pay");
            launchAlipayMiniProgram(req);

        } else if (FusedPayRequest.PLATFORM_UNION_PAY.equals(req.getPlatform())) {
            //unionPay
            //00:正式环境  01:测试环境
            LogUtil.i("start launch union pay");
            // mMode is static, so it keeps this choice for later requests until another union pay
            // request overwrites it; for example, isUnionPayTestEnv true selects
            // UNION_PAY_ENV_DEV.
            FusedPayConstants.mMode = req.isUnionPayTestEnv()
                    ? FusedPayConstants.UNION_PAY_ENV_DEV : FusedPayConstants.UNION_PAY_ENV_RELEASE;
            launchUnionPay(req);

        } else {
            LogUtil.e("pay platform does not exist: " + req.getPlatform());
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        }
    }


    /**
     * 调用飞凡SDK支付
     */
    private void launchFeiFanPay(FusedPayRequest req) {

        String resultStatus = "";
        String resultMessage = "";

        FeiFanPayRequest feiFanPayRequest = new FeiFanPayRequest();

        try {
            // authRef, merchantCode and appId are read with getString, which throws JSONException
            // when a key is missing; outTradeNo uses optString and becomes an empty string when
            // absent.
            JSONObject mpayObject = new JSONObject(req.getMpayInfo());

            feiFanPayRequest.setBillOrderNo(mpayObject.getString("authRef"));
            feiFanPayRequest.setMerchantCode(mpayObject.getString("merchantCode"));
            feiFanPayRequest.setAppID(mpayObject.getString("appId"));
            feiFanPayRequest.setOutTradeNo(mpayObject.optString("outTradeNo"));
            feiFanPayRequest.setMerchantId(req.getMerchantId());
            feiFanPayRequest.setCallbackSchemeId(req.getCallbackSchemeId());

            // Exceptions thrown by the factory or by pay itself are caught by the generic catch
            // below and reported through sendPayResult.
            FeiFanPayApiFactory.createFeiFanPayApi(context).pay(feiFanPayRequest);

        } catch (JSONException e) {
            LogUtil.e("launch ffanPay parse parameter error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        } catch (Exception e) {
            LogUtil.e("launch ffanPay error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        }
    }

    /**
     * 调用银联支付
     */
    private void launchUnionPay(FusedPayRequest req){

        // All union pay handling is left to UnionPayResultActivity, which receives the whole
        // request as an extra; nothing is stored in PayStateStore here apart from the platform set
        // in pay.
        Intent intent = new Intent(context, UnionPayResultActivity.class);
        intent.putExtra(FusedPayConstants.KEY_FUSEDPAYREQUEST, req);
        context.startActivity(intent);
    }

    /**
     * 调用微信支付
     */
    private void launchWechatPay(FusedPayRequest req) {

        String mpayInfo = req.getMpayInfo();

        String resultStatus = "";
        String resultMessage = "";

        try {
            // This probe checks at runtime that the WeChat SDK classes are present before PayReq
            // is touched; if they are missing, the blank result is sent and nothing else happens.
            Class.forName("com.tencent.mm.opensdk.modelpay.PayReq");
        } catch (ClassNotFoundException e) {
            LogUtil.e("wechat sdk is lack", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
            return;
        }

        PayReq payReq = new PayReq();

        try {
            JSONObject mpayObject = new JSONObject(mpayInfo);
            JSONObject wechatPayInfoObject = null;
            // getJSONObject throws JSONException when payInfo is absent or not an object, so that
            // case ends in the JSONException catch below.
            if (mpayObject.getJSONObject("payInfo") != null) {
                wechatPayInfoObject = mpayObject.getJSONObject("payInfo");

                // All seven values are required; note the JSON key paySign fills sign and package
                // fills packageValue.
                payReq.appId = wechatPayInfoObject.getString("appId");
                payReq.partnerId = wechatPayInfoObject.getString("partnerId");
                payReq.prepayId = wechatPayInfoObject.getString("prepayId");
                payReq.nonceStr = wechatPayInfoObject.getString("nonceStr");
                payReq.timeStamp = wechatPayInfoObject.getString("timeStamp");
                payReq.sign = wechatPayInfoObject.getString("paySign");
                payReq.packageValue = wechatPayInfoObject.getString("package");

                IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayInfoObject.getString("appId"));
                LogUtil.i("register appId:" + wechatPayInfoObject.getString("appId"));
                // The app id is registered with the WeChat API before any request is sent through
                // it.
                api.registerApp(wechatPayInfoObject.getString("appId"));

                // The app id and callback id are recorded in the shared store before the request
                // leaves, whether or not the client turns out to be installed.
                PayStateStore.getInstance().setWechatAppId(payReq.appId);
                LogUtil.i("pay callback id:" + req.getCallbackSchemeId());
                PayStateStore.getInstance().setCallbackSchemeId(req.getCallbackSchemeId());

                if (api.isWXAppInstalled()) {
                    api.sendReq(payReq);
                    return;
                }else {
                    LogUtil.e("wechat client is not installed or not support payment");
                    sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                    return;
                }

            }
        } catch (JSONException e) {
            LogUtil.e("launch wechatpay parse parameter error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        } catch (Exception e) {
            LogUtil.e("launch wechatpay error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        }
    }

    /**
     * 调用微信小程序
     */

    private void launchWechatMiniProgram(FusedPayRequest req) {

        String mpayInfo = req.getMpayInfo();

        String resultStatus = "";
        String resultMessage = "";

        try {
            Class.forName("com.tencent.mm.opensdk.modelpay.PayReq");
        } catch (ClassNotFoundException e) {
            LogUtil.e("wechat sdk is lack", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
            return;
        }

        try {
            JSONObject mpayObject = new JSONObject(mpayInfo);
            String appletInfo = "";
            String orderRequestInfo = "";

            // A missing key leaves the empty default, which the isEmpty check below then rejects.
            if(mpayObject.has("appletInfo")){
                appletInfo = mpayObject.getString("appletInfo");
            }
            if(mpayObject.has("orderRequestInfo")){
                orderRequestInfo = mpayObject.getString("orderRequestInfo");
            }

            if (TextUtils.isEmpty(appletInfo) || TextUtils.isEmpty(orderRequestInfo)) {
                LogUtil.i("call wechat applet params exception appletInfo=" + appletInfo + "=" + orderRequestInfo);
                sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                return;
            }

            // appletInfo is Base64 text of a JSON object; the bytes are turned into a string with
            // the platform default charset.
            JSONObject decodeObj = new JSONObject(new String(Base64.decode(appletInfo, Base64.DEFAULT)));

            // All five keys are read with getString, so any missing key throws, even though only
            // three of them are checked for emptiness next.
            String appId = decodeObj.getString("merchantAppId");
            String orderRequestEnv = decodeObj.getString("orderRequestEnv");
            String wechatAppletPath = decodeObj.getString("wechatAppletPath");
            String wechatAppletUserName = decodeObj.getString("wechatAppletUserName");
            String wechatAppletType = decodeObj.getString("wechatAppletType");

            if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(wechatAppletUserName) || TextUtils.isEmpty(wechatAppletPath)){
                LogUtil.i("call wechat applet params exception");
                sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                return;
            }
            // orderRequestEnv from the decoded applet info is copied into the order object, and
            // the whole object becomes the query string appended to the mini program path.
            JSONObject orderRequestObj = new JSONObject(orderRequestInfo);
            orderRequestObj.put("orderRequestEnv",orderRequestEnv);
            // getString makes orderRequestKey a required field here even though it is only logged.
            LogUtil.i("orderRequestKey="+orderRequestObj.getString("orderRequestKey"));
            String reqPath = wechatAppletPath + "?" + QueryStringBuilder.toQueryString(orderRequestObj);
            LogUtil.i("reqPath is:" + reqPath);

            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

            PayStateStore.getInstance().setWechatAppId(appId);
            LogUtil.i("pay callback id:" + req.getCallbackSchemeId());
            PayStateStore.getInstance().setCallbackSchemeId(req.getCallbackSchemeId());

            WXLaunchMiniProgram.Req wxLaunch = new WXLaunchMiniProgram.Req();
            wxLaunch.userName = wechatAppletUserName;
            wxLaunch.path = reqPath;
            // An unrecognised type string becomes 0 through parseMiniProgramType.
            wxLaunch.miniprogramType = parseMiniProgramType(wechatAppletType);
            if (api.isWXAppInstalled()) {
                api.sendReq(wxLaunch);
            } else {
                LogUtil.e("wechat client is not installed or not support payment");
                sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
            }
        } catch (JSONException e) {
            LogUtil.e("launch wechatpay parse parameter error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        } catch (Exception e) {
            LogUtil.e("launch wechatpay error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        }
    }

    /**
     * Maps "1" to 1 and "2" to 2; any other number (for example "3"), a non-numeric string or null
     * gives 0, because the parse exception is caught.
     */
    private int parseMiniProgramType(String wechatAppletType){
        int result = 0;
        try{
            int type = Integer.parseInt(wechatAppletType);
            switch (type){
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private void launchAlipayMiniProgram(FusedPayRequest req) {
        String mpayInfo = req.getMpayInfo();
        LogUtil.i("now launchAlipayMiniProgramPay");

        String resultStatus = "";
        String resultMessage = "";

        try {
            // The install check runs before any parsing, so a missing Alipay client is reported
            // even when mpayInfo is malformed.
            if (!isAlipayInstalled(context)) {
                LogUtil.e("alipay client is not installed");
                sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                return;
            }
            String appletInfo = "";
            String orderRequestInfo = "";
            LogUtil.i("mpayInfo is:" + mpayInfo);
            JSONObject mpayObject = new JSONObject(mpayInfo);

            // optString returns an empty string for a missing or null value, and the isEmpty check
            // below catches that.
            if (mpayObject.has("appletInfo")) {
                appletInfo = mpayObject.optString("appletInfo");
            }
            if (mpayObject.has("orderRequestInfo")) {
                orderRequestInfo = mpayObject.optString("orderRequestInfo");
            }

            if(TextUtils.isEmpty(appletInfo) || TextUtils.isEmpty(orderRequestInfo)){
                LogUtil.i("call alipay applet params exception appletInfo="+appletInfo+"="+orderRequestInfo);
                sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                return;
            }

            // Same Base64-wrapped JSON format as the WeChat mini program path; here all four
            // fields must be non-empty before going on.
            JSONObject appletInfoObj = new JSONObject(new String(Base64.decode(appletInfo, Base64.DEFAULT)));
            String alipayAppletID = appletInfoObj.optString("alipayAppletID");
            String orderRequestEnv = appletInfoObj.optString("orderRequestEnv");
            String alipayAppletPath = appletInfoObj.optString("alipayAppletPath");
            String appScheme = appletInfoObj.optString("appScheme");

            if( TextUtils.isEmpty(alipayAppletID) || TextUtils.isEmpty(alipayAppletPath) || TextUtils.isEmpty(appScheme) || TextUtils.isEmpty(orderRequestEnv)){
                LogUtil.i("call alipay applet params exception");
                sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                return;
            }
            JSONObject orderRequestInfoObj = new JSONObject(orderRequestInfo);
            orderRequestInfoObj.put("orderRequestEnv",orderRequestEnv);

            // The whole order JSON is URL-encoded so its braces, quotes and commas travel as the
            // single appPayRequest value.
            String orderEncode = urlEncode(orderRequestInfoObj.toString());
            // alipayAppletID, alipayAppletPath and appScheme are joined into the URL as they are,
            // without encoding.
            String intentUrl = "alipays://platformapi/startapp?appId="
                    + alipayAppletID + "&page="
                    + alipayAppletPath +"?appPayRequest=" + orderEncode + "&query=ap_framework_sceneId=1300&thirdPartSchema="
                    + appScheme + "://&ap_framework_sceneId=1300";
            // Only the callback id is stored for this path; no app id is recorded.
            PayStateStore.getInstance().setCallbackSchemeId(req.getCallbackSchemeId());
            // Because the URI does not start with intent:, parseUri returns an ACTION_VIEW intent
            // whose data is this alipays URL.
            Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
            context.startActivity(intent);
        }catch (JSONException e){
            LogUtil.e("launch alipay parse parameter error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        }catch (Exception e){
            LogUtil.e("launch alipay error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
        }
    }

    /**
     * 调用支付宝
     *
     * @param req FusedPayRequest参数
     */
    private void launchAlipay(final FusedPayRequest req) {

        String resultStatus = "";
        String resultMessage = "";

        try {
            JSONObject mpayObject = new JSONObject(req.getMpayInfo());
            String actionType = mpayObject.optString("actionType");
            // Only the ALIPAY_SCAN action is handled; any other value, including an absent
            // actionType (optString gives an empty string), goes to the else branch.
            if (FusedPayConstants.ALIPAY_SCAN.equals(actionType)) {
                String url = mpayObject.optString("payUrl");

                // The URL is checked before the install check, so an empty payUrl is reported even
                // when Alipay is missing.
                if (TextUtils.isEmpty(url)) {
                    LogUtil.e("alipay parameter is empty, can not launch alipay client");
                    sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                    return;
                }

                if (!isAlipayInstalled(context)) {
                    LogUtil.e("alipay client is not installed");
                    sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                    return;

                }

                LogUtil.i("alipay url: " + url);
                loadAlipayUrl(req, url);

            }else {
                LogUtil.e("this pay type not support: " + actionType);
                sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
            }

        } catch (JSONException e) {
            LogUtil.e("launch aliPay parse parameter error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);

        } catch (Exception e) {
            LogUtil.e("launch aliPay error", e);
            sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);

        }
    }

    /**
     * 用webview加载url,使webview加载支持自定义scheme协议的拦截处理类
     *
     * @param req FusedPayRequest参数
     * @param url 支付url
     */
    private void loadAlipayUrl(final FusedPayRequest req, String url) {
        // The web view is created here but never added to a layout; it exists only to load the pay
        // page so its URL handler can catch the redirect to the Alipay client.
        BridgeWebView webView = new BridgeWebView(context, null);
        // The scheme and handler are registered before loadUrl, so they are in place for the first
        // navigation.
        webView.addScheme("intent://platformapi");
        webView.addHybridUrlHandler(new UrlHandler() {
            @Override
            public String getUrlPath() {
                return "/startapp";
            }

            @Override
            public void handleUrl(Uri uri, Context context) {
                // The handler checks for platformapi/startapp again before acting, so other URLs
                // passed to it are ignored.
                if (uri != null && uri.toString().contains("platformapi/startapp")) {
                    String resultStatus = "";
                    String resultMessage = "";

                    try {
                        LogUtil.i("launch alipay client");
                        // Clearing the component and selector and adding CATEGORY_BROWSABLE makes
                        // the parsed URI resolve like a browser link, not open a component named
                        // inside it; setSelector only exists from API 15, hence the version guard.
                        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        // FusedPayApiImpl.this is needed because the handler's context parameter
                        // hides the field.
                        FusedPayApiImpl.this.context.startActivity(intent);
                    } catch (Exception e) {
                        // Only this failure sets a non-blank status, RESULT_ERROR_CODE_PAY.
                        resultStatus = FusedPayResult.RESULT_ERROR_CODE_PAY;
                        sendPayResult(req.getCallbackSchemeId(), resultStatus, resultMessage);
                        LogUtil.e("start aliQRPay  exception", e);
                    }
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean handleIntent(Intent intent, IFusedPayEventHandler handler) {
        // A null handler returns false before the intent is read.
        if (handler == null) {
            return false;
        }

        FusedPayResult result = new FusedPayResult();
        result.fromBundle(intent.getExtras());

        // The handler is called only when the rebuilt result passes checkArgs; otherwise it is not
        // called and false is returned.
        if (result.checkArgs()) {
            handler.onResponse(result);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens an explicit component in the host app's own package whose class name is the callback
     * id, so that id must be a fully qualified activity class in this package; status and message
     * go in as extras under the FusedPayResult keys.
     */
    void sendPayResult(String callbackSchemeId, String resultStatus, String resultMessage) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), callbackSchemeId));
        intent.putExtra(FusedPayResult.RESULT_STATUS, resultStatus);
        intent.putExtra(FusedPayResult.RESULT_MESSAGE, resultMessage);
        context.startActivity(intent);
    }

    /**
     * Reports whether any activity resolves an ACTION_VIEW intent for an alipays URI; no other
     * sign of the Alipay client is checked.
     */
    private boolean isAlipayInstalled(final Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Null or empty input returns an empty string, and so does any encoding exception after it is
     * logged.
     */
    private String urlEncode(final String originStr) {
        if(TextUtils.isEmpty(originStr)){
            return "";
        }
        try {
            // The string is turned into default-charset bytes, read back as UTF-8, then
            // form-encoded; for example {"a":1} becomes %7B%22a%22%3A1%7D, and spaces become +.
            return URLEncoder.encode(new String(originStr.getBytes(), "UTF-8"), "UTF-8");
        }catch (Exception e){
            LogUtil.e("encode param error",e);
            return "";
        }
    }
}
