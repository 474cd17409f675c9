/*
 * Text view that paints rectangles behind each laid-out line before the text: a coloured box
 * around the line, or a strip under it when below is set, optionally over a white box. Styling
 * comes from four styleable attributes read in init. The colour falls back from the attribute to
 * the app config's base colour when hosted in an RMActivity, else to badge_bg. Offsets are
 * converted from dp with the system resources.
 */
package android.russmedia.com.newsportalapps_v3.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HeadlineTextView extends AppCompatTextView {

    private boolean below = false;
    private boolean underline = false;
    /**
     * Sentinel meaning no colour was given; draw then picks a fallback. The one-argument
     * constructor skips init, so every field keeps these defaults.
     */
    private int underlineColor = -999999;
    private boolean backgroundWhite = false;

    public HeadlineTextView(Context context) {
        super(context);
    }

    public HeadlineTextView(Context context, AttributeSet templateAttrs) {
        super(context, templateAttrs);
        init(context, templateAttrs, 0);
    }

    public HeadlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.HeadlineTextView, defStyle, 0);
        // Attributes are read by position: 0 white background, 1 underline, 2 below, 3 underline
        // colour.
        underline = a.getBoolean(1, false);
        below = a.getBoolean(2, false);
        underlineColor = a.getColor(3, -999999);
        backgroundWhite = a.getBoolean(0, false);

        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        int count = this.getLayout().getLineCount();
        Rect line = new Rect();
        Rect whiteLine = new Rect();

        int underLineColPar = 0;
        int whiteLineCol = 0;
        Paint rectPaint = new Paint();
        Paint whiteBgPaint = new Paint();
        whiteLineCol = getResources().getColor(R.color.white);
        whiteBgPaint.setColor(whiteLineCol);
        if (underlineColor != -999999) {
            underLineColPar = underlineColor;
            rectPaint.setColor(underLineColPar);
        } else {
            if (getContext() instanceof RMActivity) {
                underLineColPar = ((RMActivity) getContext()).getAppConfig().getBaseColor();
            } else {
                underLineColPar = getResources().getColor(R.color.badge_bg);
            }
            rectPaint.setColor(underLineColPar);
        }

        for (int i = 0; i < count; i++) {
            if (!below) {
                if (underline) {
                    // With below unset the box spans the full line from getLineTop to
                    // getLineBottom, less the added line spacing except on the last line, and
                    // reaches 4dp right of the line's left edge and 16dp past its right, whether
                    // or not underline is set. At density 2, a line from x 0 to 200 gives left 8
                    // and right 232.
                    line.bottom = (int) (this.getLayout().getLineBottom(i) - ((i + 1 == count) ? 0 : this.getLayout().getSpacingAdd()));
                    line.top = line.bottom - (line.bottom - this.getLayout().getLineTop(i));
                    line.left = (int) this.getLayout().getLineLeft(i) + Utils.dpToPx(Resources.getSystem(), 4);
                    line.right = (int) this.getLayout().getLineRight(i) + Utils.dpToPx(Resources.getSystem(), 16);
                } else {
                    line.bottom = (int) (this.getLayout().getLineBottom(i) - ((i + 1 == count) ? 0 : this.getLayout().getSpacingAdd()));
                    line.top = line.bottom - (line.bottom - this.getLayout().getLineTop(i));
                    line.left = (int) this.getLayout().getLineLeft(i) + Utils.dpToPx(Resources.getSystem(), 4);
                    line.right = (int) this.getLayout().getLineRight(i) + Utils.dpToPx(Resources.getSystem(), 16);
                }
            } else {
                // With below set, the rect keeps the text's horizontal extent and gets edges 5dp
                // and 10dp below the line bottom.
                line.bottom = this.getLayout().getLineBottom(i) + Utils.dpToPx(Resources.getSystem(), 5);
                line.top = line.bottom + Utils.dpToPx(Resources.getSystem(), 5);

                line.left = (int) this.getLayout().getLineLeft(i);
                line.right = (int) this.getLayout().getLineRight(i);
            }


            whiteLine.bottom = this.getLayout().getLineBottom(i);
            whiteLine.top = this.getLayout().getLineTop(i);
            whiteLine.left = (int) this.getLayout().getLineLeft(i) + Utils.dpToPx(Resources.getSystem(), 9);
            whiteLine.right = (int) this.getLayout().getLineRight(i) + Utils.dpToPx(Resources.getSystem(), 12);

            // The white box, full line height from 9dp right of the left edge to 12dp past the
            // right edge, is drawn first so the coloured rect lands on top of it.
            if (backgroundWhite) canvas.drawRect(whiteLine, whiteBgPaint);

            canvas.drawRect(line, rectPaint);
        }

        // Called last so the text is painted over both rectangles.
        super.draw(canvas);
    }

    public void setUnderLineColor(int col) {
        underlineColor = col;
    }


}
