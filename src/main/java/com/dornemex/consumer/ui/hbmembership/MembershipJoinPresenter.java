/*
 * Runs the membership join screen. loadData fetches two feature toggles together and stores
 * whether Unity checkout is on. setPaymentController then loads the country's membership programs
 * along with the synced payment info, and passes the HB program and the payment section to the
 * view. submitMembership picks one of three paths from the stored flag and the session's payment
 * method: a Unity OTP request for credit cards, a direct Unity subscription for other supported
 * methods, or the plain subscription, which first runs a 3-D Secure check for a Stripe gateway.
 * Redirects leave through the view, and the host comes back through submitWithUnityDevice,
 * subscribeWithCreditCardToken, onUnityOtpError or onUnityOtpCancel.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.model.FetchPaymentDeviceResponse;
import com.dornemex.core.data.model.FetchPaymentDeviceResult;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.exception.OtpNeededException;
import com.dornemex.core.network.response.UnityOtpResponse;
import com.dornemex.core.service.MembershipService;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;

public class MembershipJoinPresenter extends BasePresenter {
    private static final String LOG_TAG = MembershipJoinPresenter.class.getSimpleName();
    private static final String OTP_REDIRECT_URI = new Uri.Builder().scheme("otpcheckoutscheme").authority("membership").build().toString();

    private final Session session;
    private final IRepository repository;
    private final MembershipJoinView view;
    private final MembershipService membershipService;
    private final MembershipManager membershipManager;
    private final MultipleGatewayService multipleGatewayService;
    private final PaymentDeviceService paymentDeviceService;
    /**
     * Set by setPaymentController, not the constructor. fetchPaymentMethods,
     * createMembershipObservable and the two click handlers all call it, so it must be set before
     * any of them runs.
     */
    private SelectPaymentMethodController paymentMethodController;
    private MembershipProgram membershipProgram;
    private DortedorWrapper dortedorWrapper;

    /**
     * Stays false until the toggles arrive, and also stays false if they fail. While it is false,
     * submitMembership takes the non-Unity path.
     */
    private boolean unityEnabled;

    public MembershipJoinPresenter(Session session, IRepository repository, MembershipJoinView view, MembershipService membershipService, MembershipManager membershipManager,
                                   MultipleGatewayService multipleGatewayService, PaymentDeviceService paymentDeviceService, DortedorWrapper dortedorWrapper) {
        this.session = session;
        this.repository = repository;
        this.view = view;
        this.membershipService = membershipService;
        this.membershipManager = membershipManager;
        this.multipleGatewayService = multipleGatewayService;
        this.paymentDeviceService = paymentDeviceService;
        this.dortedorWrapper = dortedorWrapper;
    }

    @Override
    public void loadData() {
        fetchToggles();
    }

    private void fetchToggles() {
        view.showLoadingView();
        // zip emits only when both toggle requests succeed, and if either fails only
        // onTogglesError runs. Pair::new puts the Unity toggle first and the dortedor toggle
        // second, and onTogglesFetched reads them in that order.
        this.addSubscription(
                Observable.zip(
                        repository.fetchFeatureToggleByKey(FeatureToggleKey.UNITY_IN_MEMBERSHIP, session.getCurrentCountryCode(), false),
                        repository.fetchFeatureToggleByKey(FeatureToggleKey.DORTEDOR, session.getCurrentCountryCode(), false),
                        Pair::new
                )
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(this::onTogglesFetched, this::onTogglesError)
        );
    }

    private void onTogglesFetched(final Pair<Boolean, Boolean> toggles) {
        view.dismissLoadingView();
        // Only the Unity toggle is kept here. The dortedor toggle and the habitat flag are just
        // passed on to the view.
        this.unityEnabled = toggles.first;
        view.onFetchTogglesResult(toggles.first, toggles.second, session.isHabitat());
    }

    private void onTogglesError(final Throwable throwable) {
        view.dismissLoadingView();
        view.showFetchTogglesError(throwable.getMessage());
    }

    /**
     * The host calls this to supply the controller, and the payment data load starts at once. It
     * must be called before submitMembership, because the plain path reads the controller's
     * payment info.
     */
    void setPaymentController(@NonNull SelectPaymentMethodController paymentMethodController) {
        this.paymentMethodController = paymentMethodController;

        fetchPaymentMethods();
    }

    private void fetchPaymentMethods() {
        view.showLoadingView();
        // zip waits for both the program list and the payment info. Here doOnTerminate closes the
        // loading view on success and on error, so neither callback below closes it itself.
        this.addSubscription(
                Observable.zip(
                        membershipService.getMembershipProgramsOfCountry(session.getCurrentCountryCode()),
                        paymentMethodController.syncDefaultPaymentMethodAndPaymentDeviceObs(),
                        Pair::new
                )
                        .compose(RxUtils.applyIoMainSchedulers())
                        .doOnTerminate(view::dismissLoadingView)
                        .subscribe(this::onPaymentMethodsLoaded, this::onPaymentMethodsError));
    }

    private void onPaymentMethodsLoaded(Pair<List<MembershipProgram>, SelectPaymentMethodController.PaymentInfo> pair) {
        // Stays null if no HB program is in the list. getMembershipProgramId then yields 0, and
        // the Unity credit card path shows a payment-methods error.
        this.membershipProgram = membershipManager.getHBMembershipProgram(pair.first);

        view.updateMembership(this.membershipProgram);

        // A null payment info only shows the payment-methods error. The membership program has
        // already been stored and passed to the view above.
        if (pair.second != null) {
            view.setSupportedPaymentMethods(pair.second.getSupportedPaymentMethodList());
            view.renderPaymentMethodSection(session.getCurrentPaymentMethod(), session.getSelectedPaymentDevice(),
                    pair.second.getSumoViewStateData());
        } else {
            view.showPaymentMethodsError();
        }
    }

    private void onPaymentMethodsError(Throwable throwable) {
        LogUtils.e(LOG_TAG, throwable);

        view.showNetworkErrorDialog(throwable);
    }


    /**
     * Falls back to 0 when no program is loaded, and the service calls receive that 0 as it is.
     */
    private int getMembershipProgramId() {
        int membershipProgramId = 0;
        if (membershipProgram != null) {
            membershipProgramId = membershipProgram.getId();
        }
        return membershipProgramId;
    }

    /**
     * Reads the payment method, country and device from the session at the moment of submit, not
     * from the earlier fetch.
     */
    void submitMembership() {
        String paymentMethod = session.getCurrentPaymentMethod();
        String countryCode = session.getCurrentCountryCode();
        PaymentDevice paymentDevice = session.getSelectedPaymentDevice();

        if (unityEnabled) {
            // An unsupported method is rejected before the loading view or any request starts.
            if (!PaymentUtils.isSupportedUnityMethod(paymentMethod)) {
                view.showPaymentDeviceError();
                return;
            }
            view.showLoadingView();
            // Becomes null when no device is selected, and the null code is passed on as it is.
            String deviceCode = (paymentDevice != null) ? paymentDevice.getCode() : null;
            if (PaymentUtils.isCreditCard(session.getCurrentPaymentMethod())) {
                // The OTP request needs the program's signup fee and currency, so a missing
                // program stops here and closes the loading view that was just opened.
                if (membershipProgram == null) {
                    view.dismissLoadingView();
                    view.showPaymentMethodsError();
                    return;
                }
                // On success the loading view stays open. onUnityOtpResponse either leaves it for
                // the OTP screen or subscribeWithUnity closes it when its own call ends.
                multipleGatewayService.unityOtpRequest(membershipProgram.getSignupFeeCents(), membershipProgram.getCurrency(), countryCode, deviceCode)
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(response -> onUnityOtpResponse(deviceCode, response), this::onUnityOtpRequestError);
            } else {
                subscribeWithUnity(deviceCode);
            }
        } else {
            view.showLoadingView();
            addSubscription(
                    Observable.defer(() -> createMembershipObservable(paymentDevice, paymentMethod, countryCode))
                            .compose(RxUtils.applyIoMainSchedulers())
                            .subscribe(this::onMembershipSubscribed, this::onMembershipSubscribeError));
        }
    }

    private void onUnityOtpResponse(final String deviceCode, final UnityOtpResponse response) {
        if (response.isOtpRequired()) {
            // The loading view stays shown while the OTP screen runs. It is closed later by
            // onUnityOtpError, onUnityOtpCancel, or the subscription that submitWithUnityDevice
            // starts.
            view.startUnityOtpScreen(response.getRedirectUrl(), dortedorWrapper);
        } else {
            subscribeWithUnity(deviceCode);
        }
    }

    private void onUnityOtpRequestError(final Throwable throwable) {
        view.dismissLoadingView();
        view.showPaymentMethodsError();
    }

    /**
     * Sends device id "0" when no device is selected. Only a gateway named "stripe", in any letter
     * case, goes through the 3-D Secure check; any other gateway, or missing gateway info,
     * subscribes directly.
     */
    private Observable<Membership> createMembershipObservable(PaymentDevice paymentDevice, String paymentMethod, String countryCode) {
        int membershipProgramId = getMembershipProgramId();
        String paymentDeviceId = (paymentDevice != null) ? paymentDevice.getId() : "0";
        if ((paymentMethodController.getPaymentInfo().getCreditCardPaymentGateway() != null &&
                paymentMethodController.getPaymentInfo().getCreditCardPaymentGateway().getPaymentGateway() != null &&
                "stripe".equalsIgnoreCase(paymentMethodController.getPaymentInfo().getCreditCardPaymentGateway().getPaymentGateway().getName()))) {
            // The check uses the program's signup fee as the amount, and its response decides
            // whether the subscription goes ahead.
            return getThreeDSecureObservable(paymentDeviceId, membershipProgram.getSignupFeeCents())
                    .flatMap(response -> handleThreeDSecureResponse(membershipProgramId, paymentDeviceId, paymentMethod, countryCode, response));
        } else {
            return membershipService.subscribeMembership(membershipProgramId, paymentDeviceId, paymentMethod, countryCode);
        }
    }

    private Observable<Membership> handleThreeDSecureResponse(int membershipProgramId, String paymentDeviceId, String paymentMethod, String countryCode, FetchPaymentDeviceResponse response) {
        // Aborts only when both the result is OTP_REQUIRED and a three-D source is present.
        // OTP_REQUIRED without a source still subscribes. The error carries the redirect URL to
        // onMembershipSubscribeError.
        if (FetchPaymentDeviceResult.OTP_REQUIRED == response.getCreatePaymentDeviceResult()
                && response.getData().getThreeDSource() != null) {
            return Observable.error(new OtpNeededException("OTP needed!", response.getData().getThreeDSource().getRedirectUrl()));
        } else {
            return membershipService.subscribeMembership(membershipProgramId, paymentDeviceId, paymentMethod, countryCode);
        }
    }

    private void onMembershipSubscribed(Membership membership) {
        AnalyticsHandler.getInstance().trackMembershipPaymentSuccessful();

        view.dismissLoadingView();
        view.showJoinSuccessResult();
    }

    private void onMembershipSubscribeError(Throwable throwable) {
        view.dismissLoadingView();
        // A required OTP is not logged or tracked as a failed payment. The 3-D Secure screen opens
        // instead.
        if (throwable instanceof OtpNeededException) {
            view.startThreeDSourceActivity(((OtpNeededException) throwable).getRedirectUrl());
        } else {
            LogUtils.e(LOG_TAG, throwable);
            AnalyticsHandler.getInstance().trackMembershipPaymentUnsuccessful();

            view.showJoinErrorResult(throwable.getMessage());
        }
    }

    /**
     * Entry after a Unity OTP or card step. A null device turns into a null device code.
     */
    void submitWithUnityDevice(final UnityPaymentDevice unityPaymentDevice) {
        subscribeWithUnity(unityPaymentDevice != null ? unityPaymentDevice.getCode() : null);
    }

    /**
     * Final step shared by every Unity path. doOnTerminate closes the loading view opened by
     * submitMembership on both outcomes, and the subscription goes straight into the inherited
     * subscriptions collection.
     */
    void subscribeWithUnity(final String deviceCode) {
        Subscription subscribeWithUnity = membershipService.subscribeMembershipWithUnity(
                getMembershipProgramId(),
                deviceCode,
                session.getCurrentPaymentMethod(),
                session.getCurrentCountryCode())
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(this::onUnitySubscribed, this::onUnitySubscribeError);

        this.subscriptions.add(subscribeWithUnity);
    }

    private void onUnitySubscribed(Membership membership) {
        AnalyticsHandler.getInstance().trackMembershipPaymentSuccessful();
        view.showJoinSuccessResult();
    }

    private void onUnitySubscribeError(Throwable throwable) {
        LogUtils.e(LOG_TAG, throwable);
        AnalyticsHandler.getInstance().trackMembershipPaymentUnsuccessful();

        view.showJoinErrorResult(throwable.getMessage());
    }

    /**
     * Asks for 3-D Secure with the fixed OTP_REDIRECT_URI, so the redirect comes back to the
     * membership scheme.
     */
    Observable<FetchPaymentDeviceResponse> getThreeDSecureObservable(String paymentDeviceId, long signUpFeeCents) {
        return paymentDeviceService.getMembershipThreeDSecureObs(paymentDeviceId, OTP_REDIRECT_URI, signUpFeeCents);
    }

    /**
     * Always sends the method "credit_card", whatever the session's method is, plus the given
     * token. It calls getId on the session's selected device directly, so a device must be
     * selected.
     */
    void subscribeWithCreditCardToken(String token) {
        view.showLoadingView();
        addSubscription(
                membershipService.subscribeMembership(getMembershipProgramId(), session.getSelectedPaymentDevice().getId(), "credit_card", session.getCurrentCountryCode(), token)
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(this::onCreditCardSubscribed, this::onCreditCardSubscribeError));
    }

    private void onCreditCardSubscribed(Membership membership) {
        view.dismissLoadingView();
        AnalyticsHandler.getInstance().trackMembershipPaymentSuccessful();
        view.showJoinSuccessResult();
    }

    private void onCreditCardSubscribeError(Throwable throwable) {
        view.dismissLoadingView();
        LogUtils.e(LOG_TAG, throwable);
        AnalyticsHandler.getInstance().trackMembershipPaymentUnsuccessful();

        view.showJoinErrorResult(throwable.getMessage());
    }

    void onSelectPaymentClick() {
        // Passes the click to the controller, so it needs setPaymentController to have been called
        // first.
        paymentMethodController.onClickPaymentSelectBtn();
    }

    void onAddCreditCardClick() {
        paymentMethodController.onClickAddCreditCard();
    }

    void startAddUnityCard() {
        view.startAddUnityCreditCard(dortedorWrapper, session.getCurrentCountryCode());
    }

    /**
     * Closes the loading view that was left open when the OTP screen started, then shows the
     * message.
     */
    public void onUnityOtpError(final String errorMessage) {
        view.dismissLoadingView();
        view.showUnityOtpError(errorMessage);
    }

    public void onUnityOtpCancel() {
        // A cancelled OTP only closes the loading view; no error is shown and nothing is tracked.
        view.dismissLoadingView();
    }
}
