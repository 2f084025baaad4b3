/*
 * Scroll listener for endless lists: it calls onLoadMore with the next page number once the user
 * scrolls near the end. A loading flag blocks further calls until the adapter's item count rises
 * above the count recorded at the last completed load. The layout manager is captured on the first
 * scroll state change, so onScrolled does nothing before the first drag or fling begins. Page 1 is
 * assumed loaded already, so the first call asks for page 2.
 */
package com.dornemex.consumer.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewLoadMoreListener extends RecyclerView.OnScrollListener {

    public static final int FIRST_PAGE = 1;

    private int lastItemCount = 0;
    private int page = FIRST_PAGE;
    private int visibleThreshold = 9;
    /**
     * Starts true so the first arrival of items counts as a finished load instead of triggering a
     * request.
     */
    private boolean loading = true;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Cached once; a layout manager swapped in later is not picked up.
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        if (layoutManager == null) return;

        int visibleItemCount = view.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemIndex = 0;

        int adjustedVisibleThreshold = this.visibleThreshold;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemIndex = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            adjustedVisibleThreshold = this.visibleThreshold * ((GridLayoutManager) layoutManager).getSpanCount();
        }

        // A rise in item count means the requested page has arrived. For example with
        // lastItemCount 0, a first page of 20 items sets loading to false and lastItemCount to 20.
        if (loading && (totalItemCount > lastItemCount)) {
            loading = false;
            lastItemCount = totalItemCount;
        }

        // Fires when the items not on screen fall within the threshold of the first visible
        // position. With 20 items, 6 visible, first visible 5 and threshold 9, 14 <= 14, so
        // onLoadMore(2) runs.
        if (!loading && totalItemCount > 0
                && (totalItemCount - visibleItemCount) <= (firstVisibleItemIndex + adjustedVisibleThreshold)) {
            onLoadMore(++page);
            loading = true;
        }
    }

    /**
     * loading is left as it is; with lastItemCount back at 0, the next non-empty list counts as a
     * finished load.
     */
    public void resetPage() {
        page = FIRST_PAGE;
        lastItemCount = 0;
    }

    /**
     * Set the current page of the list.  Default is 1.
     *
     * @param page Current page
     */
    public void setPage(int page) {
        // The stored value is the last page loaded, so the next onLoadMore receives one more; 0 or
        // less becomes FIRST_PAGE.
        this.page = page <= 0 ? FIRST_PAGE : page;
    }

    /**
     * The minimum amount of items to have below your current scroll position before loading more.
     *
     * @param visibleThreshold Number of items from the end of the list before onLoadMore(page) is called
     */
    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Receives the page after the last one requested; no further call comes until the item count
     * grows.
     */
    public abstract void onLoadMore(int page);
}
