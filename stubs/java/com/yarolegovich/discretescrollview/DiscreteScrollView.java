// Small working replacement for DiscreteScrollView (the library is not served): a RecyclerView in a row that snaps its items
// to the centre (one item per fling), keeps the current item, transforms the items
// by their distance from the centre and reports scroll start, progress and end.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        /**
         * @param scrollPosition -1..1: how far the current item has moved towards newPosition, positive towards later items
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final LinearLayoutManager layoutManager;
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<ScrollStateChangeListener>();
    private final SnapHelper snapHelper = new PagerSnapHelper();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private int currentPosition = 0;
    private boolean centerPending = true;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        // Set through the plain RecyclerView method and not guarded: the library's view throws
        // when setLayoutManager is called on it, while here a later call would replace this
        // manager and leave layoutManager and the snap helper working on the old one.
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            private int lastState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (lastState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
                    for (ScrollStateChangeListener l : new ArrayList<ScrollStateChangeListener>(scrollStateChangeListeners)) {
                        l.onScrollStart(findViewHolderForAdapterPosition(currentPosition), currentPosition);
                    }
                } else if (newState == SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) currentPosition = layoutManager.getPosition(snapView);
                    for (ScrollStateChangeListener l : new ArrayList<ScrollStateChangeListener>(scrollStateChangeListeners)) {
                        l.onScrollEnd(findViewHolderForAdapterPosition(currentPosition), currentPosition);
                    }
                }
                lastState = newState;
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                applyItemTransformer();
                notifyScroll();
            }
        });
    }

    /** the centre of view, minus the centre of this view, in item widths */
    private float distanceFromCenter(View view) {
        return ((view.getLeft() + view.getRight()) / 2f - getWidth() / 2f) / Math.max(1, view.getWidth());
    }

    private void notifyScroll() {
        View current = layoutManager.findViewByPosition(currentPosition);
        if (current == null || scrollStateChangeListeners.isEmpty() || getAdapter() == null) return;
        float moved = -distanceFromCenter(current);
        if (moved == 0f) return;
        int newPosition = Math.max(0, Math.min(getAdapter().getItemCount() - 1, currentPosition + (moved > 0 ? 1 : -1)));
        float scrollPosition = Math.max(-1f, Math.min(1f, moved));
        for (ScrollStateChangeListener l : new ArrayList<ScrollStateChangeListener>(scrollStateChangeListeners)) {
            l.onScroll(scrollPosition, currentPosition, newPosition, findViewHolderForAdapterPosition(currentPosition), findViewHolderForAdapterPosition(newPosition));
        }
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, distanceFromCenter(child))));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View current = layoutManager.findViewByPosition(currentPosition);
        if (centerPending && current != null) {
            centerPending = false;
            int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, current);
            if (distance != null && (distance[0] != 0 || distance[1] != 0)) scrollBy(distance[0], distance[1]);
        }
        applyItemTransformer();
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        centerPending = true;
        super.scrollToPosition(position);
    }

    /** scrolls until the item at position is centred, taking itemTransitionTimeMillis per item passed */
    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                View current = layoutManager.findViewByPosition(currentPosition);
                int itemSize = current == null ? getWidth() : current.getWidth();
                return (int) Math.max(1, (long) itemTransitionTimeMillis * Math.abs(dx) / Math.max(1, itemSize));
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.recyclerViewOrientation);
    }

    /** the app passes false: a fling moves one item, as the snap helper does */
    public void setSlideOnFling(boolean slideOnFling) {
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformer();
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }
}
