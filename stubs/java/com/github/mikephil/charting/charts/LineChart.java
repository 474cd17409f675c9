// Plain stand-in for the chart library's line chart view (MPAndroidChart 2.x API, not served): holds its data, axes and
// renderers and draws them; shows a window of the x values that is dragged sideways. No zoom, highlight, description or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A view that lays out padded content bounds, draws line data and its axes in them, and shows a
 * window of x indices no wider than the visible range, which horizontal drags move. Unlike the
 * library chart, it does not zoom, highlight, draw a description or animate.
 */
public class LineChart extends View implements LineDataProvider {

    private final float density = getResources().getDisplayMetrics().density;
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private final Legend mLegend = new Legend();
    private LineChartRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    private YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    private LineData mData;
    private float mExtraTopOffset, mExtraLeftOffset;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private boolean mDragEnabled = true;
    // the lowest x index in view, moved by dragging
    private float mLowestVisibleX = 0f;
    private float mLastTouchX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
        mXAxis.setValues(data.getXVals());
        mLowestVisibleX = 0f;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The legend is returned but never drawn by this chart, whereas the library chart draws its
     * legend.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    /** in dp */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset * density;
    }

    /** in dp */
    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset * density;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /**
     * This is empty in this stub. In the library it limits how far the user can zoom in.
     */
    public void setVisibleXRangeMinimum(float minXRange) {
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * This is ignored here. The library chart draws the description text in a corner of the view.
     */
    public void setDescription(String desc) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * This only redraws here, with the phase fixed at 1. The library animates the y values up from
     * zero over durationMillis with the given easing.
     */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    private float visibleXRange() {
        return Math.max(1f, Math.min(mVisibleXRangeMaximum, mData.getXValCount() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getXValCount() == 0) return;
        float range = visibleXRange();
        mLowestVisibleX = Math.max(0f, Math.min(mLowestVisibleX, mData.getXValCount() - 1 - range));
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());

        float xLabels = mXAxis.isEnabled() ? mXAxis.getTextSize() * 1.5f : 0f;
        float top = mExtraTopOffset + (mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabels : 0f) + 5f * density;
        float bottom = (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabels : 0f) + 5f * density;
        float left = mExtraLeftOffset + (mAxisLeft.isEnabled() ? mAxisLeft.getTextSize() * 3f : 5f * density);
        float right = mAxisRight.isEnabled() ? mAxisRight.getTextSize() * 3f : 5f * density;
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        mLeftAxisTransformer.prepareMatrixValuePx(mLowestVisibleX, range, mAxisLeft.getAxisMinValue(), mAxisLeft.getAxisRange());
        mRightAxisTransformer.prepareMatrixValuePx(mLowestVisibleX, range, mAxisRight.getAxisMinValue(), mAxisRight.getAxisRange());

        int minX = (int) Math.floor(mLowestVisibleX);
        int maxX = Math.min(mData.getXValCount() - 1, (int) Math.ceil(mLowestVisibleX + range));
        mRenderer.setXBounds(minX, maxX);
        mXAxisRenderer.setXBounds(minX, maxX);

        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragEnabled || mData == null || mViewPortHandler.contentWidth() <= 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mLowestVisibleX -= (event.getX() - mLastTouchX) / mViewPortHandler.contentWidth() * visibleXRange();
            invalidate();
        }
        mLastTouchX = event.getX();
        return true;
    }
}
