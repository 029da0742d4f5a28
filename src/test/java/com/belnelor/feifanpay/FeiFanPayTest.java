/*
 * Robolectric tests of the pay SDK's public surface. They cover which screen pay() starts for a
 * given set of installed apps, the answer to an incomplete request, the minimum-version check,
 * handleIntent, and the bridge between the H5 pay page and native code. install() registers fake
 * packages, request() builds a complete order, and pay() reads back whatever activity the call
 * started. Each test therefore drives the real SDK and inspects only intents, loaded URLs and
 * activity state.
 */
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
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FeiFanPayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The version test installs the same package name again and again, each time with the version
     * under test.
     */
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
        // The callback scheme id is a class name; the H5 test checks that the final result intent
        // is addressed to that activity.
        request.setCallbackSchemeId(PayDemoResultActivity.class.getName());
        return request;
    }

    private Intent pay(FeiFanPayRequest request) {
        // the caller pays from its activity
        FeiFanPayApiFactory.createFeiFanPayApi(Robolectric.buildActivity(Activity.class).setup().get()).pay(request);
        // getNextStartedActivity removes the intent from the queue, so each pay() call returns the
        // intent that it started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void payPicksWandaThenBill99ThenTheH5Page() {
        // With no pay app installed, the H5 page is chosen and receives the request as a
        // parcelable extra.
        Intent h5 = pay(request());
        assertEquals(FeiFanH5PayActivity.class.getName(), h5.getComponent().getClassName());
        assertNotNull(h5.getParcelableExtra("key_pay_request"));

        install("com.bill99.belnelor", "2.9.3");
        Intent bill99 = pay(request());
        assertEquals("com.bill99.belnelor.sdk.SDKEntryActivity", bill99.getComponent().getClassName());

        // The second app wins once it is installed at the minimum version, even though the first
        // app is still present. Its intent carries the order number, the caller's package and a
        // 32-character sign.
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
        // An empty callback scheme id makes pay() answer at once with an intent that holds status
        // 300 and the incomplete-parameters message.
        request.setCallbackSchemeId("");
        Intent result = pay(request);
        assertEquals("300", result.getStringExtra("resultStatus"));
        assertEquals("参数不全", result.getStringExtra("resultMessage"));
    }

    @Test
    public void appVersionMustReachTheMinimum() {
        // The cases require a numeric, component-by-component comparison against 4.7.0. 4.10.1
        // passes although it sorts before 4.7.0 as text, and a single component 5 counts. A
        // non-numeric part or an empty name fails.
        String[][] cases = {{"4.6.9", "false"}, {"4.7.0", "true"}, {"4.10.1", "true"}, {"5", "true"}, {"4.x.0", "false"}, {"", "false"}};
        for (String[] c : cases) {
            install("com.wanda.app.wanhui", c[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), AppLauncher.isWandaInstalled(app));
        }
    }

    @Test
    public void handleIntentHandsTheResultOn() {
        Intent intent = new Intent().putExtra("resultStatus", "100").putExtra("billOrderId", "B1");
        FeiFanPayResult[] handled = new FeiFanPayResult[1];
        // With a handler, handleIntent returns true and passes a parsed result; the same intent
        // with a null handler gives false.
        assertTrue(FeiFanPayApiFactory.createFeiFanPayApi(app).handleIntent(intent, r -> handled[0] = r));
        assertNotNull(handled[0]);
        assertFalse(FeiFanPayApiFactory.createFeiFanPayApi(app).handleIntent(intent, null));
    }

    /** Sends a message as the pay page does. */
    private static void send(WebView webView, JSONObject message) {
        // The bridge message travels as a URI-encoded JSON query parameter of a custom-scheme URL,
        // which the page's WebViewClient intercepts.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bill99app://kuaiqianbao/sendMessage?parameters=" + Uri.encode(message.toString()));
    }

    /**
     * Sends a message as the pay page does and returns the text that the page's script is called
     * back with: the script's one argument, a string literal.
     */
    private static String message(WebView webView, JSONObject message) throws Exception {
        String before = shadowOf(webView).getLastLoadedUrl();
        send(webView, message);
        // The reply is loaded as a new javascript: URL, possibly after background work, so the
        // test waits for the last loaded URL to change instead of reading it at once.
        AppHarness.await(() -> !shadowOf(webView).getLastLoadedUrl().equals(before));
        String script = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:_belnelor._callback(";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(");"));
        String argument = script.substring(prefix.length(), script.length() - 2);
        assertTrue(script, argument.startsWith("\"") && argument.endsWith("\""));
        // JSONTokener reads the argument as a JSON string literal and undoes its escapes. A quoted
        // {\"a\":1} comes back as the plain text {"a":1}, which the caller then parses again.
        return (String) new JSONTokener(argument).nextValue();
    }

    /** The web view's debugging switch, as the device keeps it. */
    @Implements(WebView.class)
    public static class WebViewDebugging extends ShadowWebView {
        /**
         * The flag is static so the test can reset it before the page is built and read it
         * afterwards.
         */
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enable) {
            enabled = enable;
        }
    }

    @Test
    @Config(shadows = WebViewDebugging.class)
    public void h5PageAnswersItsBridgeFunctions() throws Exception {
        // the device has no Android id: the device id is made without it
        WebViewDebugging.enabled = false;
        FeiFanPayRequest request = request();
        // An apostrophe and a newline check that the value survives being embedded in the
        // callback's string literal.
        request.setMerchantName("Joe's\nshop");
        FeiFanH5PayActivity page = Robolectric.buildActivity(FeiFanH5PayActivity.class, pay(request)).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.example/prod/html/fft-pay-sdk-2.0/default.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse("a release build's pay page is not open to debugging", WebViewDebugging.enabled);
        // Each bridge call names a success callback id and an error callback id; the reply's
        // callbackId shows which one was used.
        JSONObject callbacks = new JSONObject().put("successCallbackId", "ok1").put("errorCallbackId", "err1");

        JSONObject order = new JSONObject(message(webView, new JSONObject().put("functionName", "getPaymentOrder").put("params", callbacks)));
        assertEquals("ok1", order.getString("callbackId"));
        assertEquals("B1", order.getJSONObject("result").getString("billOrderNo"));
        assertEquals("Joe's\nshop", order.getJSONObject("result").getString("merchantName"));
        assertEquals(32, order.getJSONObject("result").getString("sign").length());

        String device = message(webView, new JSONObject().put("functionName", "getDeviceInfo").put("params", callbacks));
        JSONObject info = new JSONObject(device).getJSONObject("result");
        assertEquals("Android", info.getString("osName"));
        assertEquals(36, info.getString("deviceId").length());

        // a page of the pay site whose path is that of the bridge is loaded as a page
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://pay.example/sendMessage?parameters=" + Uri.encode(callbacks.toString())));

        String unknown = message(webView, new JSONObject().put("functionName", "nope").put("params", callbacks));
        // An unknown function name is answered on the error callback, with a body that contains
        // 2000.
        assertTrue(unknown, unknown.contains("\"callbackId\":\"err1\"") && unknown.contains("2000"));

        send(webView, new JSONObject().put("functionName", "payResult")
                .put("params", new JSONObject().put("resultCode", "100").put("billOrderNo", "B1").put("resultMessage", "ok")));
        // payResult gets no script reply. Instead, the page starts the callback activity with the
        // result code as resultStatus and finishes itself.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(PayDemoResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("100", result.getStringExtra("resultStatus"));
        assertTrue(page.isFinishing());
    }
}
