/*
 * Checks the device state Service reports to JavaScript: the network type after each change of
 * active network, and push and notification status against the notification setting. It also
 * checks the push alias written to the "jpush" preferences and speech recognition, whose result
 * comes from a system property cleared after each test.
 */
package com.dorvoto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.aip.asrwakeup3.core.recog.RecognizerUtil;
import com.dorvoto.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {
    private final AppHarness app = new AppHarness();

    @After
    public void clearUtterance() {
        System.clearProperty(RecognizerUtil.UTTERANCE_SETTING);
    }

    private void network(NetworkInfo info) {
        // Each call sets the active network and then runs startMonitoring, which sends one
        // NetStatusChanged event.
        ConnectivityManager manager = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
        app.service.startMonitoring();
    }

    @Test
    public void startMonitoringSendsTheNetworkType() {
        network(null);
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Traced in order: no network gives "0", wifi "2", LTE mobile "1", EDGE mobile "1" and
        // disconnected wifi "0". Mobile generations therefore share one value, and a disconnected
        // network counts as none.
        assertEquals(List.of("0", "2", "1", "1", "0"), app.events("NetStatusChanged"));
    }

    @Test
    public void pushAndNotificationStatusFollowTheNotificationSetting() {
        // The first pair runs with notifications in the device's starting state, the second after
        // disabling them. The two events move in opposite directions: PushStatus goes "0" to "1"
        // while NotificationOpen goes "1" to "0".
        app.service.getPushStatus();
        app.service.getNotificationOpen();
        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        app.service.getPushStatus();
        app.service.getNotificationOpen();
        assertEquals(List.of("0", "1"), app.events("PushStatus"));
        assertEquals(List.of("1", "0"), app.events("NotificationOpen"));
    }

    @Test
    public void setJPushHandsTheAliasToThePushSdk() {
        app.service.setJPush("user-42");
        assertEquals("user-42", app.activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void startIdentifySendsTheFinalResultOnceAndEndIdentifyReleases() {
        // The recognizer returns this property's text as its final result.
        System.setProperty(RecognizerUtil.UTTERANCE_SETTING, "你好世界");
        app.service.startIdentify();
        AppHarness.idle();
        assertEquals(List.of("你好世界"), app.events("IdentifyDone"));

        // Clearing the log means the "released" check can only match the second round.
        ShadowLog.clear();
        app.service.startIdentify();
        // endIdentify comes before the looper is idled, so the release lands before any result,
        // and the event count stays at 1.
        app.service.endIdentify();
        AppHarness.idle();
        assertEquals("a released recognizer sends nothing", 1, app.events("IdentifyDone").size());
        assertTrue(ShadowLog.getLogsForTag("RecognizerUtil").stream().anyMatch(l -> l.msg.equals("released")));
    }
}
