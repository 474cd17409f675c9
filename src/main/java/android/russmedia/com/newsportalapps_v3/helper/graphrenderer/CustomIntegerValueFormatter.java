/*
 * Turns chart axis values into whole-number labels with an optional unit after them. The chart
 * calls getXValue for x labels and getFormattedValue for y labels, and both use the format pattern
 * and unit set beforehand through the setters.
 */
package android.russmedia.com.newsportalapps_v3.helper.graphrenderer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Axis labels as whole numbers with a unit, e.g. the hour "7" as "07:00" or 12.4 degrees as "12°".
 */
public class CustomIntegerValueFormatter implements XAxisValueFormatter, YAxisValueFormatter {

    private DecimalFormat mFormat = new DecimalFormat("0");
    private String unit = "";

    public void setmFormat(DecimalFormat mFormat) {
        this.mFormat = mFormat;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
        try {
            // A label that is not an integer, such as "7.5" or "Mo", is returned unchanged.
            return mFormat.format(Integer.parseInt(original)) + unit;
        } catch (NumberFormatException e) {
            return original;
        }
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // Rounds first, so 12.5 becomes "13" before the unit is appended.
        return mFormat.format(Math.round(value)) + unit;
    }
}
