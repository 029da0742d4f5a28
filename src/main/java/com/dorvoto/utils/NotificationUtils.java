/*
 * Thin wrapper that asks NotificationManagerCompat whether the app may post notifications.
 */
package com.dorvoto.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    /**
     * 通知栏权限是否开启
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
