// Small working replacement for DiscreteScrollView's endless adapter (the library is not served): repeats the wrapped adapter's
// items without end; a DiscreteScrollView showing it starts in the middle, at the first real item.
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int CENTER = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter<T> wrapped;
    private DiscreteScrollView recyclerView;

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<T>(adapter);
    }

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> adapter) {
        wrapped = adapter;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        wrapped.onAttachedToRecyclerView(rv);
        // Unlike the library, which throws for any other RecyclerView, this stub just skips it.
        if (rv instanceof DiscreteScrollView) {
            recyclerView = (DiscreteScrollView) rv;
            if (getRealItemCount() > 0) rv.scrollToPosition(CENTER - CENTER % getRealItemCount());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        wrapped.onDetachedFromRecyclerView(rv);
        recyclerView = null;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        // One item also repeats here; the library loops only from two items up.
        return getRealItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getRealItemCount() {
        return wrapped.getItemCount();
    }

    /** the wrapped adapter's position shown at position */
    public int getRealPosition(int position) {
        return position % getRealItemCount();
    }

    public int getRealCurrentPosition() {
        return getRealPosition(recyclerView.getCurrentItem());
    }

    /** the position nearest to the current one that shows the wrapped adapter's realPosition */
    public int getClosestPosition(int realPosition) {
        int current = recyclerView.getCurrentItem();
        int n = getRealItemCount();
        int candidate = current - current % n + realPosition;
        if (candidate - current > n / 2) candidate -= n;
        else if (current - candidate > n / 2) candidate += n;
        return candidate;
    }
}
