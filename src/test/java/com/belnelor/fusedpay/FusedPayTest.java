/*
 * Robolectric tests of the fused pay flows, called the way the React Native side calls them
 * through the Service module, plus the SDK factory used directly. Each test triggers a pay call
 * and takes the intent the SDK started from the application's queue. It then runs that screen as
 * the system would and checks the PayDone events sent to JavaScript and the latest dialog's
 * message. The AppHarness field starts MainActivity once per test instance and exposes the service
 * and the emitted events.
 */
package com.belnelor.fusedpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.belnelor.fusedpay.entity.FusedPayRequest;
import com.belnelor.fusedpay.sdk.FusedPayApiFactory;
import com.belnelor.fusedpay.sdk.UnionPayResultActivity;
import com.dorvoto.AppHarness;
import com.dorvoto.FakeWeChat;
import com.dorvoto.R;
import com.facebook.react.bridge.Arguments;
import com.fenteto.AndroidAlly.belnelor.AlipayPayDemoResultActivity;
import com.fenteto.AndroidAlly.belnelor.PayDemoResultActivity;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FusedPayTest {
    private final AppHarness app = new AppHarness();

    /**
     * Consumes the intent, so successive calls return successive starts, or null when none is
     * left.
     */
    private Intent started() {
        return shadowOf(app.activity.getApplication()).getNextStartedActivity();
    }

    private static String base64(JSONObject json) {
        // NO_WRAP keeps the encoded text on one line; the bytes use the platform's default
        // charset.
        return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
    }

    /** Runs the callback screen that the SDK started, as the system would. */
    private static <T extends Activity> void runCallback(Class<T> screen, Intent intent) {
        Robolectric.buildActivity(screen, intent).setup();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    private Map<String, Object> weChatPayData(boolean withAppletInfo) throws Exception {
        // The mini-program fields travel base64-encoded in appletInfo, while orderRequestInfo
        // stays a plain JSON string that holds the order key.
        JSONObject applet = new JSONObject().put("merchantAppId", "wxm").put("orderRequestEnv", "prod")
                .put("wechatAppletPath", "pages/pay/index").put("wechatAppletUserName", "gh_1").put("wechatAppletType", "2");
        return withAppletInfo
                ? Map.of("appletInfo", base64(applet), "orderRequestInfo", "{\"orderRequestKey\":\"k1\"}")
                : Map.of("orderRequestInfo", "{\"orderRequestKey\":\"k1\"}");
    }

    @Test
    public void weChatMiniProgramLaunchesWithTheBuiltQueryElseTheCallbackFails() throws Exception {
        FakeWeChat.install(app.activity);
        // FakeWeChat, installed on the activity, records each launch query, so one entry means one
        // launch.
        app.service.WeChatPay(Arguments.makeNativeMap(Map.of("payData", weChatPayData(true))));
        assertEquals(1, FakeWeChat.queries.size());
        String query = FakeWeChat.queries.get(0);
        // The query joins the applet path with the order key from orderRequestInfo and the
        // environment from appletInfo: pages/pay/index?orderRequestKey=k1&orderRequestEnv=prod.
        assertTrue(query, query.contains("pages/pay/index?orderRequestKey=k1&orderRequestEnv=prod"));
        assertTrue(query, query.contains("gh_1"));

        // Without appletInfo, the SDK starts the callback screen with an empty status, which that
        // screen reports as failure.
        app.service.WeChatPay(Arguments.makeNativeMap(Map.of("payData", weChatPayData(false))));
        Intent callback = started();
        assertEquals(PayDemoResultActivity.class.getName(), callback.getComponent().getClassName());
        assertEquals("", callback.getStringExtra("resultStatus"));
        runCallback(PayDemoResultActivity.class, callback);
        assertEquals(List.of("failure"), app.events("PayDone"));
    }

    @Test
    public void alipayMiniProgramOpensAlipayWhenItResolvesElseTheCallbackFails() throws Exception {
        JSONObject applet = new JSONObject().put("alipayAppletID", "2021").put("orderRequestEnv", "prod")
                .put("alipayAppletPath", "pages/pay").put("appScheme", "sdfeng");
        Map<String, Object> payData = Map.of("appletInfo", base64(applet), "orderRequestInfo", "{\"orderRequestKey\":\"k2\"}");

        // Nothing resolves the alipays scheme yet, so the call falls back to the Alipay callback
        // screen, which reports failure.
        app.service.alipay(Arguments.makeNativeMap(Map.of("payData", payData)));
        Intent callback = started();
        assertEquals(AlipayPayDemoResultActivity.class.getName(), callback.getComponent().getClassName());
        runCallback(AlipayPayDemoResultActivity.class, callback);
        assertEquals(List.of("failure"), app.events("PayDone"));

        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        // Registering an activity for the scheme makes the next call start an intent whose data is
        // the mini-program URI.
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        app.service.alipay(Arguments.makeNativeMap(Map.of("payData", payData)));
        String uri = started().getDataString();
        assertTrue(uri, uri.startsWith("alipays://platformapi/startapp?appId=2021&page=pages/pay?appPayRequest="));
        // Decoded, the appPayRequest value is the order JSON, with orderRequestEnv from appletInfo
        // appended after orderRequestKey.
        assertTrue(uri, URLDecoder.decode(uri, "UTF-8").contains("{\"orderRequestKey\":\"k2\",\"orderRequestEnv\":\"prod\"}"));
    }

    @Test
    public void unionPayPaysInTheRequestedModeAndReportsThePluginsAnswer() throws Exception {
        // A bare tn first goes to the UnionPay result screen, which then starts the plugin for a
        // result with that tn.
        app.service.unionpay(Arguments.makeNativeMap(Map.of("payData", Map.of("tn", "tn-1"))));
        Intent union = started();
        assertEquals(UnionPayResultActivity.class.getName(), union.getComponent().getClassName());
        UnionPayResultActivity screen = Robolectric.buildActivity(UnionPayResultActivity.class, union).setup().get();
        ShadowActivity.IntentForResult toPlugin = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("tn-1", toPlugin.intent.getStringExtra("tn"));
        // Mode 00 is the default; the test-environment flag further down switches it to 01.
        assertEquals("00", toPlugin.intent.getStringExtra("mode"));

        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, toPlugin.intent).setup().get();
        // The plugin's own result code and intent are handed back to the screen, as the system
        // would deliver them.
        shadowOf(screen).receiveResult(toPlugin.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertTrue(screen.isFinishing());
        Intent callback = started();
        assertEquals(PayDemoResultActivity.class.getName(), callback.getComponent().getClassName());
        runCallback(PayDemoResultActivity.class, callback);
        // With this plugin answer, the callback screen shows the pay-failed text and sends
        // failure.
        assertEquals("支付失败", dialogMessage());
        assertEquals(List.of("failure"), app.events("PayDone"));

        FusedPayRequest test = new FusedPayRequest();
        test.setPlatform("5");
        test.setMpayInfo("tn-2");
        test.setUnionPayTestEnv(true);
        test.setCallbackSchemeId(PayDemoResultActivity.class.getName());
        // Platform 5 with the test-environment flag reaches the same result screen through the
        // factory.
        FusedPayApiFactory.createPayApi(app.activity).pay(test);
        screen = Robolectric.buildActivity(UnionPayResultActivity.class, started()).setup().get();
        assertEquals("01", shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("mode"));
    }

    @Test
    public void alipayWithoutPayDataGetsTheUnpaidAnswer() throws Exception {
        app.service.alipay(Arguments.makeNativeMap(Map.of("orderInfo", "o1")));
        // This answer arrives asynchronously, so the test runs the looper until the event appears
        // instead of reading the events at once.
        AppHarness.await(() -> !app.events("PayDone").isEmpty());
        assertEquals(List.of("failure"), app.events("PayDone"));
    }

    private void result(String status, String message) {
        // Starting the callback screen directly isolates how it maps a status and a message to a
        // dialog and an event.
        Intent intent = new Intent(app.activity, PayDemoResultActivity.class)
                .putExtra("resultStatus", status).putExtra("resultMessage", message);
        runCallback(PayDemoResultActivity.class, intent);
    }

    @Test
    public void callbackScreenTakesItsSuccessCodesAndShowsTheSdkMessageOtherwise() {
        // 00, 0 and 100 all count as success whatever the message. 500 shows the SDK's message,
        // and 200 with an empty message falls back to the pay-failed text.
        result("00", "");
        result("0", null);
        result("100", null);
        assertEquals("支付成功", dialogMessage());
        result("500", "余额不足");
        assertEquals("余额不足", dialogMessage());
        result("200", "");
        assertEquals("支付失败", dialogMessage());
        // There is one PayDone event per callback screen, in launch order.
        assertEquals(List.of("success", "success", "success", "failure", "failure"), app.events("PayDone"));
    }

    @Test
    public void unknownPlatformFailsAndHandleIntentHandsOnTheResult() {
        FusedPayRequest request = new FusedPayRequest();
        // Platform 9 has no route, so pay() starts the callback with an empty status.
        request.setPlatform("9");
        request.setMpayInfo("{}");
        request.setCallbackSchemeId(PayDemoResultActivity.class.getName());
        FusedPayApiFactory.createPayApi(app.activity).pay(request);
        Intent callback = started();
        assertEquals("", callback.getStringExtra("resultStatus"));

        String[] handled = new String[1];
        // With a status added, handleIntent passes it on through the handler and returns true; a
        // null handler gives false.
        callback.putExtra("resultStatus", "00");
        assertTrue(FusedPayApiFactory.createPayApi(app.activity).handleIntent(callback, r -> handled[0] = r.getResultStatus()));
        assertEquals("00", handled[0]);
        assertFalse(FusedPayApiFactory.createPayApi(app.activity).handleIntent(callback, null));
    }
}
