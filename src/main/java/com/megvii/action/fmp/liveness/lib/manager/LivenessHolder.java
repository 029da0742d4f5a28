/*
 * Lazily creates one process-wide holder whose constructor builds a LivenessDetector, so every
 * caller of getInstance() shares the same public detector field.
 */
package com.megvii.action.fmp.liveness.lib.manager;

import com.megvii.action.fmp.liveness.lib.core.LivenessDetector;

public final class LivenessHolder {
    private static LivenessHolder instance;
    public LivenessDetector detector;

    public static synchronized LivenessHolder getInstance() {
        synchronized (LivenessHolder.class) {
            if (instance == null) {
                instance = new LivenessHolder();
            }
        }
        return instance;
    }

    private LivenessHolder() {
        detector = new LivenessDetector();
    }
}
