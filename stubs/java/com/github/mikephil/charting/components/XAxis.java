// Plain stand-in for the chart library's x axis (MPAndroidChart 2.x API, not served): labels are the data's x values.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    /**
     * Draws every label until set; MPAndroidChart skips overlapping labels by default.
     */
    private int mLabelsToSkip = 0;
    private XAxisValueFormatter mValueFormatter;
    private List<String> mValues = new ArrayList<String>();

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** 0 draws every label, 1 every second one, ... */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** the x values of the chart's data, set by the chart */
    public void setValues(List<String> values) {
        mValues = values;
    }

    public List<String> getValues() {
        return mValues;
    }
}
