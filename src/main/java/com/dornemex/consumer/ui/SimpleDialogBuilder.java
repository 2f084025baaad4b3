/*
 * Builds a confirmation-style dialog whose message goes into an optional remarks TextView. The
 * constructor inflates either a caller-supplied layout or dialog_confirmation and binds
 * remarksTextView from it. setMessage and setContentClickListener then act on that view only when
 * the layout contains one.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class SimpleDialogBuilder extends DialogBuilder {

    @Nullable
    @BindView(R.id.tv_remarks)
    TextView remarksTextView;

    public SimpleDialogBuilder(Context context) {
        this(context, 0);
    }

    public SimpleDialogBuilder(Context context, @LayoutRes int contentLayoutResID) {
        super(context);
        // A layout id of 0 or less, as the one-argument constructor passes, selects the default
        // dialog_confirmation content.
        final View root = contentLayoutResID > 0 ? setLayout(contentLayoutResID) : setContentView(R.layout.dialog_confirmation);
        ButterKnife.bind(this, root);
    }

    @Override
    public SimpleDialogBuilder setMessage(CharSequence message) {
        // Layouts without tv_remarks leave remarksTextView null, so the message is silently
        // dropped.
        if (remarksTextView != null) {
            remarksTextView.setText(message);
        }
        return this;
    }

    @Override
    public SimpleDialogBuilder setMessage(@StringRes int messageId) {
        // Resolves the string and calls the CharSequence overload, so a subclass override such as
        // SimpleHtmlDialogBuilder's receives it too.
        String message = getContext().getString(messageId);
        setMessage(message);
        return this;
    }

    public SimpleDialogBuilder setContentClickListener(View.OnClickListener listener) {
        if (remarksTextView != null) {
            remarksTextView.setOnClickListener(listener);
        }
        return this;
    }
}
