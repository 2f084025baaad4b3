/*
 * Backs an Android BaseAdapter with an in-memory list guarded by a private lock, so counts,
 * lookups and updates from different threads are serialized. Subclasses supply the row views using
 * the shared inflater and click listener. The mutators do not call notifyDataSetChanged.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dornemex.core.view.OnViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> items = new ArrayList<>();
    private final byte[] lock = new byte[]{};
    protected LayoutInflater layoutInflater;
    protected OnViewHolderClickListener<T> onItemClickListener;

    protected BaseListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return items.size();
        }
    }

    @Override
    public T getItem(int position) {
        synchronized (lock) {
            // Positions at or past the end return null; getCount takes the same lock again, which
            // Java monitors allow.
            if (position < getCount()) {
                return items.get(position);
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted earlier in the list.
        return position;
    }

    public void setItems(List<T> items) {
        synchronized (lock) {
            this.items.clear();
            this.addItems(items);
        }
    }

    public void addItems(List<T> items) {
        synchronized (lock) {
            this.items.addAll(items);
        }
    }

    public void addItem(T item) {
        synchronized (lock) {
            items.add(item);
        }
    }


    public void setOnItemClickListener(OnViewHolderClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
