/*
 * Resolves R.dimen.one_dip to a pixel size and stores it in RectangleTextInputLayout's
 * marginOffset. Every constructor passes its work to the Context form.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dornemex.consumer.R;

public class RectangleTextInputLayout_ViewBinding implements Unbinder {

    @UiThread
    public RectangleTextInputLayout_ViewBinding(RectangleTextInputLayout target) {
        this(target, target.getContext());
    }

    @Deprecated
    @UiThread
    public RectangleTextInputLayout_ViewBinding(RectangleTextInputLayout target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public RectangleTextInputLayout_ViewBinding(RectangleTextInputLayout target, Context context) {
        Resources res = context.getResources();

        // getDimensionPixelSize rounds to whole pixels, and a nonzero size becomes at least 1 px.
        target.marginOffset = res.getDimensionPixelSize(R.dimen.one_dip);
    }

    /**
     * Only an int was bound, so there is nothing to release; unlike the other binders, repeated
     * calls do not throw.
     */
    @Override
    @CallSuper
    public void unbind() {}
}
