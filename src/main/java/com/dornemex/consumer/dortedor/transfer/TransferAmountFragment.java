/*
 * Lets the user enter an amount, and for some payees an order number, to pay the participant
 * decoded from a QR code. The fragment is the passive view of a TransferAmountPresenter, which
 * onViewCreated builds from the QR code's data and full code. The presenter is subscribed in
 * onResume and unsubscribed in onPause. It calls back through the TransferAmountView methods to
 * fill in the sender, receiver and amount, show or hide the order-number section, enable the pay
 * button, show dialogs and move on to the receipt. onAmountValueChanged keeps the amount edit text
 * and a "$ "-prefixed mirror text view in step, and every edit to either input asks the presenter
 * to check the pay button again.
 */
package com.dornemex.consumer.dortedor.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.dortedor.core.models.responses.QrCodeParticipant;
import com.dortedor.core.models.responses.QrCodeResponse;
import com.dortedor.core.models.responses.SPG2Response;
import com.dortedor.core.models.responses.TransferResponse;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorBaseFragment;
import com.dornemex.consumer.dortedor.TopUpFlowActivity;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.help.HelpCenterActivity;
import com.dornemex.consumer.util.UIUtils;

public class TransferAmountFragment extends DortedorBaseFragment implements TransferAmountView {
    public static final String DOT = ".";
    public static final String ZERO = "0";
    /**
     * The mirror text view shows this prefix plus the typed amount. The two-character offsets in
     * onAmountValueChanged account for its length.
     */
    public static final String CURRENCY_PREFIX = "$ ";

    @BindView(R.id.name_textview)
    TextView nameTextView;
    @BindView(R.id.receiver_textview)
    TextView receiverTextView;
    @BindView(R.id.sender_textview)
    TextView senderTextView;
    @BindView(R.id.amount_textview)
    TextView amountTextView;
    @BindView(R.id.amount_edittext)
    EditText amountEditText;
    @BindView(R.id.error_textview)
    TextView errorTextView;
    @BindView(R.id.pay_button)
    Button payButton;
    @BindView(R.id.currency_textview)
    TextView currencyTextView;
    @BindView(R.id.hawker_view)
    View hawkerView;
    @BindView(R.id.order_number_editText)
    EditText orderNumberEditText;

    /**
     * Stays null when the arguments or the QR code are missing; onResume and onPause check for
     * that before using it.
     */
    private TransferAmountPresenter presenter;

    public static Fragment newInstance(QrCodeResponse<QrCodeParticipant> qrCodeResponse) {
        Fragment fragment = new TransferAmountFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_QR_CODE", qrCodeResponse);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResLayout() {
        return R.layout.fragment_transfer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Either early return leaves the presenter null and skips the initial focus and the
        // toolbar handler.
        if (getArguments() == null) {
            return;
        }
        QrCodeResponse<QrCodeParticipant> qrCodeResponse = getArguments().getParcelable("EXTRA_QR_CODE");
        if (qrCodeResponse == null) {
            return;
        }
        presenter = new TransferAmountPresenter(this, Repository.getInstance(), Session.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(), qrCodeResponse.getData(), qrCodeResponse.getFullCode());
        // Taking focus here fires focusAmount, which forces the soft keyboard open so the user can
        // type straight away.
        amountEditText.requestFocusFromTouch();
        toolbar.setNavigationOnClickListener(this::onNavigationBackClicked);
    }

    private void onNavigationBackClicked(View view) {
        InputMethodManager mgr = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is tied to the amount field's window, so it is hidden before the back press
        // goes to the activity.
        mgr.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
        getActivity().onBackPressed();
    }

    @OnFocusChange(R.id.amount_edittext)
    void focusAmount(View view, boolean hasFocus) {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            // SHOW_FORCED opens the keyboard even though focus was requested in code rather than
            // by a tap.
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.subscribe();
        }
        AnalyticsHandler.getInstance().trackOpenSPGEnterAmountScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    @OnTextChanged(R.id.amount_edittext)
    void onAmountValueChanged(Editable editable) {
        // The edit text already matches the mirrored "$ "-prefixed text, so the edit was likely
        // the echo of the setText below; returning here breaks the feedback loop. Input
        // starting with "." is excluded because its mirror gains a leading "0".
        if ((CURRENCY_PREFIX + editable.toString()).equals(amountTextView.getText().toString())
                && !editable.toString().startsWith(DOT)) {
            return;
        }
        // Caps edits once the mirror holds a complete two-decimal value. For example, with the
        // mirror at "$ 12.50" (length 7, threshold 5), typing "12.505" (length 6) puts "12.50"
        // back into the field and leaves the mirror unchanged. Deleting to "12.5" (length 4) falls
        // through to the else branch, and the mirror becomes "$ 12.5".
        if (editable.toString().length() >= amountTextView.getText().length() - 2
                && amountTextView.getText().toString().matches("^[$][ ][0-9]+(\\.[0-9]{2})")) {
            // This setText calls this method again straight away. The first check then returns,
            // because the field and the mirror now agree.
            amountEditText.setText(amountTextView.getText().toString().substring(2));
            amountEditText.setSelection(amountEditText.getText().length());
            // The cursor is moved to the end and focus is requested again, so further typing
            // continues after the restored value.
            amountEditText.requestFocusFromTouch();
        } else {
            if (editable.toString().startsWith(DOT)) {
                // A leading dot is shown as "0." in the mirror only: typing ".5" leaves the field
                // at ".5" and shows "$ 0.5".
                amountTextView.setText(CURRENCY_PREFIX + ZERO + editable.toString());
            } else {
                amountTextView.setText(CURRENCY_PREFIX + editable.toString());
            }
            // The pay button is re-checked only when the mirror actually changed, not when the
            // value is reset.
            updatePayButton();
        }
    }

