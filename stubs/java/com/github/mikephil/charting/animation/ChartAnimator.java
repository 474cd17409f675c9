// Plain stand-in for the chart library's animator (MPAndroidChart 2.x API, not served): the phase stays at 1, nothing animates.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseY = 1f;

    public float getPhaseY() {
        return mPhaseY;
    }
}
