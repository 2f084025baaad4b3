/*
 * Shows terms text supplied by the caller with an agreement checkbox, and reports the user's
 * choice as the activity result. newIntent puts the header, content and checkbox label into the
 * intent, and onCreate shows them. Continue stays enabled exactly while the box is ticked. A
 * cancelled result is set first and is overwritten only when the user agrees.
 */
package com.dornemex.consumer.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;

/**
 * Terms the user must agree to before checking out, such as the alcohol terms. Continue is enabled
 * once the agreement is ticked and returns RESULT_OK; leaving the screen otherwise returns
 * RESULT_CANCELED. Either result carries back the caller's EXTRA_CARTTYPE, by which the cart tabs
 * route it.
 */
public class CheckoutTermsActivity extends BaseActivity {

    private static final String EXTRA_HEADER = "EXTRA_HEADER";
    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    private static final String EXTRA_AGREEMENT = "EXTRA_AGREEMENT";
    private static final String EXTRA_CARTTYPE = "EXTRA_CARTTYPE";

    /**
     * newIntent does not add EXTRA_CARTTYPE. Unless the intent gains that extra some other way,
     * the result carries null for it.
     */
    public static Intent newIntent(Context context, String header, String content, String agreement) {
        Intent intent = new Intent(context, CheckoutTermsActivity.class);
        intent.putExtra(EXTRA_HEADER, header);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_AGREEMENT, agreement);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_terms);

        getToolbarView().reset();
        getToolbarView().showUpButton(R.drawable.ic_close);
        getToolbarView().setToolbarTitle(getString(R.string.checkout));
        getToolbarView().show();

        TextView headerTextView = findViewById(R.id.title);
        TextView contentTextView = findViewById(R.id.content);
        CheckBox agreementCheckBox = findViewById(R.id.checkbox);
        Button continueButton = findViewById(R.id.btn_continue);

        headerTextView.setText(getIntent().getStringExtra(EXTRA_HEADER));
        contentTextView.setText(getIntent().getStringExtra(EXTRA_CONTENT));
        agreementCheckBox.setText(getIntent().getStringExtra(EXTRA_AGREEMENT));

        // Set from the checkbox's current state before the listener is attached, so the button
        // starts in step with it.
        continueButton.setEnabled(agreementCheckBox.isChecked());
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> continueButton.setEnabled(isChecked));
        continueButton.setOnClickListener(v -> onAgreed());
        // Set up front so that closing by back or the close button still returns RESULT_CANCELED
        // with the cart type. onAgreed overwrites it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED, resultData());
    }

    private void onAgreed() {
        setResult(Activity.RESULT_OK, resultData());
        finish();
    }

    private Intent resultData() {
        // Copies the cart type from the starting intent unchanged, as a Serializable. It is null
        // if the starting intent never had it.
        return new Intent().putExtra(EXTRA_CARTTYPE, getIntent().getSerializableExtra(EXTRA_CARTTYPE));
    }
}
