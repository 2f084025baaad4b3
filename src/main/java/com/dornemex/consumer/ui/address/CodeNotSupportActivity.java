/*
 * Tells the user their address is not served yet and lets them leave an email for when the zone
 * opens. createIntent packs the address, email and back-to-map flag as extras. onCreate reads them
 * to fill in the message and the email field. submit validates the email, sends analytics events
 * and shows a thank-you dialog that leads home. Cancel goes home or just closes, depending on the
 * flag, and back always goes home.
 */
package com.dornemex.consumer.ui.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.Validator;
import com.dornemex.consumer.view.EmailAutoCompleteTextView;

public class CodeNotSupportActivity extends BaseActivity {
    public static final String ADDRESS = "address";
    public static final String EMAIL = "email";
    public static final String EXTRA_BACK_TO_MAP = "EXTRA_BACK_TO_MAP";

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.et_email)
    EmailAutoCompleteTextView etEmail;

    @BindView(R.id.til_email)
    TextInputLayout tilEmail;

    Session session;
    AnalyticsHandler analyticsHandler;

    private String address;

    /**
     * This overload leaves the back-to-map flag false, so cancel simply finishes this screen.
     */
    public static Intent createIntent(Context context, String address, String email) {
        return createIntent(context, address, email, false);
    }

    public static Intent createIntent(Context context, String address, String email, boolean backToMap) {
        Intent intent = new Intent(context, CodeNotSupportActivity.class);

        // Null values are not added, so the later getStringExtra returns null and onCreate uses
        // its fallbacks.
        if (address != null) {
            intent.putExtra(CodeNotSupportActivity.ADDRESS, address);
        }

        if (email != null) {
            intent.putExtra(CodeNotSupportActivity.EMAIL, email);
        }

        intent.putExtra(EXTRA_BACK_TO_MAP, backToMap);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_code_not_support);

        ButterKnife.bind(this);

        analyticsHandler = AnalyticsHandler.getInstance();
        session = Session.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            address = intent.getStringExtra(CodeNotSupportActivity.ADDRESS);
            // A non-empty address is formatted into the HTML message. A null or empty one gets the
            // generic message.
            if (!TextUtils.isEmpty(address)) {
                String formatted = String.format(getString(R.string.we_dont_deliver_to), address);
                tvAddress.setText(Html.fromHtml(formatted));
            } else {
                tvAddress.setText(R.string.we_dont_deliver_to_your_address);
            }

            String email = intent.getStringExtra(CodeNotSupportActivity.EMAIL);
            if (!TextUtils.isEmpty(email)) {
                etEmail.setText(email);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreenNotServedYet();
    }

    @OnClick(R.id.btn_submit)
    void submit() {
        Validator validator = new Validator();
        // Submission stops when validateEmail returns false for the text, with tilEmail passed
        // along.
        if(!validator.validateEmail(etEmail.getText().toString(), tilEmail)) {
            return;
        }

        String email = null;
        if (!TextUtils.isEmpty(etEmail.getText())) {
            email = etEmail.getText().toString();
        }

        // The two zone events are sent only when both the email and the address are non-empty. The
        // screen event after them is always sent.
        if (!TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(address)) {
            AnalyticsHandler.getInstance().trackAddressNotAvailable(email, address);
            AnalyticsHandler.getInstance().trackSubscribeWhenZoneOpens(address);
        }

        AnalyticsHandler.getInstance().trackScreenZoneOpeningAlertSubscription();

        // Confirming the thank-you dialog takes the user to the home screen.
        DialogUtils.showAlertDialog(this, R.string.thank_you, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                displayHomeScreen();
            }
        });

    }

    @OnClick(R.id.btn_cancel)
    void cancel() {
        closeScreen();
    }

    private boolean isBackToMap() {
        // A missing extra counts as false.
        return getIntent().getBooleanExtra(EXTRA_BACK_TO_MAP, false);
    }

    private void closeScreen() {
        if (isBackToMap()) {
            displayHomeScreen();
        } else {
            finish();
        }
    }

    @Override
    public boolean onBack() {
        // Back always goes to the home screen first, then returns whatever the base class decides.
        displayHomeScreen();
        return super.onBack();
    }

}
