/*
 * Extends a list-backed recycler adapter so that rows implementing IExpandable can have their
 * child items spliced into, or cut out of, the flat item list, with RecyclerView notifications for
 * the affected range. expand and collapse look up the row by position and check it with
 * isExpandable. They use the row's own expanded flag so the same splice is not done twice, and the
 * direction decides whether the children sit before or after the parent. The item-based expand
 * overloads resolve the position with getGlobalPositionOf, and the shorter overloads default to
 * ABOVE.
 */
package com.dornemex.consumer.ui;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private static final String logTag = "BaseExpandableRecyclerViewAdapter";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpandCollapseDirection {
    }

    /**
     * Direction values for expand and collapse; any value other than ABOVE is treated as placing
     * the children after the parent.
     */
    public static final int ABOVE = 1;
    public static final int BELOW = 2;

    public int expand(@IntRange(from = 0) int positionToExpand) {
        // default insert above the given position
        return expand(positionToExpand, true, BaseExpandableRecyclerViewAdapter.ABOVE);
    }

    public int expand(T itemToExpand) {
        // default insert above the given position
        return expand(getGlobalPositionOf(itemToExpand),true, BaseExpandableRecyclerViewAdapter.ABOVE);
    }

    public int expand(T itemToExpand, boolean notify) {
        // default insert above the given position
        return expand(getGlobalPositionOf(itemToExpand), notify, BaseExpandableRecyclerViewAdapter.ABOVE);
    }


    /**
     * Expand the subItems of the specified expandable item at the given @param{position}.
     *
     * @param position position in data list to expand subItems..
     * @param direction insertion direction
     */

    public int expand(@IntRange(from=0) int position,
                      boolean notify,
                      @ExpandCollapseDirection int direction ) {
        T item = getItem(position);
        
        // A null row returns 0 as well, since instanceof is false for null.
        if(!isExpandable(item)) {
            return 0;
        }

        IExpandable expandable = (IExpandable)item;


        // A row with no children is reset to collapsed before returning 0.
        if (!hasSubItems(expandable)) {
            expandable.setExpanded(false);

            LogUtils.d(logTag, String.format("No subItems to Expand on position %s expanded %s",
                    String.valueOf(position),
                    String.valueOf(expandable.isExpanded())));

            return 0;
        }

        LogUtils.v(logTag,
                String.format("Request to Expand on position=%s expanded=%s",
                String.valueOf(position),
                String.valueOf(expandable.isExpanded())));
        

        int expandedSize = 0;

        if(!expandable.isExpanded()) {
            // Example: with the parent at 3 and two children, ABOVE inserts them at 3 and 4 and
            // pushes the parent to 5, while BELOW inserts them at 4 and 5 and the parent stays at
            // 3.
            int insertPosition =
                    (direction == BaseExpandableRecyclerViewAdapter.ABOVE)? position: position+1;

            List<T> subItems = getSubItemsOrEmpty(expandable);

            this.getItems().addAll(insertPosition, subItems);

            expandedSize = subItems.size();
            expandable.setExpanded(true);

            // The notify flag only controls the change event for the position passed in; the range
            // insertion is always reported.
            if(notify) {
                notifyItemChanged(position);
            }
            notifyItemRangeInserted(insertPosition, expandedSize);

            LogUtils.d(logTag,
                    String.format("%s subItems on position=%s",
                    String.valueOf(expandedSize),
                    String.valueOf(position)
                    ));
        }

        return expandedSize;
    }

    public boolean hasSubItems(IExpandable expandable) {
        return expandable != null && expandable.getSubItems() != null
                && expandable.getSubItems().size() > 0;
    }

    public final int getGlobalPositionOf(T item) {
        // Returns -1 for null or for an item not in the list; the lookup uses equals, so the first
        // equal entry wins.
        return (item != null)? getItems().indexOf(item): -1;
    }

    public int collapse(@IntRange(from = 0) int position, boolean notify, @ExpandCollapseDirection int direction) {
        T item = getItem(position);
        if(!isExpandable(item)) return 0;

        IExpandable expandable = (IExpandable)item;

        List<T> subItems = getSubItemsOrEmpty(expandable);
        int size = subItems.size();

        LogUtils.d(logTag,
                String.format("Request to Collapse on position=%s expanded=%s",
                String.valueOf(position),
                String.valueOf(expandable.isExpanded())));
        

        if (expandable.isExpanded() && size > 0) {

            // Mirrors expand: with ABOVE the children are taken to sit just before the parent, so
            // a parent at 5 with two children gives a removed range starting at 3; with BELOW the
            // range starts at 6.
            int removePosition =
                    (direction == BaseExpandableRecyclerViewAdapter.ABOVE)? position-size: position+1;

            // Removal is by equality, so every list entry equal to any of the children is removed
            // wherever it sits, not just the range reported below.
            this.getItems().removeAll(subItems);

            size = subItems.size();
            expandable.setExpanded(false);

            if(notify) {
                notifyItemChanged(position);
            }
            notifyItemRangeRemoved(removePosition, size);

            LogUtils.d(logTag,
                    String.format("Collapsed %s subItems on position %s",
                    String.valueOf(size),
                    String.valueOf(position)
                    ));

        }

        // The returned count is the number of children even when nothing was removed because the
        // row was already collapsed; it is 0 only for rows without children and for non-expandable
        // rows.
        return size;
    }

    /**
     * Return the subItems of current expandable if exists,
     * else return a empty list
     *
     * The returned list is guaranteed not null
     */

    @NonNull
    private List<T> getSubItemsOrEmpty(IExpandable expandable) {
        if(expandable != null && hasSubItems(expandable)) {
            return expandable.getSubItems();
        }
        return new ArrayList<>();
    }

    public boolean isExpanded(@IntRange(from = 0) int position) {
        T item = getItem(position);
        return isExpanded(item);
    }

    public boolean isExpanded(@Nullable T item) {
        return isExpandable(item) && ((IExpandable)item).isExpanded();
    }

    public boolean isExpandable(@Nullable T item) {
        return (item instanceof IExpandable);
    }

}
