/*
 * Replaces the x-axis label drawing. For each x index from the axis minimum to maximum that falls
 * horizontally inside the content area, it draws either the optional extra text one text line
 * above the label row or, for the "break" marker, a full-height separator line. It then draws the
 * regular label on every n-th index. The caller sets the extras map and the spacing before
 * drawing.
 */
package android.russmedia.com.newsportalapps_v3.helper.graphrenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis with the hour on every n-th entry and, per entry index, an extra text on a line above
 * it (the day, e.g. "Heute 02.05.") or, for "break", a vertical line where hours are missing.
 */
public class XAxisCustomRenderer extends XAxisRenderer {

    private SparseArray<String> xValsExtra;
    private int showEveryXLabel = 1;
    private int startWithLabelX = 0;

    public XAxisCustomRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    public void setxValsExtra(SparseArray<String> xValsExtra) {
        this.xValsExtra = xValsExtra;
    }

    public void setShowEveryXLabel(int showEveryXLabel) {
        this.showEveryXLabel = showEveryXLabel;
    }

    public void setStartWithLabelX(int startWithLabelX) {
        this.startWithLabelX = startWithLabelX;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, PointF anchor) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        // Height of one text line, used to lift the extra text directly above the hour label.
        float lineHeight = fm.descent - fm.ascent;
        float[] position = new float[2];
        for (int i = mMinX; i <= mMaxX; i++) {
            position[0] = i;
            mTrans.pointValuesToPixel(position);
            if (!mViewPortHandler.isInBoundsX(position[0])) continue;
            String extra = xValsExtra != null ? xValsExtra.get(i) : null;
            if ("break".equals(extra)) {
                c.drawLine(position[0], mViewPortHandler.contentTop(), position[0], mViewPortHandler.contentBottom(), mAxisLabelPaint);
            } else if (extra != null) {
                drawLabel(c, extra, position[0], pos - lineHeight, anchor);
            }
            // Indices are counted from the start index: with start 2 and step 3, index 5 gives 3 %
            // 3 == 0 and is labelled, while index 6 is not. Indices below the start also match
            // when the difference is a negative multiple of the step. The step must not be 0.
            if ((i - startWithLabelX) % showEveryXLabel == 0) {
                drawLabel(c, getLabel(i), position[0], pos, anchor);
            }
        }
    }
}
