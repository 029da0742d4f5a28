/*
 * Mutable result record with public fields; currentStep starts at -1 while the other three start
 * at zero, and toString prints all four.
 */
package com.megvii.action.fmp.liveness.lib.result;

public final class FMPLivenessDetectResult {
    public int currentStep = -1;
    public int detectResult;
    public float progress;
    public int qualityResult;

    @Override
    public final String toString() {
        return "FMPLivenessDetectResult{currentStep=" + this.currentStep + ", qualityResult=" + this.qualityResult + ", detectResult=" + this.detectResult + ", progress=" + this.progress + '}';
    }
}
