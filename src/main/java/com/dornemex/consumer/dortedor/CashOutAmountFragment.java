/*
 * Lets the user type a cash-out amount on a number pad for the Account passed in the arguments.
 * The amount is checked against the account's minimum withdrawal, its transaction limit and its
 * balance. Each key or backspace builds a new display string, and updateAmount parses it, shows
 * it, enables confirm only when every check passes, and shows one alert for the first failing
 * check. Confirm parses the displayed text again and passes the amount to the host
 * CashOutFlowActivity.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Account;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.consumer.util.Utils;

public class CashOutAmountFragment extends DortedorBaseFragment {

    @BindView(R.id.amount_textview)
    TextView amountTextView;

    @BindView(R.id.currency_textview)
    TextView currencyTextView;

    @BindView(R.id.balance_textview)
    TextView balanceTextView;

    @BindView(R.id.numberPad)
    NumberPadView numberPadView;

    @BindView(R.id.confirm_button)
    Button confirmButton;

    @BindView(R.id.alert_textview)
    TextView alertTextView;

    /**
     * Prefix of every displayed amount; it is removed before any parsing or pattern check.
     */
    private String currencySymbol;
    /**
     * Limits in currency units, converted by MoneyHelper from the account's limit values in
     * onViewCreated.
     */
    private double minAmount;
    private double maxAmount;

    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    private Account account;

    public static CashOutAmountFragment newInstance(Account account) {
        CashOutAmountFragment fragment = new CashOutAmountFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_cash_out_amount;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            account = getArguments().getParcelable(EXTRA_ACCOUNT);
        }

        // Without an account, the host activity is finished and nothing else is set up.
        if (account == null) {
            getActivity().finish();
            return;
        }

        minAmount = MoneyHelper.amountFromCents(account.getLimit().getMinWithdrawal());
        maxAmount = MoneyHelper.amountFromCents(account.getLimit().getTransaction());

        currencyTextView.setText(String.format(getString(R.string.dortedor_currency_label), account.getCurrency()));
        balanceTextView.setText(String.format(getString(R.string.dortedor_your_balance), Utils.formatPrice(account.getBalance())));
        // Must be set before getZeroAmount is first used just below, since every display string
        // starts with it.
        currencySymbol = CountryUtils.fromCurrencyCode(account.getCurrency()).getCurrencySymbol();

        amountTextView.setText(getZeroAmount());
        setupNumberPad();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackEnterCashoutAmountScreen();
    }

    @OnClick(R.id.confirm_button)
    void confirm() {
        // Removing the symbol from the display leaves a plain number; for example, "$12.5" parses
        // to 12.5.
        double amount = Double.parseDouble(getAmountText().replace(currencySymbol, ""));
        // Analytics receives both the amount and the balance converted to cents.
        AnalyticsHandler.getInstance().trackConfirmCashOutAmountScreen(MoneyHelper.amountInCents(amount), MoneyHelper.amountInCents(account.getBalance()));
        ((CashOutFlowActivity)getActivity()).navigateToCashOutConfirmation(account, amount);
    }

    private void setupNumberPad() {
        numberPadView.setListener(new NumberPadView.Listener() {
            @Override
            public void onNumpadKeyTapped(String input) {
                // Stops input once there are two decimals. The currency symbol is stripped before
                // matching.
                if (getAmountText().replace(currencySymbol, "").matches("^[0-9]+(\\.[0-9]{2})")) {
                    return;
                }

                // By default the key is appended to whatever is shown.
                String currentAmount = getAmountText().concat(input);

                // A digit typed over the zero amount replaces the 0, so "$0" plus "5" becomes
                // "$5". A key starting with "." is appended instead, so "$0" becomes "$0.".
                if (!input.startsWith(".")) {
                    if (getAmountText().equalsIgnoreCase(getZeroAmount())) {
                        currentAmount = currencySymbol.concat(input);
                    }
                }
                updateAmount(currentAmount);
            }

            @Override
            public void onNumpadBackspaceTapped() {
                // Backspace on the zero amount does nothing.
                if (getAmountText().equalsIgnoreCase(getZeroAmount())) {
                    return;
                }
                // Drops the last character. If only the symbol remains, the display falls back to
                // the zero amount, so "$5" becomes "$0".
                String currentAmount = getAmountText().substring(0, getAmountText().length() - 1);
                if (currentAmount.equalsIgnoreCase(currencySymbol)) {
                    currentAmount = getZeroAmount();
                }
                updateAmount(currentAmount);
            }
        });
    }

    private void updateAmount(String currentAmount) {
        // Text that does not parse returns -1 and the display stays unchanged; for example, a
        // second dot in "$5.." is dropped.
        double enteredAmount = parseAmount(currentAmount.replace(currencySymbol, ""));
        if (enteredAmount == -1) {
            return;
        }
        // Each bound is inclusive, because equality counts as passing.
        boolean isAboveMin = MoneyHelper.isEqual(enteredAmount, minAmount) || MoneyHelper.isLessThan(minAmount, enteredAmount);
        boolean isBelowMax = MoneyHelper.isEqual(enteredAmount, maxAmount) || MoneyHelper.isLessThan(enteredAmount, maxAmount);
        boolean isBelowBalance = MoneyHelper.isLessThan(enteredAmount, account.getBalance()) || MoneyHelper.isEqual(enteredAmount, account.getBalance());

        amountTextView.setText(currentAmount);
        // The text is read after it is set, so the check uses the new value. The zero amount never
        // enables confirm, even if the minimum is zero.
        confirmButton.setEnabled(isBelowBalance && isAboveMin && isBelowMax && !getAmountText().equalsIgnoreCase(getZeroAmount()));

        // Only the first failing check is reported, in this order: minimum, maximum, balance.
        String alertText = null;
        if (!isAboveMin) {
            alertText = String.format(getString(R.string.minimum_withdrawal_amount), Utils.formatPrice(account.getCurrency(), minAmount));
        } else if (!isBelowMax){
            alertText = String.format(getString(R.string.maximum_withdrawal_amount), Utils.formatPrice(account.getCurrency(), maxAmount));
        } else if (!isBelowBalance) {
            // The balance alert quotes the displayed text with its symbol.
            alertText = String.format(getString(R.string.alert_cash_out), getAmountText());
        }
        if (alertText != null) {
            alertTextView.setText(alertText);
            alertTextView.setVisibility(View.VISIBLE);
        } else {
            alertTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 as the marker for any text Double.parseDouble rejects.
     */
    private double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String getAmountText() {
        return amountTextView.getText().toString();
    }

    /**
     * The empty-input display, for example "$0" for a "$" symbol; comparisons against it ignore
     * case.
     */
    private String getZeroAmount() {
        return currencySymbol.concat("0");
    }

}
