package com.dornemex.consumer.ui;

import java.util.List;

/**
 * Please extend this interface as the top-level parent or group item.
 * This interface basically allows getting/setting the state of the top-level item, as well as getting the next sub items.
 *
 * @param <VH> - You can specify any subclass of ExpandableViewHolder to use
 *               as the renderer for this expandable or sub item.
 * @param <S> - The sub item type.
 */
public interface IExpandable<VH extends ExpandableViewHolder, S> {

    /**
     * Method to get the state of this top-level expandable item.
     *
     * @return The current state of the expandable item.
     * true means is expanded, false means is collapsed.
     */
    boolean isExpanded();

    /**
     * Method for setting the state of this top-level expandable item.
     */
    void setExpanded(boolean expanded);

    /**
     * The list of nested sub Items.
     *
     * @return A list of sub items
     */
    List<S> getSubItems();
}
