// Plain stand-in for the chart library's line renderer (MPAndroidChart 2.x API, not served): one straight polyline per data set,
// filled below when asked; values and circles are not drawn.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each non-empty set as one straight path through its entries, mapped by its axis
 * transformer, clipped to the content and optionally filled to the bottom. drawValues and
 * drawExtras, which draw values and circles in the library, do nothing here.
 */
public class LineChartRenderer extends Renderer {

    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mChart = chart;
        mAnimator = animator;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStrokeWidth(2f * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public void drawData(Canvas c) {
        if (mChart.getLineData() == null) return;
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        float[] pts = new float[dataSet.getEntryCount() * 2];
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry e = dataSet.getEntryForIndex(i);
            pts[i * 2] = e.getXIndex();
            pts[i * 2 + 1] = e.getVal() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);

        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) line.lineTo(pts[i], pts[i + 1]);

        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        if (dataSet.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(pts[pts.length - 2], mViewPortHandler.contentBottom());
            fill.lineTo(pts[0], mViewPortHandler.contentBottom());
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(dataSet.getFillColor());
            mRenderPaint.setAlpha(dataSet.getFillAlpha());
            c.drawPath(fill, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(line, mRenderPaint);
        c.restore();
    }

    public void drawValues(Canvas c) {
    }

    public void drawExtras(Canvas c) {
    }
}
