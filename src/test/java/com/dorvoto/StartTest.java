/*
 * Boots MainActivity under Robolectric and checks its start-up wiring. The React context the
 * activity exposes must be the one the application keeps. It must hold three native modules in a
 * fixed order and point back to the activity. The WeChat API must exist and have broadcast its
 * registration. A second test drives the floating button through the load-over event, showKefu and
 * a tap. findFlowBar finds that button by walking the view tree.
 */
package com.dorvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.dorvoto.floatwindow.FlowBar;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityStartsWithTheThreeModulesAndWeChat() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = activity.getReactContext();
        assertSame(context, MainApplication.reactApplicationContext);
        List<String> names = new ArrayList<>();
        for (NativeModule module : context.getNativeModules()) {
            names.add(module.getName());
        }
        // List equality compares order as well as names, so a change in the order modules are
        // registered fails here.
        assertEquals(List.of("Service", "BTEventEmitter", "RNTEventEmitter"), names);
        assertSame(activity, context.getCurrentActivity());
        assertNotNull(MainApplication.getWXApi());
        boolean registered = false;
        // The OR over all sent broadcasts passes if any one carries the register action, wherever
        // it falls in the list.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            registered |= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(intent.getAction());
        }
        assertTrue("the WeChat API registered the app", registered);
    }

    @Test
    public void floatingButtonAppearsOnLoadOverAndFollowsShowKefu() {
        AppHarness app = new AppHarness();
        app.activity.getReactContext().getNativeModule(BTEventEmitter.class).notifyLoadOver();
        // The button is added from posted work, so the looper is idled before searching the view
        // tree. The same is done after each showKefu.
        AppHarness.idle();
        FlowBar flowBar = findFlowBar(app.activity.findViewById(android.R.id.content));
        assertNotNull("floating button added to the content", flowBar);
        assertEquals(View.VISIBLE, flowBar.getVisibility());

        app.service.showKefu("0");
        AppHarness.idle();
        // A value of "0" hides the button as INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, flowBar.getVisibility());
        app.service.showKefu("1");
        AppHarness.idle();
        assertEquals(View.VISIBLE, flowBar.getVisibility());

        View icon = flowBar.findViewById(R.id.flow_icon);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag. The button
        // answers with one gotoHotline event carrying an empty string.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(List.of(""), app.events("gotoHotline"));
    }

    /**
     * Depth-first, pre-order search that returns the first FlowBar met. A FlowBar root is returned
     * without looking inside it, and null means the tree holds none.
     */
    private static FlowBar findFlowBar(View view) {
        if (view instanceof FlowBar) {
            return (FlowBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FlowBar found = findFlowBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
