// Plain stand-in for the chart library's value-to-pixel transformer (MPAndroidChart 2.x API, not served).
package com.github.mikephil.charting.utils;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;
    private float mXLow, mXRange = 1f, mYLow, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** The visible values: x indexes from xLow over xRange, y values from yLow over yRange; set by the chart. */
    public void prepareMatrixValuePx(float xLow, float xRange, float yLow, float yRange) {
        mXLow = xLow;
        mXRange = xRange > 0 ? xRange : 1f;
        mYLow = yLow;
        mYRange = yRange > 0 ? yRange : 1f;
    }

    /** Turns pairs of (x index, y value) into pixel positions, in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            // Unlike the library, no zoom or pan is applied here.
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - mXLow) / mXRange * mViewPortHandler.contentWidth();
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - mYLow) / mYRange * mViewPortHandler.contentHeight();
        }
    }
}
