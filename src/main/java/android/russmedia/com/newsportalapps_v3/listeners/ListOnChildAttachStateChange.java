package android.russmedia.com.newsportalapps_v3.listeners;

import android.russmedia.com.newsportalapps_v3.viewholder.RMRVViewHolder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells the list's view holders when their row is attached to or detached from the window, e.g. so
 * the sticky video widget can hand its player over to the activity while scrolled out.
 */
public class ListOnChildAttachStateChange implements RecyclerView.OnChildAttachStateChangeListener {

    private RecyclerView recyclerView;

    public ListOnChildAttachStateChange(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // The holder is looked up in the list given to the constructor, so this listener belongs
        // on that same list. Holders that are not RMRVViewHolder get no calls.
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder instanceof RMRVViewHolder) {
            ((RMRVViewHolder) holder).on_attach();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder instanceof RMRVViewHolder) {
            ((RMRVViewHolder) holder).on_detach();
        }
    }
}
