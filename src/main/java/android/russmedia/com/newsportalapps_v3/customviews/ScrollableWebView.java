package android.russmedia.com.newsportalapps_v3.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that grows to the height of its content, so that the ScrollView around it (the
 * article page) does the scrolling and its height is the article's height.
 */
public class ScrollableWebView extends WebView {

    public ScrollableWebView(Context context) {
        super(context);
    }

    public ScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Integer.MAX_VALUE >> 2 (536870911) fits in the 30 size bits of a MeasureSpec, so it does not
     * spill into the two mode bits. The width spec is passed through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // as in misc.NonScrollListView: an AT_MOST height that never limits the content
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
