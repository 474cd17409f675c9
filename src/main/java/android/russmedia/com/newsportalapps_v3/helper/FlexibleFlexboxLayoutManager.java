package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * FlexboxLayoutManager that also takes rows whose layout params are not flexbox params (rows
 * inflated against the RecyclerView or without a parent): they are converted instead of failing
 * with a ClassCastException.
 */
public class FlexibleFlexboxLayoutManager extends FlexboxLayoutManager {

    public FlexibleFlexboxLayoutManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // RecyclerView.LayoutParams is itself a MarginLayoutParams, so it must be checked first to
        // keep its own fields.
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            return new LayoutParams(lp);
        }
    }
}
