/*
 * Bottom sheet dialog for choosing a payment method. The host calls setSupportedPaymentMethods,
 * then setPaymentList, then show. setPaymentList rebuilds the PaymentDeviceListAdapter rows and
 * toggles the add-card and DorteDor setup controls based on the supported list and the view state.
 * Row taps go through the adapter's listener to SelectPaymentMethodPresenter and close the sheet.
 * The add-card, setup and top-up actions go to the host's Listener instead. show does nothing
 * unless the supported methods made the sheet selectable.
 */
package com.dornemex.consumer.payment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Account;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.ui.hbmembership.MembershipJoinFragment;
import com.dornemex.consumer.ui.main.cart.food.OfflineCartActivity;
import com.dornemex.consumer.ui.scango.BeePassFragment;
import com.dornemex.consumer.view.HBBottomSheetDialog;
import com.dornemex.core.data.model.PaymentDevice;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelectPaymentMethodPresenter;

public class SelectPaymentMethodBottomPopUp extends HBBottomSheetDialog implements SelectPaymentMethodBottomPopUpView {

    private PaymentDeviceListAdapter adapter;
    private SelectPaymentMethodPresenter presenter;
    /**
     * Set only by setSupportedPaymentMethods and false until then, so show does nothing before
     * that call.
     */
    private boolean selectable;
    private Listener listener;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.btn_add_credit_card) Button addCreditCardBtn;
    @BindView(R.id.btn_setup_dortedor) Button setupDortedorButton;
    @BindView(R.id.setup_text) TextView setupTextView;
    @BindView(R.id.dortedor_title) View dorteDorTitle;

    /**
     * Starts empty, so calling setPaymentList before setSupportedPaymentMethods adds no rows and
     * hides both the add-card and setup controls.
     */
    private List<String> supportedPaymentMethods = new ArrayList<>();

    public SelectPaymentMethodBottomPopUp(Context context, Listener listener, SelectPaymentMethodController controller) {
        super(context, R.style.BottomPopupDialogTheme);
        this.listener = listener;
        // The presenter is created before setUpViews, so it exists before any row callback can
        // fire.
        presenter = new SelectPaymentMethodPresenter(this, controller);
        setUpViews();
    }

    @Override
    public void startTopUpFlowActivity(double topUpAmount, Account account) {

        // The host receives the amount in cents. Analytics logs both the current balance and the
        // amount in cents, using a 0.0 balance when the account is null.
        long topUpAmountInCents = MoneyHelper.amountInCents(topUpAmount);
        listener.onClickTopUpBtn(topUpAmountInCents, account);

        AnalyticsHandler.getInstance().trackTopUpInsufficientDortedorBalance(
                MoneyHelper.amountInCents(account == null ? 0.0 : account.getBalance()), //current balance
                MoneyHelper.amountInCents(topUpAmount) /*need to topup amount*/ );

    }

    public void fetchDataForTopUpSuccessful(){
        presenter.fetchDataForTopUpSuccessful();
    }

    /**
     * Call before setPaymentList and show. Credit card or DorteDor alone make the sheet selectable,
     * otherwise it needs more than one method. ["cash"] is not selectable; ["cash",
     * "corporate_account_credit"] is. The initial empty list is not selectable.
     */
    public void setSupportedPaymentMethods(List<String> supportedPaymentMethods) {
        this.supportedPaymentMethods = supportedPaymentMethods;
        // contains uses equals, so the method names must match these strings exactly, including
        // case.
        selectable = this.supportedPaymentMethods.contains("credit_card")
                || this.supportedPaymentMethods.contains("dortedor")
                || this.supportedPaymentMethods.size()>1; /** more than one payment method **/
    }

    public boolean isSelectable() {
        return selectable;
    }

    private void setUpViews(){
        setContentView(R.layout.view_change_credit_card_bottom_popup);
        ButterKnife.bind(this);
        // Each row callback hands the choice to the presenter and then dismisses the sheet; top-up
        // also dismisses.
        adapter = new PaymentDeviceListAdapter(new PaymentDeviceListAdapter.Listener() {

            @Override
            public void onSelectCorporateCredit() {
                presenter.selectCorporateCredit();
                dismiss();
            }

            @Override
            public void onSelectCash() {

                presenter.selectCash();
                dismiss();
            }

            @Override
            public void onSelectAndroidPay() {
                presenter.selectAndroidPay();
                dismiss();
            }

            @Override
            public void onSelectCreditCard(PaymentDevice paymentDevice) {
                presenter.selectCreditCard(paymentDevice, false);
                dismiss();
            }

            @Override
            public void onSelectDorteDorPaymentMethod(@Nullable
                                                    SumoViewStateData sumoViewStateData) {
                presenter.selectDorteDor(sumoViewStateData);
                dismiss();
            }

            @Override
            public void onClickTopUp(@Nullable SumoViewStateData sumoViewStateData) {
                presenter.topUpDorteDor(sumoViewStateData);

                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the list from scratch. Rows are added in a fixed order: cards, DorteDor, cash,
     * corporate credit, Android Pay.
     */
    public void setPaymentList(@Nullable List<PaymentDevice> paymentDeviceList,
                               @Nullable SumoViewStateData sumoViewStateData,
                               PaymentDevice defaultPaymentDevice,
                               @Nullable String paymentMethod) {

        // Clearing first stops repeated calls from piling up duplicate rows.
        adapter.clearItems();

        if(supportedPaymentMethods.contains("credit_card")) {
            // A null card list still shows the add-card button but adds no card rows.
            if(paymentDeviceList!=null){
                for (PaymentDevice paymentDevice : paymentDeviceList) {
                    adapter.addItem(new PaymentDeviceListAdapter.CreditCardItem(paymentDevice));
                }
            }
            addCreditCardBtn.setVisibility(View.VISIBLE);
        }else {
            addCreditCardBtn.setVisibility(View.GONE);
        }

        if(supportedPaymentMethods.contains("dortedor")) {
            // A DorteDor row appears only once terms are accepted. A null view state, or an accepted
            // flag that is null or false, shows the setup button and text instead.
            if(sumoViewStateData == null || sumoViewStateData.isAcceptedTermsAndConditions() != Boolean.TRUE){
                setupDortedorButton.setVisibility(View.VISIBLE);
                setupTextView.setVisibility(View.VISIBLE);
            }
            else{
                adapter.addItem(new PaymentDeviceListAdapter.SumoItem(sumoViewStateData));

                setupDortedorButton.setVisibility(View.GONE);
                setupTextView.setVisibility(View.GONE);
            }
        }else {
            setupDortedorButton.setVisibility(View.GONE);
            setupTextView.setVisibility(View.GONE);
        }
        if(supportedPaymentMethods.contains("cash")) {
            adapter.addItem(new PaymentDeviceListAdapter.CashItem());
        }
        if(supportedPaymentMethods.contains("corporate_account_credit")) {
            adapter.addItem(new PaymentDeviceListAdapter.CorporateCreditItem());
        }
        if(supportedPaymentMethods.contains("android_pay")) {
            adapter.addItem(new PaymentDeviceListAdapter.AndroidPayItem());
        }
        // Selection and scrolling are applied only when at least one row was added.
        if (adapter.getItemCount() > 0) {
            adapter.setSelectedPaymentDevice(defaultPaymentDevice);
            adapter.setSelectedPaymentMethod(paymentMethod);
            // Card rows are added first, so a device's index in paymentDeviceList equals its
            // adapter position, and the list scrolls there. For DorteDor, it scrolls to the last
            // row instead.
            if((PaymentUtils.isCreditCard(paymentMethod)) && (paymentDeviceList != null)) {
                int paymentDevicePos = paymentDeviceList.indexOf(defaultPaymentDevice);
                recyclerView.scrollToPosition(paymentDevicePos);
            } else if((PaymentUtils.isDorteDor(paymentMethod))){
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
        // The DorteDor title and new row format appear only when DorteDor is supported and the
        // listener is one of these hosts.
        if(supportedPaymentMethods.contains("dortedor") &&
           (listener instanceof BeePassFragment ||
                        listener instanceof OfflineCartActivity ||
                        listener instanceof MembershipJoinFragment)){
            dorteDorTitle.setVisibility(View.VISIBLE);
            adapter.setNewDorteDorFormat(true);
        }else {
            dorteDorTitle.setVisibility(View.GONE);
            adapter.setNewDorteDorFormat(false);
        }
        // One full refresh runs after all rows, the selection and the format flag are set, so each
        // onBind sees the final state.
        adapter.notifyDataSetChanged();

    }

    public SelectPaymentMethodBottomPopUp setOnClickOutsideDismiss(boolean cancelable) {
        // Returns this so the call can be chained while building the dialog.
        this.clickOutsideDismissDialog = cancelable;
        return this;
    }

    @OnClick(R.id.btn_add_credit_card) void onClickAddCreditCardBtn(){
        // With no listener, a tap neither dismisses the sheet nor does anything else.
        if(listener != null){
            // The sheet is dismissed before the host is notified.
            dismiss();
            listener.onClickAddCreditCardBtn();
        }
    }

    @OnClick(R.id.btn_setup_dortedor) void onClickSetupDortedorBtn(){
        if(listener != null){
            dismiss();
            listener.onClickSetupDortedorBtn();
        }
    }

    public interface Listener {

        void onClickAddCreditCardBtn();

        void onClickSetupDortedorBtn();

        void onClickTopUpBtn(long topUpAmountInCents, Account account);

    }

    public void setDorteDorAsDefaultPaymentMethod(){
        // Passes a null view state, a case the presenter call also receives from a row tap, whose
        // parameter is @Nullable.
        presenter.selectDorteDor(null);
    }

    public void setCreditCardAsDefaultPaymentMethod(PaymentDevice paymentDevice){
        // The true flag separates this programmatic default from a row tap, which passes false.
        presenter.selectCreditCard(paymentDevice, true);
    }

    @Override
    public void show() {
        // A sheet that is not selectable is never shown; callers can check isSelectable to know
        // whether show will have any effect.
        if(!selectable)
            return;
        super.show();
    }
}
