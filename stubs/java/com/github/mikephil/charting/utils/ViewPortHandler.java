// Plain stand-in for the chart library's view port (MPAndroidChart 2.x API, not served): the chart size and its content area in pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth, mChartHeight;

    /**
     * Only stores the size, so the content rect keeps its old bounds until restrainViewPort is
     * called; the library's version applies the current offsets again to the new size.
     */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /** offsets from the chart's edges to the content area */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public boolean isInBoundsLeft(float x) {
        return x >= mContentRect.left - 1f;
    }

    public boolean isInBoundsRight(float x) {
        return x <= mContentRect.right + 1f;
    }

    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsTop(float y) {
        return y >= mContentRect.top - 1f;
    }

    public boolean isInBoundsBottom(float y) {
        return y <= mContentRect.bottom + 1f;
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }
}
