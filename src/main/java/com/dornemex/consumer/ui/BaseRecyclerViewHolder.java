/*
 * Base view holder that binds ButterKnife fields when it is created and turns item-view taps and
 * long presses into adapter positions for the adapter-level listeners, which the adapter sets
 * again on each bind.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    private BaseRecyclerViewAdapter.OnClickListener onClickListener;

    private BaseRecyclerViewAdapter.OnLongClickListener onLongClickListener;


    public BaseRecyclerViewHolder(int resId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        this(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }


    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        // Fields are bound before the click listeners are attached to the item view.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Nullable
    public Context getContext() {
        if (itemView == null) {
            return null;
        }
        return itemView.getContext();
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            int position = getAdapterPosition();
            // NO_POSITION occurs when the item has been removed or an adapter update is still
            // pending, and the tap is then dropped.
            if (position != RecyclerView.NO_POSITION) {
                onClickListener.onClick(position);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onLongClickListener != null) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                return onLongClickListener.onLongClick(position);
            }
        }
        // Returning false leaves a long press unconsumed when there is no listener or no valid
        // position.
        return false;
    }

    public BaseRecyclerViewAdapter.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(BaseRecyclerViewAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(BaseRecyclerViewAdapter.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public abstract void bind(T item);

    /**
     * Empty hook, called from the adapter's onViewRecycled.
     */
    public void releaseResources() {

    }

}
