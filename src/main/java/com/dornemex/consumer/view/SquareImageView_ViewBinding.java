/*
 * Generated binding for SquareImageView that only reads the disabled overlay color from the view's
 * context into defaultOverlayColor. There are no views or listeners to release, so unbind does
 * nothing.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.dornemex.consumer.R;

public class SquareImageView_ViewBinding implements Unbinder {
    @UiThread
    public SquareImageView_ViewBinding(SquareImageView target) {
        // A view binds itself, so its own context serves as the resource source.
        this(target, target.getContext());
    }

    @Deprecated
    @UiThread
    public SquareImageView_ViewBinding(SquareImageView target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public SquareImageView_ViewBinding(SquareImageView target, Context context) {
        // ContextCompat resolves the color for the given context's theme and returns it as a plain
        // int.
        target.defaultOverlayColor = ContextCompat.getColor(context, R.color.disabled_overlay);
    }

    /**
     * Nothing is held, so unbind can be called any number of times without throwing.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
