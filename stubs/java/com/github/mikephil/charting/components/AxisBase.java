// Plain stand-in for the chart library's axis base (MPAndroidChart 2.x API, not served): holds the axis style and its limit lines.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an axis's shared style (on or off, grid lines, text colour, typeface, text size in pixels)
 * and its limit lines, which renderers read.
 */
public abstract class AxisBase {

    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private int mTextColor = Color.BLACK;
    private Typeface mTypeface;
    private float mTextSize = 10f * Resources.getSystem().getDisplayMetrics().density;
    private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    /** size in dp */
    public void setTextSize(float size) {
        mTextSize = size * Resources.getSystem().getDisplayMetrics().density;
    }

    /** size in pixels */
    public float getTextSize() {
        return mTextSize;
    }

    public void addLimitLine(LimitLine l) {
        mLimitLines.add(l);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
