package android.russmedia.com.newsportalapps_v3.listeners;

import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.helper.FlexibleFlexboxLayoutManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/*
	Usage:

		myList.addOnScrollListener(new ListOnScroll(layoutManager, myList, fragment) {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {

			}
		});
 */

public class ListOnScroll extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 10;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;

    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private RMFragment fragment;

    public ListOnScroll(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, RMFragment fragment) {

        this.layoutManager = layoutManager;

        this.recyclerView = recyclerView;

        this.fragment = fragment;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Stays 0 for any other layout manager, so loading then triggers only while the item count
        // is below visibleThreshold.
        int lastVisibleItemPosition = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }

        // With the "dashboard_new" preference on, a partly visible last item already counts, so
        // loading starts earlier than with the completely visible check.
        if (layoutManager instanceof FlexibleFlexboxLayoutManager) {
            if (!SharedPreferencesCache.getBoolean(recyclerView.getContext(), "dashboard_new", false)) {
                lastVisibleItemPosition = ((FlexibleFlexboxLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            } else {
                lastVisibleItemPosition = ((FlexibleFlexboxLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }

        int totalItemCount = layoutManager.getItemCount();

        // If the total item count has shrunk, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }
    /**
     * Override to page differently; by default the fragment is asked to load more and the page
     * number is not used.
     */
    public void onLoadMore(int page, int totalItemCount) {
        if (fragment != null) {
            fragment.loadmore();
        }
    }
}
