// Plain stand-in for the chart library's y label formatter type (MPAndroidChart 2.x API, not served).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
