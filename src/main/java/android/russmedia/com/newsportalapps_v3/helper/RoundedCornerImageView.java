package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that clips its picture to rounded corners, with the 36 px radius of the gradient
 * overlays laid over it in the V+ slider.
 */
public class RoundedCornerImageView extends AppCompatImageView {

    /**
     * In pixels, not dp, like the overlays it has to match.
     */
    private static final float RADIUS = 36.0f;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so that size changes are followed; the fields are reused so that
        // onDraw allocates nothing.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, RADIUS, RADIUS, Path.Direction.CW);
        // The clip has to be set before super draws the picture, or the corners would be painted.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
