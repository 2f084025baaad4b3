package com.dornemex.consumer.dortedor;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end. Pages count
 * from 0, the page already shown; each call of onLoadMore passes the next page. A list that
 * shrinks (e.g. was cleared) starts counting again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private final int visibleThreshold;

    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true because the first page is taken as loading. Nothing is asked for until the list
     * first grows.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = VISIBLE_THRESHOLD;
    }

    /**
     * In a grid the threshold counts rows, so it is scaled by the span count.
     */
    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // For example 3 spans give a threshold of 15 items, i.e. 5 rows.
        this.visibleThreshold = VISIBLE_THRESHOLD * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // A shrunk list resets the count. An empty list waits for its first page again; a shorter
        // non-empty one counts as loaded.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }

        // A page is done loading once the list grew.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // For example with 20 items and a threshold of 5, the next page is asked for once position
        // 16 is the last visible (16 + 5 > 20).
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Further scrolls ask for nothing until the list grows, so one page request is
            // outstanding at a time.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
