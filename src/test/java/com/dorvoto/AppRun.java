/*
 * Starts MainActivity under Robolectric and prints, step by step, what a device launch sets up. It
 * prints the current activity, each registered native module, and whether the WeChat API object
 * exists for the derived app id. It then prints whether the floating button appears after the
 * JavaScript load signal, and the events emitted once monitoring starts. Each JavaScript call is
 * printed before it is invoked directly on its native module.
 */
package com.dorvoto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.dorvoto.rn.Service;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.fenteto.AndroidAlly.wxapi.WXMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (tools/start.sh): opens the app as a device would and prints what it did. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = activity.getReactContext();
        System.out.println("app started: " + activity.getPackageName() + ", activity " + context.getCurrentActivity());
        for (NativeModule module : context.getNativeModules()) {
            System.out.println("module registered: " + module.getName());
        }
        System.out.println("WeChat API registered for app id '" + WXMethod.getAppId(activity.getPackageName()) + "': "
                + (MainApplication.getWXApi() != null));
        System.out.println("JS: BTEventEmitter.notifyLoadOver()");
        context.getNativeModule(BTEventEmitter.class).notifyLoadOver();
        // Idling the main looper runs the work posted by notifyLoadOver, so the floating button
        // check sees its result.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("floating button shown: " + (activity.findViewById(R.id.flow_icon) != null));
        System.out.println("JS: Service.startMonitoring()");
        context.getNativeModule(Service.class).startMonitoring();
        // Printed without idling the looper again, so the list covers events emitted up to this
        // point, not work that is still posted.
        System.out.println("events sent to JS: " + context.getEmittedEvents());
    }
}
