/*
 * Shows the load-more footer row. bind first hides both the spinner and the end-of-list text, then
 * shows the spinner while loading or the text when nothing more exists, and leaves both hidden
 * when the status is loaded or null.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class LoadMoreRecyclerViewHolder extends BaseRecyclerViewHolder<LoadMoreFooter> {
    /**
     * Copy of the status from the last bound footer, replaced on each bind.
     */
    public LoadMoreFooter.Status status;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.tv_to_top)
    TextView tvToTop;

    public LoadMoreRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.load_more, parent);
    }

    @Override
    public void bind(LoadMoreFooter data) {
        status = data.getStatus();
        tvToTop.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (status == LoadMoreFooter.Status.STATUS_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (status == LoadMoreFooter.Status.STATUS_NO_MORE) {
            tvToTop.setVisibility(View.VISIBLE);
        }
    }
}
