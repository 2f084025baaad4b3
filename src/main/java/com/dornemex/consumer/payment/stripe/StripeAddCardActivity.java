package com.dornemex.consumer.payment.stripe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.payment.Card;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.view.CardInputView;

import java.util.Arrays;
import java.util.List;

import unnamed.StripeAddCardPresenter;

public class StripeAddCardActivity extends BaseActivity implements StripeAddCardPaymentView {
    public static final int REQUEST_CODE_NEW_CARD = 100;
    public static final String EXTRA_PAYMENT_TOKEN = "EXTRA_PAYMENT_TOKEN";
    private static final String NEW_CARD_URL = "otpcheckoutscheme".concat("://").concat("newcard");
    private StripeAddCardPresenter presenter;
    private String publishableKey;
    @BindView(R.id.add_payment_button)
    Button payButton;
    @BindView(R.id.card_input_view)
    CardInputView cardInputView;
    /**
     * Both lists stay null when the matching extra is missing, and null is what setupCardInputView
     * then passes on to the card input view.
     */
    private List<String> rejectTypes;
    private List<String> allowTypes;
    /**
     * A flag to decide whether we should return PaymentInfo or token to caller activity
     */
    private boolean returnPaymentInfo = false;

    /**
     * The arrays are stored as serializable extras, and getBundleData reads them back the same
     * way; passing null for either array leaves that filter unset.
     */
    public static Intent newIntent(Context context, String publishableKey, String[] rejectTypes,
                                   String[] allowTypes, boolean returnPaymentInfo) {
        Intent intent = new Intent(context, StripeAddCardActivity.class);
        intent.putExtra("EXTRA_PAYMENT_PUBLISHABLE_KEY", publishableKey);
        intent.putExtra("EXTRA_REJECT_TYPES", rejectTypes);
        intent.putExtra("EXTRA_ALLOW_TYPES", allowTypes);
        intent.putExtra("EXTRA_RETURN_PAYMENT_INFO", returnPaymentInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
        setContentView(R.layout.activity_stripe_add_card_payment);
        // Binding must follow setContentView so the views can be found, and getBundleData must run
        // before initPresenter and setupCardInputView because both read publishableKey and the
        // type lists it fills.
        ButterKnife.bind(this);
        getBundleData();
        setupToolbar();
        initPresenter();
        setupCardInputView();
    }

    @Override
    public void getBundleData() {
        // With no intent every field keeps its default: null key, null lists and returnPaymentInfo
        // false.
        if (getIntent() == null) return;
        this.publishableKey = getIntent().getStringExtra("EXTRA_PAYMENT_PUBLISHABLE_KEY");
        this.returnPaymentInfo = this.getIntent()
                .getBooleanExtra("EXTRA_RETURN_PAYMENT_INFO", false);
        if (getIntent().getSerializableExtra("EXTRA_REJECT_TYPES") != null) {
            // Arrays.asList gives a fixed-size list backed by the extra's array, so adding or
            // removing items throws.
            this.rejectTypes = Arrays.asList((String[]) getIntent()
                    .getSerializableExtra("EXTRA_REJECT_TYPES"));
        }
        if (getIntent().getSerializableExtra("EXTRA_ALLOW_TYPES") != null) {
            this.allowTypes = Arrays.asList((String[]) getIntent()
                    .getSerializableExtra("EXTRA_ALLOW_TYPES"));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String source = intent.getData().getQueryParameter("source");
        // A finishing activity ignores the returning intent, so no OTP submission is started for a
        // screen that is closing.
        if (isFinishing()) return;
        presenter.submitOtp(source);
    }

    private void setupToolbar() {
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle("", true);
        getToolbarView().show();
    }

    private void initPresenter() {
        presenter = new StripeAddCardPresenter(this,
                new StripeProcessor(this),
                ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(),
                Session.getInstance(),
                NEW_CARD_URL,
                publishableKey);
    }

    @OnClick(R.id.add_payment_button)
    public void pay() {
        // The flag chosen by the caller in newIntent decides which of the two finishWithResult
        // overloads the presenter is expected to call.
        presenter.submitCard(returnPaymentInfo);
    }

    private void setupCardInputView() {
        cardInputView.setListener(new CardInputView.Listener() {
            @Override
            public void onValidated(boolean validated) {
                // The button mirrors the latest validation result, so pay() is reachable only
                // while the entered card passes the input view's checks.
                payButton.setEnabled(validated);
            }

            @Override
            public void onClickScanner() {

            }
        });
        cardInputView.setRejectTypes(this.rejectTypes);
        cardInputView.setAllowTypes(this.allowTypes);
    }

    @Override
    @NonNull
    public Card getCardFromView() {
        return cardInputView.getCard();
    }

    @Override
    public void showCouponError() {
        // Skipping while finishing avoids attaching a dialog to a window that is closing.
        if (isFinishing()) return;
        DialogUtils.displayCouponValidationError(this);
    }

    @Override
    public void showErrorDialog(Throwable t) {
        if (isFinishing()) return;
        // The dialog text is the throwable's message, which can be null for exceptions built
        // without one.
        DialogUtils.showInfoDialog(this, t.getMessage());
    }

    @Override
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finishWithResult(String token) {
        Intent intent = new Intent();
        // The caller reads the token under EXTRA_PAYMENT_TOKEN from the result intent.
        intent.putExtra(EXTRA_PAYMENT_TOKEN, token);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void startThreeDSourceActivity(String redirectUrl) {
        // Uses ACTION_VIEW, so any installed app that handles the URL, usually a browser, opens it
        // while this screen stays in the back stack.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }
}
