// Stand-in for Megvii's liveness engine (a native detector that cannot be had here). Plain rule:
// a dark frame (mean luma under 16) holds no face and fails the detection; three lit frames in a
// row pass it. detectResult: 0 going on, 1 passed, 2 failed.
package com.megvii.action.fmp.liveness.lib.core;

import com.megvii.action.fmp.liveness.lib.result.FMPLivenessDetectResult;

import java.io.ByteArrayOutputStream;

public class LivenessDetector {
    public static final int DETECT_GOING = 0;
    public static final int DETECT_PASSED = 1;
    public static final int DETECT_FAILED = 2;
    private static final int STEPS = 3;

    private int step;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public void reset() {
        step = 0;
        data.reset();
    }

    public FMPLivenessDetectResult detect(byte[] nv21, int width, int height) {
        FMPLivenessDetectResult result = new FMPLivenessDetectResult();
        long luma = 0;
        int pixels = Math.min(width * height, nv21.length);
        for (int i = 0; i < pixels; i++) {
            luma += nv21[i] & 0xff;
        }
        result.qualityResult = pixels > 0 && luma / pixels >= 16 ? 0 : 1;
        if (result.qualityResult != 0) {
            result.detectResult = DETECT_FAILED;
            return result;
        }
        step++;
        data.write(nv21, 0, Math.min(64, nv21.length));
        result.currentStep = step;
        result.progress = step / (float) STEPS;
        result.detectResult = step >= STEPS ? DETECT_PASSED : DETECT_GOING;
        return result;
    }

    /** What the engine gathered for the server's check: samples of each passed frame. */
    public byte[] getLivenessData() {
        return data.toByteArray();
    }
}
