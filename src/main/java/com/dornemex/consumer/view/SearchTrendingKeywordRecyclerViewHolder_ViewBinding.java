/*
 * Finds the keyword TextView under source, stores it in the holder's public field, and lets unbind
 * clear it again. Both steps run on the UI thread.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SearchTrendingKeywordRecyclerViewHolder_ViewBinding implements Unbinder {
    private SearchTrendingKeywordRecyclerViewHolder target;

    @UiThread
    public SearchTrendingKeywordRecyclerViewHolder_ViewBinding(SearchTrendingKeywordRecyclerViewHolder target,
                                                      View source) {
        this.target = target;

        // Throws if source holds no view with this id or that view is not a TextView, so a broken
        // layout fails when the row is created rather than in bind.
        target.keywordTextView = Utils.findRequiredViewAsType(source, R.id.keyword_textview, "field 'keywordTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchTrendingKeywordRecyclerViewHolder target = this.target;
        // Clearing this.target before the field makes any later unbind throw instead of touching a
        // released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.keywordTextView = null;
    }
}
