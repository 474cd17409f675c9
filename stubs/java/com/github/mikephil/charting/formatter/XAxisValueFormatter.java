// Plain stand-in for the chart library's x label formatter type (MPAndroidChart 2.x API, not served).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {

    /** original: the x value string of the data at index. */
    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
