package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Image view that plays an animated GIF resource (the loading spinner) in a loop.
 */
public class GifImageView extends AppCompatImageView {

    /**
     * Inflated from XML only; this is the constructor the layout inflater calls.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts playing the GIF; calling it again with the same resource keeps the running animation.
     */
    public void setGifImageResource(int resId) {
        // Glide.with(this) ties the load to this view's lifecycle, and into(this) replaces any
        // earlier request on the same view.
        Glide.with(this).asGif().load(resId).into(this);
    }
}
