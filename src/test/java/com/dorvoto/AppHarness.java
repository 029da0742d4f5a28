package com.dorvoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvoto.rn.Service;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the app as a device does and reads what it sends to JavaScript. */
public final class AppHarness {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final Service service = activity.getReactContext().getNativeModule(Service.class);

    /** The payloads of the events of that name sent so far, oldest first. */
    public List<Object> events(String name) {
        List<Object> data = new ArrayList<>();
        for (ReactContext.Event event : activity.getReactContext().getEmittedEvents()) {
            if (event.name.equals(name)) {
                data.add(event.data);
            }
        }
        return data;
    }

    /** The text of the latest toast, or null before any; utilcode's ToastUtils shows it in a view of its own. */
    public static String toastText() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return text.getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, then once more for what was posted with it.
     * The condition reads only main-thread state or state that background work sets when it is done.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(20);
            idle();
        }
        idle();
    }
}
