package com.dornemex.consumer.ui;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DiffUtil callback over two item lists that BaseRecyclerViewAdapter fills in before the diff
 * runs. Items are the same and have the same contents when they are equal; subclasses narrow
 * either check.
 */
public abstract class BaseDiffCallback<T> extends DiffUtil.Callback {

    /**
     * Empty until set, so a diff run before the setters compares two empty lists.
     */
    protected List<T> oldItems = new ArrayList<>();
    protected List<T> newItems = new ArrayList<>();

    public void setOldItems(List<T> oldItems) {
        this.oldItems = oldItems;
    }

    public void setNewItems(List<T> newItems) {
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldItems.get(oldItemPosition);
        // Null-safe equality: two nulls count as the same item, and a null never matches a
        // non-null item.
        return oldItem != null ? oldItem.equals(newItems.get(newItemPosition)) : newItems.get(newItemPosition) == null;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Same contents whenever same item, so a matched item is never reported as changed unless
        // a subclass overrides this.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
