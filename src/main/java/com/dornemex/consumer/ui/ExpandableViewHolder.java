package com.dornemex.consumer.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * This class implements expand/collapse capabilities.
 *
 * @param <T> {@link AbstractExpandableItem} type implementation
 */
public abstract class ExpandableViewHolder<T extends AbstractExpandableItem> extends BaseRecyclerViewHolder<T> {
    private BaseExpandableRecyclerViewAdapter adapter;

    public ExpandableViewHolder(int resId, ViewGroup parent, BaseExpandableRecyclerViewAdapter adapter) {
        super(resId, parent);
        this.adapter = adapter;
    }

    /**
     * Expand or collapse the view when clicked
     */
    protected void toggleExpansion() {
        // Expansion state is looked up by adapter position. Clicking while the position is pending
        // (NO_POSITION) passes -1 to the adapter.
        int position = getAdapterPosition();

        // When the item is expanded but not collapsible on click, the branch falls through and
        // asks to expand it again, if expanding is allowed.
        if (isViewCollapsibleOnClick() && adapter.isExpanded(position)) {
            collapseView(position);
        } else if (isViewExpandableOnClick()){
            expandView(position);
        }
    }

    /**
     * Expands the view in the position specified
     */
    protected void expandView(int position) {
        adapter.expand(position, shouldNotifyParentOnClick(), getExpandCollapseDirection());
    }

    /**
     * Collapses the view in the position specified
     */
    protected void collapseView(int position) {
        adapter.collapse(position, shouldNotifyParentOnClick(), getExpandCollapseDirection());
    }

    /**
     * By default, the ExpandableViewHolder implements a click listener on the entire view
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        toggleExpansion();
    }

    //Overrideable
    protected int getExpandCollapseDirection() {
        return 1;
    }

    //Overrideable
    protected boolean isViewCollapsibleOnClick() {
        return true;
    }

    //Overrideable
    protected boolean isViewExpandableOnClick() {
        return true;
    }

    //Overrideable
    protected boolean shouldNotifyParentOnClick() {
        return true;
    }
}
