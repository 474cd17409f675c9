// Plain stand-in for the chart library's y axis renderer (MPAndroidChart 2.x API, not served): about six labels at round steps
// of the axis range, horizontal grid lines at them, and the axis' limit lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;

    /** the label values of the last computeAxis */
    protected float[] mEntries = new float[0];

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mYAxis = yAxis;
    }

    /** label values at a round step (1, 2 or 5 times a power of ten) within the axis range */
    public void computeAxis() {
        float min = mYAxis.getAxisMinValue(), range = mYAxis.getAxisRange();
        if (!(range > 0)) {
            mEntries = new float[0];
            return;
        }
        double raw = range / 5.0;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        // Only 1, 2, 5 or 10 times a power of ten here; MPAndroidChart also keeps steps starting
        // with 3 or 4.
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((min + range - first) / step) + 1;
        mEntries = new float[Math.max(0, n)];
        for (int i = 0; i < mEntries.length; i++) mEntries[i] = (float) (first + i * step);
    }

    /** pixel positions of the entries as pairs (x unused, y) */
    protected float[] getEntryPositions() {
        float[] positions = new float[mEntries.length * 2];
        for (int i = 0; i < mEntries.length; i++) positions[i * 2 + 1] = mEntries[i];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        computeAxis();
        applyLabelStyle(mYAxis);
        float xoffset = mAxisLabelPaint.getTextSize() / 3f;
        float fixedPosition;
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            fixedPosition = mViewPortHandler.contentLeft() - xoffset;
        } else {
            mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
            fixedPosition = mViewPortHandler.contentRight() + xoffset;
        }
        drawYLabels(c, fixedPosition, getEntryPositions(), mAxisLabelPaint.getTextSize() / 3f);
    }

    /** fixedPosition: x of the labels; positions: pairs (x, y) per entry; offset: added to each y */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        for (int i = 0; i < mEntries.length; i++) {
            c.drawText(mYAxis.getFormattedLabel(mEntries[i]), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isDrawGridLinesEnabled() || !mYAxis.isEnabled()) return;
        computeAxis();
        float[] positions = getEntryPositions();
        for (int i = 1; i < positions.length; i += 2) {
            c.drawLine(mViewPortHandler.contentLeft(), positions[i], mViewPortHandler.contentRight(), positions[i], mGridPaint);
        }
    }

    public void renderLimitLines(Canvas c) {
        float[] pts = new float[2];
        for (LimitLine l : mYAxis.getLimitLines()) {
            pts[1] = l.getLimit();
            mTrans.pointValuesToPixel(pts);
            if (!mViewPortHandler.isInBoundsY(pts[1])) continue;
            mLimitLinePaint.setColor(l.getLineColor());
            c.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mLimitLinePaint);
        }
    }
}
