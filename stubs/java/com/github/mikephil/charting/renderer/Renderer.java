// Plain stand-in for the chart library's renderer base (MPAndroidChart 2.x API, not served).
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;

    /** first and last x index in view, set by the chart before each draw */
    protected int mMinX = 0;
    protected int mMaxX = 0;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void setXBounds(int minX, int maxX) {
        mMinX = minX;
        mMaxX = maxX;
    }
}
