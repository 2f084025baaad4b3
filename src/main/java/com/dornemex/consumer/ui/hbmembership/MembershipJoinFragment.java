/*
 * Shows a bottom sheet for joining a membership program, with the signup price, the chosen payment
 * method, and buttons to change the payment method, add a card, cancel or join. It is a passive
 * view for MembershipJoinPresenter, which is built in onViewCreated, subscribed on resume and
 * unsubscribed on pause. The presenter reports the feature toggles, and these decide which
 * SelectPaymentMethodController the presenter and the payment popup share. The presenter then
 * calls back to render the payment section, loading state, errors and outcomes. Card entry, top-up
 * and OTP screens run as activities, and their results come back through onActivityResult to the
 * presenter or the popup.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.UnityPaymentDevice;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.TopUpFlowActivity;
import com.dornemex.consumer.dortedor.TopUpSuccessfulActivity;
import com.dornemex.consumer.dortedor.topup.AutoTopupConfigDialogFragment;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.payment.HabitatSelectPaymentMethodController;
import com.dornemex.consumer.payment.MembershipSelectPaymentMethodController;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.SelectPaymentMethodBottomPopUp;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.payment.UnitySelectPaymentMethodController;
import com.dornemex.consumer.payment.cybs.CybsAddCardActivity;
import com.dornemex.consumer.payment.stripe.StripeAddCardActivity;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.PaymentDevice;

import java.util.List;

public class MembershipJoinFragment extends BottomSheetDialogFragment implements MembershipJoinView, SelectPaymentMethodBottomPopUp.Listener {

    /**
     * Simple class name, usable as a fragment tag.
     */
    final public static String TAG = MembershipJoinFragment.class.getSimpleName();
    /**
     * Assigned only in onFetchTogglesResult, so showPaymentBottomPopUp, onClickSetupDortedorBtn,
     * setSupportedPaymentMethods and the request 101 branch of onActivityResult expect the toggle
     * result to have arrived first.
     */
    private SelectPaymentMethodBottomPopUp paymentPopUp;

    /**
     * Put in front of the amount or the card mask; in the icon layouts its first character is the
     * one the image span covers.
     */
    private final String currencyPrefix = "$ ";
    /**
     * Four bullet characters and a space, placed before the device's account mask.
     */
    private final String maskPrefix = "\u2022\u2022\u2022\u2022 ";

    @BindView(R.id.layout_payment) View paymentView;
    @BindView(R.id.btn_add_credit_card) Button addCCButton;
    @BindView(R.id.btn_pay_with) View payWithLayout;
    @BindView(R.id.tv_pay_with) TextView payWithTextView;
    @BindView(R.id.membership_price) TextView membershipPriceTextView;
    @BindView(R.id.payment_loading) ProgressBar paymentLoading;

    private MembershipJoinPresenter presenter;
    /**
     * Copied from the toggle callback; until then it is false, so renderPaymentMethodSection shows
     * a stored device or the add-card button instead of DorteDor.
     */
    private boolean dorteDorEnabled;
    /**
     * Set by showLoadingView and cleared by dismissLoadingView; the four click handlers return at
     * once while it is true, so a second join or a dismiss cannot start during a request.
     */
    boolean isLoading;

    public MembershipJoinFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hbmembership_join, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The presenter gets its services from the application singletons and this fragment as its
        // view; onResume uses it next, which works because onViewCreated runs earlier in the
        // lifecycle.
        presenter = new MembershipJoinPresenter(
            Session.getInstance(),
            Repository.getInstance(),
            this,
            ApplicationEx.getInstance().getNetworkService().getMembershipService(),
            MembershipManager.getInstance(),
            ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
            ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(),
            ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
        );
    }

    /**
     * Picks the payment controller from the toggles: the new flow with habitat uses the habitat
     * controller, the new flow without it uses the Unity controller, and the old flow uses the
     * membership controller with an Android Pay controller. One instance goes to both the
     * presenter and the popup, so both work on the same payment state.
     */
    @Override
    public void onFetchTogglesResult(Boolean useNewFlow, Boolean dorteDorToggle, Boolean habitatEnabled) {
        DorteDorController dorteDorController = new DorteDorController(
            Session.getInstance(),
            Repository.getInstance(),
            ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
            ApplicationEx.getInstance().getNetworkService().getSumoCashbackService());

        SelectPaymentMethodController paymentMethodController;
        if (useNewFlow) {
            if (habitatEnabled) {
                paymentMethodController = new HabitatSelectPaymentMethodController(this,
                        Session.getInstance(),
                        ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                        ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(),
                        ApplicationEx.getInstance().getNetworkService().getHabitatService(),
                        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                        dorteDorController, false);
            } else {
                paymentMethodController = new UnitySelectPaymentMethodController(this,
                        Session.getInstance(),
                        ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                        ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(),
                        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                        dorteDorController);
            }
        } else {
            paymentMethodController = new MembershipSelectPaymentMethodController(this, getContext(),
                    Session.getInstance(),
                    ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                    ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(),
                    ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                    dorteDorController, new AndroidPayController());
        }
        presenter.setPaymentController(paymentMethodController);
        paymentPopUp = new SelectPaymentMethodBottomPopUp(getContext(), this, paymentMethodController);
        paymentPopUp.setOnClickOutsideDismiss(true);
        dorteDorEnabled = dorteDorToggle;
    }

    /**
     * Skips the dialog when the fragment is not active, because getContext can be null then; the
     * dialog button closes the whole sheet through dismissFragment, which does nothing while
     * isLoading is true.
     */
    @Override
    public void showFetchTogglesError(String reason) {
        if (!isFragmentActive()) {
            return;
        }
        DialogUtils.showErrorDialog(getContext(), reason, (dialog, dialogId) -> dismissOnFetchTogglesError(dialog, dialogId));
    }

    // dismiss membership join fragment when user click ok button in error dialog
    private void dismissOnFetchTogglesError(DialogInterface dialog, int dialogId) {
        dismissFragment();
    }

    //dismiss membership join fragment when user click ok button in error dialog
    private void dismissOnPaymentMethodsError(DialogInterface dialog, int dialogId) {
        dismissFragment();
    }

    /**
     * Same pattern: after the payment methods fail to load, the dialog button closes the sheet.
     */
    @Override
    public void showPaymentMethodsError()  {
        if (!isFragmentActive()) {
            return;
        }
        DialogUtils.showErrorDialog(getContext(), getString(R.string.something_went_wrong), (dialog, dialogId) -> dismissOnPaymentMethodsError(dialog, dialogId));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    /**
     * Balances the subscribe made in onResume, so each resume and pause pair forms one
     * subscription.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    /**
     * Popup entry into the same presenter path as the add-card button, but without the isLoading
     * check.
     */
    @Override
    public void onClickAddCreditCardBtn() {
        presenter.onAddCreditCardClick();
    }

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_NEW_CARD, where RESULT_OK makes
     * the presenter reload.
     */
    @Override
    public void addStripeCreditCard(String stripePublicKey, String[] rejectTypes, String[] allowTypes, boolean isWalletSetting) {
        startActivityForResult(StripeAddCardActivity.newIntent(getContext(), stripePublicKey, rejectTypes, allowTypes, false), StripeAddCardActivity.REQUEST_CODE_NEW_CARD);
    }

    @Override
    public void addCybsCreditCard(String[] rejectTypes, String[] allowTypes) {
        startActivityForResult(CybsAddCardActivity.newIntent(getContext(), rejectTypes, allowTypes), CybsAddCardActivity.REQUEST_ADD_NEW_CARD);
    }

    @Override
    public void addCreditCard() {
        presenter.startAddUnityCard();
    }

    /**
     * Starts the card screen with request code 100.
     */
    @Override
    public void startAddUnityCreditCard(DortedorWrapper dortedorWrapper, String token) {
        if (!isFragmentActive()) {
            return;
        }
        dortedorWrapper.startAddCardScreen(this, token, 100);
    }

    /**
     * Looks the tag up first, so repeated calls show only one auto top-up dialog.
     */
    @Override
    public void showAutoTopupConfigEnabled(String dortedorAccountNumber) {
        if (!isFragmentActive() || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(AutoTopupConfigDialogFragment.TAG);

        if (fragment == null) {
            AutoTopupConfigDialogFragment.newInstance(dortedorAccountNumber).show(getActivity().getSupportFragmentManager(), AutoTopupConfigDialogFragment.TAG);
        }
    }

    @Override
    public void showTopUpSuccessful(double amount, String dortedorAccountNumber) {
        if (isFragmentActive()) {
            startActivity(TopUpSuccessfulActivity.newInstance(getContext(), amount, dortedorAccountNumber));
        }
    }

    @Override
    public void onClickSetupDortedorBtn() {
        paymentPopUp.dismiss();
    }

    /**
     * Request code 101 routes the result to the onActivityResult branch that makes DorteDor the
     * default method.
     */
    @Override
    public void onClickTopUpBtn(long currentDorteDorBalance, Account dortedorAccount) {
        if (!isFragmentActive()) {
            return;
        }
        startActivityForResult(TopUpFlowActivity.newInstance(getContext(), dortedorAccount, currentDorteDorBalance), 101);
    }

    /**
     * Passes the session's current device and method so the list opens on the present selection.
     */
    @Override
    public void showPaymentBottomPopUp(SelectPaymentMethodController.PaymentInfo paymentInfo) {
        paymentPopUp.setPaymentList(paymentInfo.getPaymentDeviceList(), paymentInfo.getSumoViewStateData(), Session.getInstance().getSelectedPaymentDevice(), Session.getInstance().getCurrentPaymentMethod());

        paymentPopUp.show();
    }

    /**
     * Example: with the toggle off, a DorteDor method and no stored device, the add-card button is
     * shown.
     */
    @Override
    public void renderPaymentMethodSection(String paymentMethod, PaymentDevice paymentDevice, SumoViewStateData sumoViewStateData) {
        if (!isFragmentActive()) {
            return;
        }
        // DorteDor takes precedence only when the toggle is on. Otherwise a stored device is shown,
        // and with neither the add-card button is shown instead.
        if (dorteDorEnabled && PaymentUtils.isDorteDor(paymentMethod)) {
            addCCButton.setVisibility(View.GONE);
            payWithLayout.setVisibility(View.VISIBLE);
            this.setPayWithDorteDorText(sumoViewStateData);
        } else if (paymentDevice != null) {
            addCCButton.setVisibility(View.GONE);
            payWithLayout.setVisibility(View.VISIBLE);
            this.setPayWithDeviceText(paymentDevice, dorteDorEnabled);
        } else {
            addCCButton.setVisibility(View.VISIBLE);
            payWithLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPaymentMethodViewLoading() {
        showLoadingView();
    }

    @Override
    public void dismissPaymentMethodViewLoading() {
        dismissLoadingView();
    }

    @Override
    public void setSupportedPaymentMethods(List<String> paymentMethodList) {
        paymentPopUp.setSupportedPaymentMethods(paymentMethodList);
    }


    /**
     * The OTP result (102) is handled before the resultCode check, because a failure or a cancel
     * must also reach the presenter. Data with RESULT_OK submits the returned device, data with
     * any other code passes "unity_error", and no data counts as a cancel. Everything after the
     * check runs only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    UnityPaymentDevice unityPaymentDevice = data.getParcelableExtra("unity_payment_device");
                    presenter.submitWithUnityDevice(unityPaymentDevice);
                } else {
                    String errorMessage = data.getStringExtra("unity_error");
                    presenter.onUnityOtpError(errorMessage);
                }
            } else {
                presenter.onUnityOtpCancel();
            }
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 101 is the top-up flow. After a successful top-up, DorteDor becomes the selected method
        // and the popup refreshes its balance data.
        if (requestCode == 101) {
            paymentPopUp.setDorteDorAsDefaultPaymentMethod();
            paymentPopUp.fetchDataForTopUpSuccessful();
        }

        // A new Stripe or Cybs card makes the presenter load its data again, so the new device can
        // be rendered.
        if (requestCode == StripeAddCardActivity.REQUEST_CODE_NEW_CARD || requestCode == CybsAddCardActivity.REQUEST_ADD_NEW_CARD) {
            presenter.loadData();
        }
    }

    /**
     * Finishing the host activity closes this sheet along with it.
     */
    @Override
    public void showJoinSuccessResult() {
        if (!isFragmentActive()) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void showJoinErrorResult(String reason) {
        DialogUtils.showErrorDialog(getContext(), reason, null);
    }

    @Override
    public void showPaymentDeviceError() {
        DialogUtils.showErrorDialog(getContext(), R.string.error_choose_payment_method, null);
    }

    /**
     * This handler and the three below are wired to their buttons by
     * MembershipJoinFragment_ViewBinding.
     */
    @OnClick(R.id.btn_add_credit_card)
    void addCreditCardBtn() {
        if (isLoading) return;

        presenter.onAddCreditCardClick();
    }

    @OnClick(R.id.btn_pay_with)
    void changePaymentMethod() {
        if (isLoading) return;
        AnalyticsHandler.getInstance().trackMembershipPaymentChangeCard();
        presenter.onSelectPaymentClick();
    }

    /**
     * The error dialogs' callbacks also end here, so while loading those dismissals are dropped
     * too.
     */
    @OnClick(R.id.btn_negative)
    void dismissFragment() {
        if (isLoading) return;
        super.dismiss();
    }

    @OnClick(R.id.btn_positive)
    void startJoinProcess() {
        if (isLoading) return;
        AnalyticsHandler.getInstance().trackMembershipPaymentJoinNow();
        presenter.submitMembership();
    }

    /**
     * Builds the label, two spaces, "$ ", a space and the mask. When there is an icon, the span
     * covers the character at replaceString.length(), which is the "$". For example, an
     * 8-character label gives a replaceString of length 10 and a span of [10,11). With resId 0 the
     * text is just the label, two spaces and the mask, with no currency part. When dorteDorEnabled
     * is set, the label is the DorteDor string even for a card.
     */
    private void setPayWithDeviceText(PaymentDevice paymentDevice, boolean dorteDorEnabled) {
        String accountMask = maskPrefix + paymentDevice.getAccountMask();
        int resId = ResourceUtils.getCreditCardResId(paymentDevice.getDeviceTypeName());

        String replaceString = getString(R.string.pay_with) + "  ";
        if (dorteDorEnabled)
            replaceString = getString(R.string.dortedor) + "  ";
        String paymentDeviceText = replaceString + currencyPrefix + " " + accountMask;

        if (resId != 0) {
            ImageSpan creditCardImg = new ImageSpan(getContext(), resId);
            SpannableString paymentDeviceSpanText = new SpannableString(paymentDeviceText);
            paymentDeviceSpanText.setSpan(creditCardImg, replaceString.length(), replaceString.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            payWithTextView.setText(paymentDeviceSpanText);
        } else {
            payWithTextView.setText(replaceString + accountMask);
        }

    }

    private void setPayWithDorteDorText(SumoViewStateData sumoViewStateData) {
        ImageSpan creditCardImg = new ImageSpan(getContext(), R.drawable.ic_dortedor_logo);

        String replaceString = getString(R.string.dortedor) + "  ";
        // The balance is formatted only when the view state and its account exist; otherwise that
        // slot is empty, leaving the label, "$" and the credits word separated by spaces.
        String dorteDorText = replaceString + currencyPrefix + " " + (sumoViewStateData != null && sumoViewStateData.getAccount() != null  ? Utils.formatPrice(sumoViewStateData.getAccount().getBalance()) : "") + " " + getString(R.string.credits);

        SpannableString dorteDorSpanText = new SpannableString(dorteDorText);
        // The logo replaces one space right after the DorteDor label, in the same way as the card
        // icon.
        dorteDorSpanText.setSpan(creditCardImg, replaceString.length(), replaceString.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        payWithTextView.setText(dorteDorSpanText);
    }

    /**
     * A null program leaves the price text as it was; the fee is held in cents and formatted with
     * the program's currency.
     */
    @Override
    public void updateMembership(MembershipProgram membshipProgram) {
        if (membshipProgram != null) {
            String priceStrResult = Utils.formatPriceCent(membshipProgram.getCurrency(), membshipProgram.getSignupFeeCents());
            membershipPriceTextView.setText(String.format(getContext().getString(R.string.hb_membership_annual_price), priceStrResult));
        }
    }

    /**
     * On an inactive fragment neither isLoading nor the spinner changes, so callbacks that arrive
     * late do not touch views.
     */
    @Override
    public void showLoadingView() {
        if (!isFragmentActive()) {
            return;
        }
        isLoading = true;
        paymentLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingView() {
        if (!isFragmentActive()) {
            return;
        }
        isLoading = false;
        paymentLoading.setVisibility(View.GONE);
    }

    /**
     * A server or network error also closes the sheet once the dialog is acknowledged.
     */
    @Override
    public void showNetworkErrorDialog(Throwable throwable) {
        if (!isFragmentActive()) {
            return;
        }
        DialogUtils.showErrorFromServerDialog(getContext(), throwable, (dialog, dialogId) -> dismissOnNetworkError(dialog, dialogId));
    }

    private void dismissOnNetworkError(DialogInterface dialog, int dialogId) {
        dismissFragment();
    }

    @Override
    public void startThreeDSourceActivity(String threeDSourceUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(threeDSourceUrl)));
    }

    /**
     * Request code 102 matches the OTP branch in onActivityResult.
     */
    @Override
    public void startUnityOtpScreen(String token, DortedorWrapper dortedorWrapper) {
        if (!isFragmentActive()) {
            return;
        }
        dortedorWrapper.startUnityOtpScreen(this, token, 102);
    }

    @Override
    public void showUnityOtpError(String reason) {
        if (!isFragmentActive()) {
            return;
        }
        DialogUtils.showErrorDialog(getContext(), reason, null);
    }

    /**
     * Fragment has no onNewIntent callback of its own, so this runs only when the host activity
     * passes intents in. getQueryParameter returns null when "source" is absent, and that value
     * still goes to the presenter.
     */
    public void onNewIntent(Intent intent) {
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            String chargeId = uri.getQueryParameter("source");
            presenter.subscribeWithCreditCardToken(chargeId);
        }
    }

    /**
     * All three checks must pass before dialogs are shown or getActivity() is dereferenced.
     */
    private boolean isFragmentActive() {
        return isAdded() && !isRemoving() && getActivity() != null;
    }
}
