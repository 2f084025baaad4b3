/*
 * Connects AutoTopupConfigDialogFragment to its view. The constructor looks up the description
 * text and the positive button, throwing if either is missing, and routes button clicks to
 * onClickOkayBtn. unbind drops those references and the click listener, and may run only once.
 */
package com.dornemex.consumer.dortedor.topup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class AutoTopupConfigDialogFragment_ViewBinding implements Unbinder {

    private AutoTopupConfigDialogFragment target;

    private View okayButton;

    @UiThread
    public AutoTopupConfigDialogFragment_ViewBinding(AutoTopupConfigDialogFragment target, View view) {
        this.target = target;
        target.descriptionTextView = Utils.findRequiredViewAsType(view, R.id.text_description, "field 'descriptionTextView'", TextView.class);

        View view2 = Utils.findRequiredView(view, R.id.button_positive, "method 'onClickOkayBtn'");
        this.okayButton = view2;
        // DebouncingOnClickListener ignores clicks repeated within the same main-thread pass, so a
        // fast double tap calls onClickOkayBtn once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickOkayBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AutoTopupConfigDialogFragment target = this.target;
        // target is nulled on the first call, so a second unbind fails here instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.descriptionTextView = null;

        okayButton.setOnClickListener(null);
        okayButton = null;
    }
}
