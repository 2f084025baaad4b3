/*
 * Banner view that renders a SumoViewStateData into one of three layouts and gates checkout on it.
 * bindData stores the state and picks the no-account, zero-balance or funded layout. It then
 * decides whether a top-up button or an auto-debit line shows when the balance is below the order
 * total. validateCheckout reuses the stored state to allow checkout or to open the terms or
 * insufficient-balance dialog. The top-up button and the dialog's confirm action both launch the
 * top-up flow through startTopUp. Widgets and strings are bound by ButterKnife after inflation.
 */
package com.dornemex.consumer.dortedor.viewstate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Account;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.TopUpFlowActivity;
import com.dornemex.consumer.dortedor.TopUpUtils;
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.CashBack;

public final class SumoBannerView extends RelativeLayout implements SumoStateView {

    @BindView(R.id.primary_textview)
    TextView primaryTextView;

    @BindView(R.id.secondary_textview)
    TextView secondaryTextView;

    @BindView(R.id.explanation_textview)
    TextView explanationTextView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.topup_textview)
    TextView topupTextView;

    @BindView(R.id.top_up_button)
    Button topUpButton;

    @BindView(R.id.dash_view)
    View dashView;

    @BindView(R.id.auto_debit_view)
    View autoDebitView;

    @BindView(R.id.auto_debit_textview)
    TextView autoDebitTextView;

    @BindString(R.string.auto_debit_info)
    String autoDebitInfo;

    /**
     * Set by bindData. topUp and validateCheckout read it, so topUp needs bindData to have run
     * first.
     */
    private SumoViewStateData viewState;

    @BindString(R.string.percentage_of_cashback)
    String percentageOfCashback;

    @BindString(R.string.percentage_of_cashback_question)
    String percentageOfCashbackQuestion;


    public SumoBannerView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SumoBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SumoBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Inflates view_sumo_banner attached to this view, so its children become this layout's
     * children.
     */
    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_sumo_banner, this, true);
    }

    /**
     * Tops up by the order total converted from cents, using the stored account, which may be
     * null.
     */
    @OnClick(R.id.top_up_button)
    void topUp() {
        startTopUp(
                MoneyHelper.amountFromCents(this.viewState.getOrderTotalInCents()),
                this.viewState.getAccount());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skips binding in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this);
    }

    /**
     * Checks run in order. A missing state returns false with no dialog. A null or false terms
     * flag opens a dialog whose action starts the terms screen. An auto-debit payment device
     * passes, and so does a balance not less than the order total. Otherwise an
     * insufficient-balance dialog showing the cashback percentage (empty without cashback) offers
     * a top-up of the order total. Every dialog path returns false.
     */
    public boolean validateCheckout() {

        if( this.viewState == null ){

            return false;

        }
        // Check if user accepted terms of sumo
        if ( this.viewState.isAcceptedTermsAndConditions() == null ||
                    !this.viewState.isAcceptedTermsAndConditions()) {
                DialogUtils.showAlertDialog(getContext(), R.string.sumo_terms_and_condition_dialog_content,
                        (dialog, which) ->
                                startTermsActivity(dialog, which));
                return false;
            }

            // Check if auto debit setup
            if( this.viewState.getPaymentDevice() != null ){
                return true;
            }


            Account account = this.viewState.getAccount();
            CashBack cashBack = this.viewState.getCashback();
            double orderAmount =  MoneyHelper.amountFromCents(this.viewState.getOrderTotalInCents());
            // Enough funds in account
            if( account != null && !MoneyHelper.isLessThan(account.getBalance(),orderAmount)   ){


                return true;
            }

            String percentageOfCashback = "";
            if (cashBack != null) {
                percentageOfCashback = cashBack.getPercentageString();
            }
            DialogUtils.showDortedorBalanceIsInsufficientToCheckoutDialog(getContext(), percentageOfCashback,
                    (dialog, which) -> onTopUpConfirmed(orderAmount, account, dialog, which));

        return false;
    }

    private void startTermsActivity(DialogInterface dialog, int which) {
        Intent intent = new Intent(getContext(), SumoTermsAndConditionsActivity.class);
        getContext().startActivity(intent);
    }

    private void onTopUpConfirmed(double orderTotal, Account senderAccount, DialogInterface dialog, int which) {
        startTopUp(orderTotal, senderAccount);

    }


    /**
     * The account-less branch reports a balance of 0 and opens top-up without an account.
     * Otherwise the account's balance in cents is reported and the account is handed to the top-up
     * flow. Both pass the order total in cents as the top-up amount.
     */
    private void startTopUp(double orderTotal, Account senderAccount) {
        long topUpAmountInCents = MoneyHelper.amountInCents(orderTotal);
        if (senderAccount == null) {
            AnalyticsHandler.getInstance().trackTopUpInsufficientDortedorBalance(0, MoneyHelper.amountInCents(orderTotal));
            getContext().startActivity(TopUpFlowActivity.newInstance(getContext(),
                    topUpAmountInCents));
        } else {
            AnalyticsHandler.getInstance().trackTopUpInsufficientDortedorBalance(MoneyHelper.amountInCents(senderAccount.getBalance()),
                    MoneyHelper.amountInCents(orderTotal));
            getContext().startActivity(TopUpFlowActivity.newInstance(getContext(),
                    senderAccount,
                    topUpAmountInCents));
        }
    }

    @Override
    public void loading() {
        // Also shows the banner itself, which error hides.
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void finish() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void error() {
        setVisibility(GONE);
    }

    @Override
    public void bindData(SumoViewStateData sumoAccountState, boolean forCheckOut) {
        this.viewState = sumoAccountState;
        Account account = sumoAccountState.getAccount();
        CashBack cashBack = sumoAccountState.getCashback();

        if (account == null) {
            // State 1 (Show cash back & Top-up)
            bindNoAccountState(cashBack);
            return;
        }
        UnityPaymentDevice paymentDevice = sumoAccountState.getPaymentDevice();

        if (MoneyHelper.isZero(account.getBalance()) && paymentDevice == null  ) {
            // State 2 (Show Account Balance, cash back & Top-up)
            bindZeroBalanceState(cashBack,account, forCheckOut);
            return;
        } else {
            // State 3 (Show Account Balance and cash back)
            bindAccountState(cashBack, account);
        }

        // During checkout with the balance below the order total, an auto-debit device shows the
        // missing amount and masked card instead of the top-up button, and without a device the
        // top-up button shows. Outside checkout, or when the balance covers the order, both
        // controls are hidden.
        if( MoneyHelper.isLessThan(MoneyHelper.amountInCents(account.getBalance()),sumoAccountState.getOrderTotalInCents())){

            if( forCheckOut){
                // Has credit card and auto debit on
                if( paymentDevice != null   ) {
                    String autoDebitAmount =  Utils.formatPrice(account.getCurrency(),
                            MoneyHelper.amountFromCents(sumoAccountState.getMissingAmount()));

                    String cardNumber = TopUpUtils.maskCreditCard(paymentDevice.getIssuerIdentificationNumber(),
                            paymentDevice.getAccountMask());

                    // autoDebitInfo takes the formatted amount first and the masked card second,
                    // and the result is rendered as HTML.
                    autoDebitTextView.setText(Html.fromHtml(String.format(autoDebitInfo, autoDebitAmount,cardNumber)));

                    autoDebitView.setVisibility(VISIBLE);
                    topUpButton.setVisibility(GONE);

                } else {
                    topUpButton.setVisibility(VISIBLE);
                    autoDebitView.setVisibility(GONE);
                }

            } else {
                topUpButton.setVisibility(GONE);
                autoDebitView.setVisibility(GONE);
            }

        } else {
            autoDebitView.setVisibility(GONE);
            topUpButton.setVisibility(GONE);
        }


    }

    /**
     * A cashback percentage other than "0" shows the cashback question; "0" or no cashback shows
     * the balance instead. The earning explanation and dash appear only for a positive cashback
     * amount, and the top-up text and button only during checkout.
     */
    private void bindZeroBalanceState(CashBack cashBack, Account account, boolean forCheckOut) {
        primaryTextView.setVisibility(VISIBLE);
        if (cashBack != null) {
            if (!"0".equals(cashBack.getPercentageString())) {
                secondaryTextView.setText(R.string.do_you_want_a_sumo_sized);
                primaryTextView.setText(String.format(percentageOfCashbackQuestion, cashBack.getPercentageString()));
            } else {
                secondaryTextView.setText(R.string.sumo_balance);
                primaryTextView.setText(Utils.formatPrice(account.getBalance()));
            }

            if (cashBack.getAmountCents() > 0){
                String cashBackFormat = Utils.formatPrice(account.getCurrency(),
                        MoneyHelper.amountFromCents(cashBack.getAmountCents()));

                explanationTextView.setText(getContext().getString(R.string.sumo_cashbak_earning_info, cashBackFormat));
                explanationTextView.setVisibility(VISIBLE);
                dashView.setVisibility(VISIBLE);
            } else {
                explanationTextView.setVisibility(GONE);
                dashView.setVisibility(GONE);
            }

        } else {
            secondaryTextView.setText(R.string.sumo_balance);
            primaryTextView.setText(Utils.formatPrice(account.getBalance()));
            explanationTextView.setVisibility(GONE);
            dashView.setVisibility(GONE);
        }

        topupTextView.setVisibility(forCheckOut ? VISIBLE : GONE);
        topUpButton.setVisibility(forCheckOut ? VISIBLE : GONE);
    }

    /**
     * Primary text is hidden when there is no cashback or its percentage is "0". The top-up text
     * and button are always shown, since there is no account to pay from.
     */
    private void bindNoAccountState(CashBack cashBack) {
        secondaryTextView.setText(R.string.get_a_sumo_sized);
        if (cashBack == null || "0".equals(cashBack.getPercentageString())) {
            primaryTextView.setVisibility(GONE);
        } else {
            primaryTextView.setVisibility(VISIBLE);
            primaryTextView.setText(String.format(percentageOfCashback, cashBack.getPercentageString()));
        }
        explanationTextView.setVisibility(GONE);
        topupTextView.setVisibility(VISIBLE);
        topUpButton.setVisibility(VISIBLE);
    }

    /**
     * Always shows the balance and hides the top-up text, leaving the top-up button for bindData
     * to set. The explanation appears for any non-zero cashback amount.
     */
    private void bindAccountState(CashBack cashBack, Account account) {
        secondaryTextView.setText(R.string.sumo_balance);
        primaryTextView.setVisibility(VISIBLE);
        primaryTextView.setText(Utils.formatPrice(account.getBalance()));
        if (cashBack == null || cashBack.getAmountCents() == 0) {
            explanationTextView.setVisibility(GONE);
            dashView.setVisibility(GONE);
        } else {
            String cashBackFormat = Utils.formatPrice(account.getCurrency(),
                    MoneyHelper.amountFromCents(cashBack.getAmountCents()));
            explanationTextView.setText(getContext().getString(R.string.sumo_cashbak_earning_info, cashBackFormat));
            explanationTextView.setVisibility(VISIBLE);
            dashView.setVisibility(VISIBLE);
        }
        topupTextView.setVisibility(GONE);
    }
}
