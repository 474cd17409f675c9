// Plain stand-in for the chart library's line data set type (MPAndroidChart 2.x API, not served).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    float getYMin();

    float getYMax();

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawFilledEnabled();
}
