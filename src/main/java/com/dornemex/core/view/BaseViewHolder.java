/*
 * Wraps one inflated item layout and the data item bound to it. The constructor inflates the
 * subclass's layout, makes this holder the click and long-click handler of the root view, then
 * lets the subclass find its child views. Later, setData stores the item and hands it to the
 * subclass for rendering. Clicks are forwarded to an OnViewHolderClickListener together with the
 * stored item and the optional Bundle extra.
 */
package com.dornemex.core.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> implements View.OnClickListener, View.OnLongClickListener {

    private View rootView;
    private T data;
    private OnViewHolderClickListener<T> clickListener;
    private Bundle extra;

    public BaseViewHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater, parent, false);
    }

    public BaseViewHolder(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // getLayout and initView run inside this constructor, before any subclass field
        // initializers, so neither may rely on subclass fields.
        int layout = getLayout();
        if (layout <= 0) {
            throw new RuntimeException("invalid resource for " + getClass().getName() + ". the view holder must provide a layout resource file");
        }

        // With no parent there is nothing to attach to, so attachToRoot is forced to false.
        rootView = inflater.inflate(layout, parent, parent == null ? false : attachToRoot);
        bindListeners();
        initView(rootView);
    }

    private void bindListeners() {
        if (rootView == null) {
            throw new RuntimeException(getClass().getName() + " failed to initialize the rootView.");
        }
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
    }

    protected abstract void initView(View view);

    protected abstract void initData(T data);

    protected abstract int getLayout();

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        initData(data);
    }

    public void setClickListener(OnViewHolderClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until both setData and setClickListener have supplied values.
        if (clickListener != null && data != null) {
            clickListener.onItemClick(v, data, extra);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (clickListener != null && data != null) {
            return clickListener.onItemLongClick(v, data, extra);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }
}
