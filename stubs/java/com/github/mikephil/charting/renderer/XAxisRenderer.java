// Plain stand-in for the chart library's x axis renderer (MPAndroidChart 2.x API, not served): a label above (or below) each
// visible x index, after labelsToSkip, and a vertical grid line at each label.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mXAxis = xAxis;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        applyLabelStyle(mXAxis);
        float offset = mAxisLabelPaint.getTextSize() / 3f;
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            drawLabels(c, mViewPortHandler.contentTop() - offset, new PointF(0.5f, 1.0f));
        } else {
            drawLabels(c, mViewPortHandler.contentBottom() + offset, new PointF(0.5f, 0.0f));
        }
    }

    /** pos: y of the label line; anchor: which point of the label sits at (x, pos), (0.5, 1) = bottom centre */
    protected void drawLabels(Canvas c, float pos, PointF anchor) {
        float[] position = new float[2];
        for (int i = mMinX; i <= mMaxX; i += mXAxis.getLabelsToSkip() + 1) {
            position[0] = i;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsX(position[0])) {
                drawLabel(c, getLabel(i), position[0], pos, anchor);
            }
        }
    }

    /** the x value at index, through the axis' formatter */
    protected String getLabel(int index) {
        if (index < 0 || index >= mXAxis.getValues().size()) return "";
        String label = mXAxis.getValues().get(index);
        return mXAxis.getValueFormatter() != null ? mXAxis.getValueFormatter().getXValue(label, index, mViewPortHandler) : label;
    }

    protected void drawLabel(Canvas c, String label, float x, float y, PointF anchor) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(label);
        float height = fm.descent - fm.ascent;
        c.drawText(label, x - width * anchor.x, y - height * anchor.y - fm.ascent, mAxisLabelPaint);
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) return;
        float[] position = new float[2];
        for (int i = mMinX; i <= mMaxX; i += mXAxis.getLabelsToSkip() + 1) {
            position[0] = i;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsX(position[0])) {
                c.drawLine(position[0], mViewPortHandler.contentTop(), position[0], mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }
}
