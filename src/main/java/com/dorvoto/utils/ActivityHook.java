/*
 * Uses reflection to reach Activity's private mActivityInfo and clear its fixed screen
 * orientation, only on API 26.
 */
package com.dorvoto.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.Field;

public class ActivityHook {
    /**
     * Android 8.0 上透明 Activity 固定方向会崩溃，此时把方向改为不指定
     */
    public static void hookOrientation(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        // Reflection failures, such as the field being absent, are logged and the orientation is
        // left as it was.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
