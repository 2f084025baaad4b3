package com.dornemex.consumer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helper class for dialog content.<p>
 * <p>Implement {@link #onCreateView} to inflate your layout. <p>
 * <p>Implement {@link #bind} in order to attach data to your holder.
 */
public abstract class DialogContentHolder<T> {

    /**
     * Create view to be shown on your dialog
     *
     * @param context
     * @param parent  parent ViewGroup
     * @return created view
     */
    abstract public View onCreateView(Context context, ViewGroup parent);

    /**
     * Bind the data object of this position.
     *
     * @param context context
     * @param data data object in list of this holder
     */
    abstract public void bind(Context context, T data);
}
