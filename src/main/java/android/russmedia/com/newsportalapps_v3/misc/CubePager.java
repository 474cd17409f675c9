/*
 * ViewPager whose own touch handling is switched off, so pages change only through code, with a
 * canScroll rule deciding which children keep horizontal drags.
 */
package android.russmedia.com.newsportalapps_v3.misc;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.R;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CubePager extends ViewPager {

    public CubePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        Log.i("ViewName", v.getClass().getName());

        // true means the child keeps the drag; the ignore list is read from resources on every
        // call and matched by full class name.
        if ((v != this) && (v instanceof ViewPager)) return true;

        List<String> ignoreItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.ignoreCubeSwipeItems)));
        if (ignoreItems.contains(v.getClass().getName())) return true;

        if (v instanceof WebView)
            return false;
        else
            return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false passes every touch to the children and never starts a page swipe.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }



}
