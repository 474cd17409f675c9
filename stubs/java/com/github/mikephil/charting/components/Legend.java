// Plain stand-in for the chart library's legend (MPAndroidChart 2.x API, not served): the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
