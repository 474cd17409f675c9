// Plain stand-in for the chart library's axis renderer base (MPAndroidChart 2.x API, not served).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Gives axis renderers their transformer and shared paints: a faint grey grid, anti-aliased labels
 * styled from the axis, and 2-pixel limit lines.
 */
public abstract class AxisRenderer extends Renderer {

    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mLimitLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans) {
        super(viewPortHandler);
        mTrans = trans;
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setAlpha(90);
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint = new Paint();
        mLimitLinePaint.setStrokeWidth(2f);
    }

    /** takes the axis' label style into mAxisLabelPaint */
    protected void applyLabelStyle(AxisBase axis) {
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setColor(axis.getTextColor());
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public void renderLimitLines(Canvas c) {
    }
}
