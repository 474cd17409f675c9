// Plain stand-in for the chart library's y axis (MPAndroidChart 2.x API, not served): a fixed or data-derived value range.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private YAxisValueFormatter mValueFormatter;
    private boolean mCustomMin, mCustomMax;
    private float mAxisMinimum = 0f, mAxisMaximum = 1f;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMinValue() {
        return mAxisMinimum;
    }

    public float getAxisRange() {
        return mAxisMaximum - mAxisMinimum;
    }

    /** Sets the range from the data where no fixed minimum or maximum was given; called by the chart. */
    public void calculate(float dataMin, float dataMax) {
        // The exact data range is used here; MPAndroidChart pads it by 10% above and below by
        // default.
        if (!mCustomMin) mAxisMinimum = dataMin;
        if (!mCustomMax) mAxisMaximum = dataMax;
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(value, this);
        return value == Math.round(value) ? Integer.toString(Math.round(value)) : Float.toString(value);
    }
}
