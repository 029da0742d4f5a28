/*
 * Hosts the React Native component "dorvoto" and listens on the default EventBus between onCreate
 * and onDestroy. A message with code 1 triggers FlowBarUtil.init on the main thread. Unregistering
 * in onDestroy makes the bus drop its reference to the destroyed activity.
 */
package com.dorvoto;

import android.os.Bundle;

import com.dorvoto.floatwindow.FlowBarUtil;
import com.facebook.react.ReactActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "dorvoto";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(EventBusMessage message) {
        // 1：RN 加载完成，显示悬浮球
        if (message.getCode() == 1) {
            FlowBarUtil.init(this);
        }
    }
}
