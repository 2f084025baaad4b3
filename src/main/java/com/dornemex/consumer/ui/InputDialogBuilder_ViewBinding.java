/*
 * Connects InputDialogBuilder's annotated fields to views in the inflated input layout. The
 * constructor finds each id in source and assigns the view to the target, failing if a view is
 * missing or of another type, and unbind clears the fields.
 */
package com.dornemex.consumer.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class InputDialogBuilder_ViewBinding implements Unbinder {
    private InputDialogBuilder target;

    @UiThread
    public InputDialogBuilder_ViewBinding(InputDialogBuilder target, View source) {
        this.target = target;

        target.tvRemarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'tvRemarks'", TextView.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        target.tilInput = Utils.findRequiredViewAsType(source, R.id.til_input, "field 'tilInput'", TextInputLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InputDialogBuilder target = this.target;
        // A second unbind throws, since the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRemarks = null;
        target.etInput = null;
        target.tilInput = null;
    }
}
