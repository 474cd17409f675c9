// Plain stand-in for the chart library's line data (MPAndroidChart 2.x API, not served): the x labels and the data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private final List<String> mXVals;
    private final List<ILineDataSet> mDataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public float getYMin() {
        // No data sets give Float.MAX_VALUE here; MPAndroidChart gives 0.
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) min = Math.min(min, set.getYMin());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) max = Math.max(max, set.getYMax());
        return max;
    }
}
