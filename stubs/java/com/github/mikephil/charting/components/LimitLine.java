// Plain stand-in for the chart library's limit line (MPAndroidChart 2.x API, not served): a horizontal line at a value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    private final float mLimit;
    private int mLineColor = Color.rgb(237, 91, 91);

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }
}