    @OnTextChanged(R.id.order_number_editText)
    void onOrderNumberChanged(Editable editable) {
        updatePayButton();
    }

    private void updatePayButton() {
        // Passes the order-number section's visibility together with both raw texts; the presenter
        // answers through onChangePayButton.
        presenter.onChangePayButton(hawkerView.getVisibility(), amountEditText.getText().toString(), orderNumberEditText.getText().toString());
    }

    @OnClick(R.id.help_imageview)
    void help() {
        // Like the dialog methods below, this does nothing while isSafe() is false.
        if (!isSafe()) {
            return;
        }
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
        startActivity(HelpCenterActivity.createSumoIntent(getActivity()));
    }

    @OnClick(R.id.amount_edittext)
    void onAmountEditTextClicked() {
        amountEditText.setSelection(amountEditText.getText().toString().length());
    }

    @OnClick(R.id.pay_button)
    void pay() {
        UIUtils.hideKeyboard(getActivity());
        // The order number stays null unless the order-number section is visible, so text in a
        // hidden field is never sent.
        String orderNumber = null;
        if (hawkerView.getVisibility() == View.VISIBLE) {
            orderNumber = orderNumberEditText.getText().toString();
        }
        presenter.pay(amountEditText.getText().toString(), orderNumber);
    }

    @Override
    public void onChangePayButton(boolean status, String maxTransferAmount) {
        // A non-null maximum takes precedence: the error is shown and the button is disabled,
        // whatever status says.
        if (maxTransferAmount != null) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(getString(R.string.maximum_transfer_amount, maxTransferAmount));
            payButton.setEnabled(false);
        } else {
            errorTextView.setVisibility(View.GONE);
            payButton.setEnabled(status);
        }
    }

    @Override
    public void bindSenderInfoView(String senderName, String transferCurrency) {
        senderTextView.setText(senderName);
        currencyTextView.setText(transferCurrency);
    }

    @Override
    public void bindQRInfoView(String name) {
        nameTextView.setText(name);
        // The receiver badge shows the first character of the name, so the name must be non-empty;
        // an empty string makes charAt throw.
        receiverTextView.setText(String.valueOf(name.charAt(0)));
    }

    @Override
    public void bindAmountView(String amount) {
        // setText still fires onAmountValueChanged, which fills the mirror and re-checks the pay
        // button before the field is locked against editing.
        amountEditText.setText(amount);
        amountEditText.setEnabled(false);
        amountEditText.setFocusable(false);
    }

    @Override
    public void setHawkerViewVisibility(int visibility) {
        hawkerView.setVisibility(visibility);
    }

    @Override
    public void showErrorDialog() {
        if (!isSafe()) {
            return;
        }
        // Dismissing this dialog finishes the whole activity, which ends the transfer flow.
        DialogUtils.showErrorDialog(getContext(), this::onErrorDialogDismissed);
    }

    private void onErrorDialogDismissed(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    @Override
    public void showNetworkErrorDialog(Throwable e) {
        if (!isSafe()) {
            return;
        }
        DialogUtils.showNetworkErrorDialog(getContext(), e);
    }

    @Override
    public void showInsufficientFundsErrorDialog(String errorCode, long transferAmount) {
        if (!isSafe()) {
            return;
        }
        // Confirming the dialog starts the top-up flow for the attempted transfer amount, and this
        // fragment stays underneath it.
        DialogUtils.showDortedorBalanceIsInsufficientToTransferDialog(getContext(), errorCode,
                (dialog, which) -> onTopUpDialogConfirmed(transferAmount, dialog, which));
    }

    private void onTopUpDialogConfirmed(long transferAmount, DialogInterface dialog, int which) {
        startActivity(TopUpFlowActivity.newInstance(getContext(), transferAmount));
    }

    @Override
    public void navigateToDoneScreen(SPG2Response spg2Response, String name) {
        // Navigation happens only when the host is a TransferFlowActivity; otherwise the call has
        // no effect.
        if (getActivity() instanceof TransferFlowActivity) {
            ((TransferFlowActivity) getActivity()).navigateToDoneScreen(spg2Response, name);
        }
    }

    @Override
    public void navigateToDoneScreen(TransferResponse transferResponse, String name) {
        // Same host check as the SPG2Response overload; the response type decides which bind path
        // the receipt uses.
        if (getActivity() instanceof TransferFlowActivity) {
            ((TransferFlowActivity) getActivity()).navigateToDoneScreen(transferResponse, name);
        }
    }

    @Override
    public void showLoadingView() {
        // The presenter shows and hides its loading state through the base fragment's loading
        // dialog.
        showLoadingDialog();
    }


    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }
}
