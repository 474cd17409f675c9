/*
 * Extends the line renderer to paint a bitmap above chart points after the normal extras. The
 * caller supplies a list of bitmaps indexed like the entries, plus a step and a start index.
 * drawExtras walks each data set from the start index in that step, converts each entry's value to
 * pixels through the transformer of the set's axis, and draws the bitmap at visible points. The
 * list reference is shared with the caller, so entries added later appear on the next draw.
 */
package android.russmedia.com.newsportalapps_v3.helper.graphrenderer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

/**
 * Line renderer that also draws an icon (weather symbol, wind arrow) above the data points: one
 * per entry in the icon list (null for none), on every n-th entry from a start index on.
 */
public class LineChartCustomRenderer extends LineChartRenderer {

    private ArrayList<Bitmap> iconList;
    private int drawEveryXIcon = 1;
    private int startWithIconX = 0;
    /**
     * Fixed 24dp icon size, computed from the system display density when the renderer is created.
     */
    private final float iconSize = 24 * Resources.getSystem().getDisplayMetrics().density;

    public LineChartCustomRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * The list is kept, not copied: the caller fills it afterwards.
     */
    public void setIconList(ArrayList<Bitmap> iconList) {
        this.iconList = iconList;
    }

    public void setDrawEveryXIcon(int drawEveryXIcon) {
        this.drawEveryXIcon = drawEveryXIcon;
    }

    public void setStartWithIconX(int startWithIconX) {
        this.startWithIconX = startWithIconX;
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);
        if (iconList == null || mChart.getLineData() == null) return;
        float[] position = new float[2];
        for (ILineDataSet dataSet : mChart.getLineData().getDataSets()) {
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            // Stops at whichever runs out first, entries or icons; with start 1 and step 3 the
            // indices 1, 4, 7 and so on are visited. The step is expected to be at least 1, since
            // it is the loop increment.
            for (int i = startWithIconX; i < dataSet.getEntryCount() && i < iconList.size(); i += drawEveryXIcon) {
                Bitmap icon = iconList.get(i);
                if (icon == null) continue;
                Entry entry = dataSet.getEntryForIndex(i);
                position[0] = entry.getXIndex();
                // Scaling by the animator's y phase keeps the icon on the line while the line
                // animates in.
                position[1] = entry.getVal() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(position);
                // Only points scrolled out horizontally are skipped; vertical bounds are not
                // checked.
                if (!mViewPortHandler.isInBoundsX(position[0])) continue;
                // centred above the point
                c.drawBitmap(icon, null, new RectF(position[0] - iconSize / 2, position[1] - iconSize * 1.25f,
                        position[0] + iconSize / 2, position[1] - iconSize / 4), null);
            }
        }
    }
}
