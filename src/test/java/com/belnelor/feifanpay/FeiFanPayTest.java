package com.belnelor.feifanpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnelor.feifanpay.entity.FeiFanPayRequest;
import com.belnelor.feifanpay.entity.FeiFanPayResult;
import com.belnelor.feifanpay.sdk.FeiFanH5PayActivity;
import com.belnelor.feifanpay.sdk.FeiFanPayApiFactory;
import com.belnelor.feifanpay.util.AppLauncher;
import com.dorvoto.AppHarness;
import com.fenteto.AndroidAlly.belnelor.PayDemoResultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeiFanPayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static FeiFanPayRequest request() {
        FeiFanPayRequest request = new FeiFanPayRequest();
        request.setBillOrderNo("B1");
        request.setMerchantCode("M1");
        request.setAppID("A1");
        request.setCallbackSchemeId(PayDemoResultActivity.class.getName());
        return request;
    }

    private Intent pay(FeiFanPayRequest request) {
        // the caller pays from its activity
        FeiFanPayApiFactory.createFeiFanPayApi(Robolectric.buildActivity(Activity.class).setup().get()).pay(request);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void payPicksWandaThenBill99ThenTheH5Page() {
        Intent h5 = pay(request());
        assertEquals(FeiFanH5PayActivity.class.getName(), h5.getComponent().getClassName());
        assertNotNull(h5.getParcelableExtra("key_pay_request"));

        install("com.bill99.belnelor", "2.9.3");
        Intent bill99 = pay(request());
        assertEquals("com.bill99.belnelor.sdk.SDKEntryActivity", bill99.getComponent().getClassName());

        install("com.wanda.app.wanhui", "4.7.0");
        Intent wanda = pay(request());
        assertEquals("com.feifan.pay.sub.paysdk.FfpayEntryActivity", wanda.getComponent().getClassName());
        assertEquals("B1", wanda.getStringExtra("billOrderNo"));
        assertEquals(app.getPackageName(), wanda.getStringExtra("appPackage"));
        assertEquals(32, wanda.getStringExtra("sign").length());
    }

    @Test
    public void requestWithoutCallbackIsAnsweredIncomplete() {
        FeiFanPayRequest request = request();
        request.setCallbackSchemeId("");
        Intent result = pay(request);
        assertEquals("300", result.getStringExtra("resultStatus"));
        assertEquals("参数不全", result.getStringExtra("resultMessage"));
    }

    @Test
    public void appVersionMustReachTheMinimum() {
        String[][] cases = {{"4.6.9", "false"}, {"4.7.0", "true"}, {"4.10.1", "true"}, {"5", "false"}, {"4.x.0", "false"}, {"", "false"}};
        for (String[] c : cases) {
            install("com.wanda.app.wanhui", c[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), AppLauncher.isWandaInstalled(app));
        }
    }

    @Test
    public void handleIntentHandsTheResultOn() {
        Intent intent = new Intent().putExtra("resultStatus", "100").putExtra("billOrderId", "B1");
        FeiFanPayResult[] handled = new FeiFanPayResult[1];
        assertTrue(FeiFanPayApiFactory.createFeiFanPayApi(app).handleIntent(intent, r -> handled[0] = r));
        assertNotNull(handled[0]);
        assertFalse(FeiFanPayApiFactory.createFeiFanPayApi(app).handleIntent(intent, null));
    }

    /** Sends a message as the pay page does. */
    private static void send(WebView webView, JSONObject message) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bill99app://kuaiqianbao/sendMessage?parameters=" + Uri.encode(message.toString()));
    }

    /** Sends a message as the pay page does and returns what the page is called back with. */
    private static String message(WebView webView, JSONObject message) throws Exception {
        String before = shadowOf(webView).getLastLoadedUrl();
        send(webView, message);
        AppHarness.await(() -> !shadowOf(webView).getLastLoadedUrl().equals(before));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void h5PageAnswersItsBridgeFunctions() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        FeiFanH5PayActivity page = Robolectric.buildActivity(FeiFanH5PayActivity.class, pay(request())).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.example/prod/html/fft-pay-sdk-2.0/default.html", shadowOf(webView).getLastLoadedUrl());
        JSONObject callbacks = new JSONObject().put("successCallbackId", "ok1").put("errorCallbackId", "err1");

        String order = message(webView, new JSONObject().put("functionName", "getPaymentOrder").put("params", callbacks));
        assertTrue(order, order.startsWith("javascript:_belnelor._callback("));
        assertTrue(order, order.contains("\"callbackId\":\"ok1\"") && order.contains("B1") && order.contains("\"sign\""));

        String device = message(webView, new JSONObject().put("functionName", "getDeviceInfo").put("params", callbacks));
        assertTrue(device, device.contains("\"deviceId\"") && device.contains("\"osName\":\"Android\""));

        String unknown = message(webView, new JSONObject().put("functionName", "nope").put("params", callbacks));
        assertTrue(unknown, unknown.contains("\"callbackId\":\"err1\"") && unknown.contains("2000"));

        send(webView, new JSONObject().put("functionName", "payResult")
                .put("params", new JSONObject().put("resultCode", "100").put("billOrderNo", "B1").put("resultMessage", "ok")));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(PayDemoResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("100", result.getStringExtra("resultStatus"));
        assertTrue(page.isFinishing());
    }
}
