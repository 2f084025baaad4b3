/*
 * Variant of SimpleDialogBuilder whose setMessage renders the message text as HTML.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class SimpleHtmlDialogBuilder extends SimpleDialogBuilder {

    @BindView(R.id.tv_remarks)
    TextView remarksTextView;

    public SimpleHtmlDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public SimpleHtmlDialogBuilder setMessage(CharSequence message) {
        // Each call re-inflates dialog_confirmation as the content and rebinds it; an empty or
        // null message leaves the remarks view blank.
        ButterKnife.bind(this, setContentView(R.layout.dialog_confirmation));
        if (!TextUtils.isEmpty(message)) {
            remarksTextView.setText(Html.fromHtml(message.toString()));
        }
        return this;
    }

}
