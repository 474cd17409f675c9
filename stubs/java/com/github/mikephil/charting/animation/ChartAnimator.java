// Plain stand-in for the chart library's animator (MPAndroidChart 2.x API, not served): the phases stay at 1, nothing animates.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
