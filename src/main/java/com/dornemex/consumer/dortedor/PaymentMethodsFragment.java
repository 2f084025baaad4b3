/*
 * Runs the top-up screen where the user enters an amount, picks a saved payment device or adds a
 * card, and pays or starts a bank transfer. The fragment is the view for a
 * PaymentMethodsPresenter. Taps and amount edits go to the presenter, which calls back through the
 * PaymentMethodsView methods to fill the device list, show alerts or dialogs, enable the pay
 * button, or open screens through DortedorWrapper. Those screens report back through
 * onActivityResult, keyed by request codes 6996, 100 and 101. The amount is mirrored between an
 * edit text and a "$ "-prefixed text view, and the presenter is subscribed only between onResume
 * and onPause.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.Transaction;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.help.HelpCenterActivity;

import java.util.List;

public class PaymentMethodsFragment extends DortedorBaseFragment
        implements CompoundButton.OnCheckedChangeListener,
                   PopupMenu.OnMenuItemClickListener,
                   PaymentMethodsAdapter.DeviceRemoveListener,
                    PaymentMethodsView,
                   BaseRecyclerViewAdapter.OnClickListener {

    /**
     * Request code for the add-card-only screen; 100 and 101 are used inline for the OTP screen
     * and for add-card-and-top-up.
     */
    private static final int REQUEST_CODE_ADD_CARD_SCREEN = 6996;

    private PaymentMethodsAdapter adapter;

    /**
     * Created in onViewCreated, so every method that runs before it must not touch it.
     */
    private PaymentMethodsPresenter presenter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.currency_textview)
    TextView currencyTextView;
    @BindView(R.id.amount_textview)
    TextView amountTextView;
    @BindView(R.id.amount_edittext)
    EditText amountEditText;
    @BindView(R.id.limit_alert_textview)
    TextView limitAlertTextView;
    @BindView(R.id.checkbox)
    CheckBox autoDebitCheckBox;
    @BindView(R.id.info_textview)
    TextView infoTextView;
    @BindView(R.id.auto_debit_enable_view)
    View enableView;
    @BindView(R.id.auto_debit_disable_view)
    View disableView;
    @BindView(R.id.pay_button)
    Button payButton;
    @BindView(R.id.help_imageview)
    ImageView helpImageView;

    /**
     * Set by the plus and minus ten buttons so that the next amount change is not dropped by the
     * same-length early return in onAmountValueChanged. It is cleared again once a change is
     * applied.
     */
    private boolean ignoreAmountChange = false;

    /**
     * Packs the account, the cart amount and the zero-amount flag under the keys that
     * readArguments reads back.
     */
    public static PaymentMethodsFragment newInstance(Account account, long cartAmount, boolean allowZeroAmount) {
        PaymentMethodsFragment fragment = new PaymentMethodsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("EXTRA_ACCOUNT", account);
        arguments.putLong("EXTRA_CART_AMOUNT", cartAmount);
        arguments.putBoolean("EXTRA_ALLOW_ZERO_AMOUNT", allowZeroAmount);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amountEditText.requestFocusFromTouch();
        toolbar.setNavigationOnClickListener((View v) -> onBackClicked(v));
        autoDebitCheckBox.setOnCheckedChangeListener(this);
        // The presenter is created before readArguments and setupRecyclerView, because both of
        // them use it or hand it state.
        presenter = new PaymentMethodsPresenter(this, getSession(),
                ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(), AnalyticsHandler.getInstance());
        readArguments();
        setupRecyclerView();
        // Runs last because presenter callbacks such as setItemsForAdapter use the adapter, which
        // only exists after setupRecyclerView.
        presenter.fetchDataAsync();

    }

    /**
     * Hides the keyboard tied to the amount field before leaving, so it does not stay open over
     * the previous screen.
     */
    private void onBackClicked(View view) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
        getActivity().onBackPressed();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // With no arguments the presenter gets no account or cart amount and the labels stay at
        // their layout defaults.
        if (arguments == null) {
            return;
        }
        presenter.setCartAmount(arguments.getLong("EXTRA_CART_AMOUNT", 0));
        presenter.setAllowZeroAmount(
                arguments.getBoolean("EXTRA_ALLOW_ZERO_AMOUNT"));
        presenter.setAccount(arguments.getParcelable("EXTRA_ACCOUNT"));

        // Requires EXTRA_ACCOUNT to have been set, because the currency is read back through the
        // presenter.
        currencyTextView.setText(presenter.getAccount().getCurrency());
        // The two-character "$ " prefix is what onAmountValueChanged subtracts when it compares
        // lengths.
        amountTextView.setText("$ 0");
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaymentMethodsAdapter();
        adapter.setOnDeviceRemoveClickedListener(this);
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_payment_methods;
    }

    /**
     * Keeps the display text view equal to "$ " plus the edit text. It runs again whenever setText
     * changes the edit text.
     */
    @OnTextChanged(R.id.amount_edittext)
    void onAmountValueChanged(Editable s) {
        // When the edit text already has the display's length minus its prefix, it is taken as
        // unchanged and skipped, unless a plus or minus ten change is pending.
        if (!ignoreAmountChange && s.toString().length() == amountTextView.getText().length() - 2) {
            return;
        } else if (s.toString().length() >= amountTextView.getText().length() - 2
                && amountTextView.getText().toString().matches("^[$][ ][0-9]+(\\.[0-9]{2})")) {
            amountEditText.setText(
                    amountTextView.getText().toString()
                            .substring(2));
            amountEditText.setSelection(
                    amountEditText.getText().length());
            amountEditText.requestFocusFromTouch();
        } else {
            amountTextView.setText("$ " + s.toString());
            presenter.setAmountInCents(s.toString());
            presenter.validateView(adapter.getItems(), adapter.getSelectedPaymentDeviceItem());
            ignoreAmountChange = false;
        }
    }

    @Override
    public void onClick(int position) {
        // A position equal to the item count is the slot past the last device, and it starts
        // adding a new card instead of selecting one.
        if (position == adapter.getItems().size()) {
            presenter.addNewCard();
            return;
        }
        // Selects the device first, so that validateView sees the new selection.
        adapter.setChecked(position);
        presenter.validateView(
                adapter.getItems(),
                adapter.getSelectedPaymentDeviceItem());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setAutoDebitStatus(isChecked);
    }

    @OnClick(R.id.amount_edittext)
    void onAmountEditTextClicked() {
        amountEditText.setSelection(
                amountEditText.getText().toString().length());
    }

    @OnClick(R.id.fast_textview)
    void fastClicked() {
        presenter.topUpWithBankTransfer();
    }

    @OnClick(R.id.pay_button)
    void confirmTopUp() {
        presenter.confirmTopUp(adapter.getSelectedPaymentDeviceItem());
    }

    @OnClick(R.id.change_btn)
    void change() {
        // Shows the device picker in place of the auto-debit summary and clears the default device
        // in the presenter.
        enableView.setVisibility(View.GONE);
        disableView.setVisibility(View.VISIBLE);
        presenter.clearDefaultDevice();
    }

    @OnClick(R.id.minus_ten_textview)
    void minusTen() {
        ignoreAmountChange = true;
        presenter.onMinusTen();
    }

    @OnClick(R.id.plus_ten_textview)
    void plusTen() {
        ignoreAmountChange = true;
        presenter.onPlusTen();
    }

    @Override
    public void showNewTopUpAmount(String amount) {
        // Setting the text fires onAmountValueChanged, which updates the display and the
        // presenter.
        amountEditText.setText(amount);
    }

    @OnClick(R.id.help_imageview)
    void showHelpPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), helpImageView);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater()
                .inflate(R.menu.dortedor_help_menu, popupMenu.getMenu());
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help_menu:
                startActivity(
                        HelpCenterActivity.createSumoIntent(getActivity()));
                return true;
            case R.id.terms_n_condition_menu:
                startActivity(
                        new Intent(getContext(), SumoTermsAndConditionsActivity.class));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add-card result appends the returned device to the list in place; a result
        // that is not OK does nothing.
        if (requestCode == REQUEST_CODE_ADD_CARD_SCREEN
                && resultCode == Activity.RESULT_OK) {
            UnityPaymentDevice paymentDevice =
                    data.getParcelableExtra("unity_payment_device");
            adapter.getItems()
                    .add(paymentDevice);
            adapter.notifyDataSetChanged();
            SnackbarUtils.makeInfo(getView(),
                    R.string.sumo_card_added_success).show();
        } else if (requestCode == 100
                || requestCode == 101) {
            handleTopUpPaymentResult(requestCode, resultCode, data);
        }
    }

    private void handleTopUpPaymentResult(int requestCode, int resultCode, Intent data) {
        //data is null if payment cancelled
        if (data == null) {
            presenter.onUnityOtpCancel();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            UnityPaymentDevice paymentDevice =
                    data.getParcelableExtra("unity_payment_device");
            presenter.topUp(paymentDevice);
        } else {
            String message =
                    data.getStringExtra("unity_error");
            presenter.onUnityOtpError(message);
        }
    }

    @Override
    public void setItemsForAdapter(List<UnityPaymentDevice> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectedItemForAdapter(int index) {
        // Marks the device as selected and scrolls the horizontal list so that it can be seen.
        adapter.setChecked(index);
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void setHideOrShowDetailCardView(boolean isAccountCardExist, String deviceName) {
        // The auto-debit summary is shown only when a card exists and has a name; otherwise the
        // picker is shown.
        if (isAccountCardExist && deviceName != null) {
            infoTextView.setText(getResources().getString(R.string.auto_debit_from_enable, deviceName));
            enableView.setVisibility(View.VISIBLE);
            disableView.setVisibility(View.GONE);
        } else {
            enableView.setVisibility(View.GONE);
            disableView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAutoDebitCheckBox(boolean autoDebitStatus) {
        autoDebitCheckBox.setChecked(autoDebitStatus);
    }

    private void finishActivity(DialogInterface dialogInterface, int which) {
        getActivity().finish();
    }

    /**
     * Closes the whole activity once the general network error dialog is dismissed.
     */
    @Override
    public void showErrorDialog() {
        DialogUtils.showErrorDialog(getContext(),
                R.string.msg_dortedor_network_error_general, this::finishActivity);
    }

    @Override
    public void showDorteDorFriendlyErrorDialog(Throwable throwable) {
        // Passes no listener, so the screen stays open after this dialog.
        DialogUtils.showDortedorFriendlyErrorDialog(getContext(), throwable, null);
    }

    /**
     * Shows the limit as a blocking dialog; showTopUpLimitAlert shows the same text inline and
     * disables pay until setPayButtonEnabled hides it.
     */
    @Override
    public void showTopUpLimitError(String currency, long topUpLimit, long accountBalanceLimit) {
        DialogUtils.showErrorDialog(getContext(),
                getString(R.string.format_top_up_limit,
                        currency, topUpLimit,
                        currency, accountBalanceLimit), null);
    }

    @Override
    public void showTopUpLimitAlert(String currency, long topUpLimit, long accountBalanceLimit) {
        limitAlertTextView.setText(
                getString(R.string.format_top_up_limit,
                        currency, topUpLimit,
                        currency, accountBalanceLimit));
        limitAlertTextView.setVisibility(View.VISIBLE);
        payButton.setEnabled(false);
    }

    @Override
    public void showDorteDorExceedBalanceError(long accountBalanceLimit) {
        DialogUtils.showErrorDialog(getContext(), getString(R.string.sumo_exceed_balance, accountBalanceLimit), null);
    }

    @Override
    public void showDorteDorExceedBalanceAlert(long accountBalanceLimit) {
        limitAlertTextView.setText(getString(R.string.sumo_exceed_balance, accountBalanceLimit));
        limitAlertTextView.setVisibility(View.VISIBLE);
        payButton.setEnabled(false);
    }

    /**
     * This sets enabled state, not visibility, and also hides any limit alert
     * shown earlier.
     */
    @Override
    public void setPayButtonEnabled(boolean isEnabled) {
        limitAlertTextView.setVisibility(View.GONE);
        payButton.setEnabled(isEnabled);
    }

    @Override
    public void startUnityOtpScreen(DortedorWrapper dortedorWrapper, String redirectUrl) {
        dortedorWrapper.startUnityOtpScreen(this, redirectUrl,
                100);
    }

    @Override
    public void showUnityOtpError(String error) {
        DialogUtils.showErrorDialog(getContext(),
                error, null);
    }

    @Override
    public void onTopUpSuccess() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void startUnityAddCardScreen(DortedorWrapper dortedorWrapper, String currentCountryCode) {
        dortedorWrapper.startAddCardScreen(this, currentCountryCode,
                REQUEST_CODE_ADD_CARD_SCREEN);
    }

    @Override
    public void startUnityAddCardAndTopUpScreen(DortedorWrapper dortedorWrapper,
            String currency, String currentCountryCode, long topUpAmountInCents) {
        dortedorWrapper.startTopUpWithNewCardScreen(this, currentCountryCode, currency,
                topUpAmountInCents,
                101);
    }

    @Override
    public void startBankTransferTopUpTransactionDetailsScreen(Transaction transaction) {
        Intent intent =
                BankTransferTopUpTransactionDetailsActivity.newIntent(getContext(), transaction);
        startActivity(intent);
    }

    /**
     * Subscribes the presenter on every resume and unsubscribes it in onPause, so presenter
     * updates only arrive while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
        AnalyticsHandler.getInstance().trackOpenEnterTopupAmountScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    /**
     * Removal waits for the user to confirm in a dialog; the dialog arguments are not used.
     */
    @Override
    public void onDeviceRemoveClicked(UnityPaymentDevice paymentDevice) {
        DialogUtils.showDeleteCardConfirmDialog(getContext(),
                (dialogInterface, i) -> confirmDeviceRemoval(paymentDevice, dialogInterface, i));
    }

    private void confirmDeviceRemoval(UnityPaymentDevice paymentDevice, DialogInterface dialogInterface, int i) {
        presenter.onDeviceRemoveClicked(paymentDevice);
    }

    @Override
    public void onRemoveDeviceSuccess(UnityPaymentDevice paymentDevice) {
        // The removal result can arrive after the fragment has lost its activity or view, and in
        // that case it is ignored.
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Runs while the device is still in the list, so that the adapter can move the selection
        // before the item is removed.
        adapter.updateSelectedIndex(paymentDevice);
        adapter.getItems().remove(paymentDevice);
        adapter.notifyDataSetChanged();
        SnackbarUtils.makeInfo(getView(), R.string.delete_payment_device_successful).show();
        // Re-validates because the removed device may have been the one selected.
        presenter.validateView(adapter.getItems(),
                adapter.getSelectedPaymentDeviceItem());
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
