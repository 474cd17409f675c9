package android.russmedia.com.newsportalapps_v3.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a coloured box behind each line of the spanned text, widened by the padding on both sides.
 * The TextView needs a shadow layer with a radius of the padding, or the box is clipped.
 */
public class PaddingBackgroundColorSpan implements LineBackgroundSpan {

    private int backgroundColor;
    private int padding;
    private Rect rect;

    public PaddingBackgroundColorSpan(int backgroundColor, int padding) {
        this.backgroundColor = backgroundColor;
        this.padding = padding;
        this.rect = new Rect();
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {
        final int textWidth = Math.round(p.measureText(text, start, end));
        final int paintColor = p.getColor();
        rect.set(left - padding, top - (lnum == 0 ? padding / 2 : -(padding / 2)),
                left + textWidth + padding, bottom + padding / 2);
        p.setColor(backgroundColor);
        c.drawRect(rect, p);
        // The paint is shared with the text drawing, so its colour has to be put back.
        p.setColor(paintColor);
    }
}
