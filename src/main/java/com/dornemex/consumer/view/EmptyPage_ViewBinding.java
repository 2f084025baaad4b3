/*
 * Binds EmptyPage's icon, title, subtitle, bottom slot and both action controls by id. Debounced
 * taps on the two controls are routed to actionClicked and action2Clicked. A missing or mistyped
 * view fails at bind time with the field named. unbind nulls the fields and detaches both
 * listeners, and throws if called twice.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class EmptyPage_ViewBinding implements Unbinder {
    private EmptyPage target;

    /**
     * Kept so unbind can detach the click listeners.
     */
    private View viewAction;
    private View viewAction2;

    @UiThread
    public EmptyPage_ViewBinding(EmptyPage target) {
        // The page is its own search root.
        this(target, target);
    }

    @UiThread
    public EmptyPage_ViewBinding(final EmptyPage target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'imageView'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.customBottomView = Utils.findRequiredViewAsType(source, R.id.custom_bottom_view, "field 'customBottomView'", FrameLayout.class);
        // One lookup serves both the field and the click method, and the description names both
        // for the error message.
        viewAction = Utils.findRequiredView(source, R.id.action, "field 'actionButton' and method 'actionClicked'");
        // castView checks that the found view is a Button and throws, naming the field, if not.
        target.actionButton = Utils.castView(viewAction, R.id.action, "field 'actionButton'", Button.class);
        viewAction.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.actionClicked();
            }
        });
        viewAction2 = Utils.findRequiredView(source, R.id.action2, "field 'action2Button' and method 'action2Clicked'");
        // Typed only as TextView, so the layout may use any TextView subclass here.
        target.action2Button = Utils.castView(viewAction2, R.id.action2, "field 'action2Button'", TextView.class);
        viewAction2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.action2Clicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EmptyPage target = this.target;
        // A repeated unbind fails instead of clearing fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.title = null;
        target.subtitle = null;
        target.customBottomView = null;
        target.actionButton = null;
        target.action2Button = null;

        // Detaching drops the anonymous listeners that capture target, so the controls stop
        // referencing the page.
        viewAction.setOnClickListener(null);
        viewAction = null;
        viewAction2.setOnClickListener(null);
        viewAction2 = null;
    }
}
