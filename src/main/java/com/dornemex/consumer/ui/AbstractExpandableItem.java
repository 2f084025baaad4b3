/*
 * Holds an adapter row that can show or hide a list of child items. It tracks an expanded flag and
 * a mutable child list, which the expandable adapter reads through getSubItems when it inserts or
 * removes rows. The list object is created once and never replaced, so setSubItems and the add and
 * remove methods change its contents in place, and a reference taken from getSubItems stays
 * current. Methods that take an index tolerate bad positions: inserts append, while lookups and
 * removals return null or false.
 */
package com.dornemex.consumer.ui;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<VH extends ExpandableViewHolder, S> extends BaseAdapterItem implements IExpandable<VH, S> {

    protected boolean expanded = false;
    protected List<S> subItems = new ArrayList<>();

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public final List<S> getSubItems() {
        return subItems;
    }

    public final boolean hasSubItems() {
        return subItems.size() > 0;
    }

    public void setSubItems(@NonNull List<S> subItemList) {
        this.subItems.clear();
        this.subItems.addAll(subItemList);
    }

    public void addSubItems(int index, List<S> sublist) {
        // An index equal to the size also takes the append branch, which gives the same result as
        // inserting at that index.
        if(index >= 0 && index < this.subItems.size()) {
            this.subItems.addAll(index, sublist);
        } else {
            this.subItems.addAll(sublist);
        }
    }

    public final int getSubItemsCount() {
        return subItems.size();
    }

    public S getSubItem(int position) {
        if(position < 0 || position >= subItems.size()) {
            return null;
        }
        return subItems.get(position);
    }

    public final int getSubItemPosition(S subItem) {
        return subItems.indexOf(subItem);
    }

    public void addSubItem(S subItem) {
        this.subItems.add(subItem);
    }

    public void addSubItem(int position, S subItem) {
        if(position < 0 || position >= this.subItems.size()) {
            // if illegal position just add to the last
            addSubItem(subItem);
        } else {
            this.subItems.add(position, subItem);
        }
    }

    public boolean contains(S subItem) {
        return subItems.contains(subItem);
    }

    public boolean removeSubItem(S subItem) {
        if(subItem != null) {
            return this.subItems.remove(subItem);
        } else{
            return false;
        }
    }

    public boolean removeSubItems(@NonNull List<S> list) {
        return this.subItems.removeAll(list);
    }

    public boolean removeSubItem(int position) {
        // Example: with three children, position 3 returns false and leaves the list unchanged.
        if(position < 0 || position >= this.subItems.size()) {
            return false;
        }
        this.subItems.remove(position);
        return true;
    }
}
