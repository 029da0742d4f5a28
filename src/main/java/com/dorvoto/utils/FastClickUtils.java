/*
 * Static click throttle for the whole process: a single timestamp guards all callers.
 */
package com.dorvoto.utils;

import android.os.SystemClock;

public class FastClickUtils {
    // 两次点击之间的最短间隔
    private static final int MIN_DELAY_TIME = 1000;
    /**
     * Starting one interval in the past lets the first call pass even when elapsedRealtime is
     * small: at 500 ms, 500 - (-1000) = 1500, which is at least 1000.
     */
    private static long lastClickTime = -MIN_DELAY_TIME;

    /**
     * 距上次点击已超过最短间隔时返回 true，可以继续执行
     */
    public static boolean isFastClick() {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = currentClickTime;
            return true;
        }
        return false;
    }
}
