/*
 * Robolectric tests of the WeChat integration: the pay request, the mini-program launch, sharing
 * an image, a video or a link, and the pay result screen. Each test drives AppHarness's service
 * and reads the intents the app starts from the application's shadow. FakeWeChat.install is what
 * makes the same call reach WeChat instead of being dropped or answered with a toast. Requests
 * whose image loads in the background are read with awaitSentToWeChat, and the others with
 * sentToWeChat.
 */
package com.fenteto.AndroidAlly.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvoto.AppHarness;
import com.dorvoto.FakeWeChat;
import com.dorvoto.R;
import com.facebook.react.bridge.Arguments;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private final AppHarness app = new AppHarness();

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each request is read
     * once and a later call sees only newer ones; null means nothing was started.
     */
    private Intent sentToWeChat() {
        return shadowOf(app.activity.getApplication()).getNextStartedActivity();
    }

    /** Waits for Glide's background load and the request it then sends. */
    private Bundle awaitSentToWeChat() throws Exception {
        // A one-slot array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals; the test thus returns the very intent the condition
        // saw.
        Intent[] sent = new Intent[1];
        AppHarness.await(() -> (sent[0] = sentToWeChat()) != null);
        return sent[0].getExtras();
    }

    @Test
    public void payRequestReachesWeChatWithTheAppIdOnlyWhenInstalled() throws Exception {
        Map<String, Object> pay = Map.of("partnerId", "p1", "prepayId", "wx42", "nonceStr", "n0", "timeStamp", "1700", "sign", "s1");
        app.service.WeChatPay(Arguments.makeNativeMap(pay));
        // Without the fake install the service starts no intent, so the next one is null.
        assertNull("WeChat is not installed", sentToWeChat());

        FakeWeChat.install(app.activity);
        app.service.WeChatPay(Arguments.makeNativeMap(pay));
        Bundle req = sentToWeChat().getExtras();
        // The app id comes from the service, not from the map, and packagevalue is the fixed
        // "Sign=WXPay" though the map has no such key.
        assertEquals("WX_APP_ID", req.getString("_wxapi_payreq_appid"));
        assertEquals("p1", req.getString("_wxapi_payreq_partnerid"));
        assertEquals("wx42", req.getString("_wxapi_payreq_prepayid"));
        assertEquals("n0", req.getString("_wxapi_payreq_noncestr"));
        assertEquals("1700", req.getString("_wxapi_payreq_timestamp"));
        assertEquals("s1", req.getString("_wxapi_payreq_sign"));
        assertEquals("Sign=WXPay", req.getString("_wxapi_payreq_packagevalue"));

        // pay data that is no map: the order is paid in WeChat as it stands
        Map<String, Object> withPayData = new HashMap<>(pay);
        withPayData.put("payData", "");
        app.service.WeChatPay(Arguments.makeNativeMap(withPayData));
        // The prepayId still goes through unchanged when payData is present but not a map.
        assertEquals("wx42", sentToWeChat().getExtras().getString("_wxapi_payreq_prepayid"));
    }

    @Test
    public void miniProgramTellsTheUserWithoutWeChatElseLaunchesIt() throws Exception {
        app.service.showWeChatMP(null);
        assertEquals("您还没有安装微信", AppHarness.toastText());

        FakeWeChat.install(app.activity);
        app.service.showWeChatMP(null);
        // Exactly one query reaches the fake; its path and id=127 appear even though the argument
        // was null.
        assertEquals(1, FakeWeChat.queries.size());
        assertTrue(FakeWeChat.queries.get(0), FakeWeChat.queries.get(0).contains("pages/index/topic?id=127"));
    }

    @Test
    public void shareSendsImageElseVideoElseLinkToTheChatOnlyForSession() throws Exception {
        byte[] png;
        try (InputStream in = app.activity.getResources().openRawResource(R.mipmap.icon_flow)) {
            png = in.readAllBytes();
        }
        // Port 0 takes any free port; the handler serves the icon's PNG bytes for every path, so
        // the image loads for both shares work without a network.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        FakeWeChat.install(app.activity);
        try {
            app.service.WeChatShare(Arguments.makeNativeMap(Map.of("imageUrl", base + "/a.png", "linkUrl", "https://l", "scene", "WXSceneSession")));
            // The image share has to wait for the background load before its request is sent.
            Bundle image = awaitSentToWeChat();
            assertEquals(SendMessageToWX.Req.WXSceneSession, image.getInt("_wxapi_sendmessagetowx_req_scene"));
            assertNotNull(image.getByteArray("_wximageobject_imageData"));

            app.service.WeChatShare(Arguments.makeNativeMap(Map.of("videoUrl", "https://v.mp4", "imgUrl", base + "/t.png", "linkUrl", "https://l")));
            Bundle video = awaitSentToWeChat();
            assertEquals("https://v.mp4", video.getString("_wxvideoobject_videoUrl"));
            assertNotNull("video thumbnail", video.getByteArray("_wxobject_thumbdata"));
            // No scene was given here, and the request still goes to the timeline.
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, video.getInt("_wxapi_sendmessagetowx_req_scene"));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
        // With no image or video the share falls back to a web page; nothing loads in the
        // background, so the request is read at once.
        app.service.WeChatShare(Arguments.makeNativeMap(Map.of("linkUrl", "https://l", "scene", "moments")));
        Bundle link = sentToWeChat().getExtras();
        assertEquals("https://l", link.getString("_wxwebpageobject_webpageUrl"));
        // The description is a fixed default, since the map gives none.
        assertEquals("链接", link.getString("_wxobject_description"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, link.getInt("_wxapi_sendmessagetowx_req_scene"));
    }

    /**
     * setup() takes the activity through create, start and resume before the response is handed to
     * onResp directly.
     */
    private WXPayEntryActivity respond(BaseResp resp) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        activity.onResp(resp);
        return activity;
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    @Test
    public void payResultScreenSendsPayDoneAndShowsTheOutcome() {
        PayResp paid = new PayResp();
        // errCode 0 shows success and sends "success"; the -2 below shows the cancel text and
        // sends "failure".
        paid.errCode = 0;
        respond(paid);
        assertEquals("支付成功", dialogMessage());
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        respond(cancelled);
        assertEquals("用户取消", dialogMessage());
        assertEquals(List.of("success", "failure"), app.events("PayDone"));

        // A share response to this screen finishes it without a further PayDone event, so the
        // count stays at two.
        WXPayEntryActivity shared = respond(new SendMessageToWX.Resp());
        assertTrue(shared.isFinishing());
        assertEquals(2, app.events("PayDone").size());
    }
}
