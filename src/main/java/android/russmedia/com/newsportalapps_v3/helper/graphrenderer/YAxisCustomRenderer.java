package android.russmedia.com.newsportalapps_v3.helper.graphrenderer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Y axis renderer of the weather charts; it draws the axis as the chart's own renderer does.
 */
public class YAxisCustomRenderer extends YAxisRenderer {

    /**
     * This only passes its arguments on. Every part of the axis is drawn by YAxisRenderer.
     */
    public YAxisCustomRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }
}
