/*
 * Adds a card through Stripe by one of two paths, chosen by submitCard's has3DS flag. The token
 * path fetches a Stripe token and returns its id to the view. The source path creates a Source,
 * registers it as a payment device, and then either starts a 3DS redirect or stores the device in
 * the session. After a redirect, submitOtp completes the OTP check and stores the resulting
 * device. Subscriptions are registered through addSubscription, and the view's loading indicator
 * brackets each request.
 */
package unnamed;

import com.dornemex.consumer.payment.Card;
import com.dornemex.consumer.payment.stripe.StripeAddCardPaymentView;
import com.dornemex.consumer.payment.stripe.StripeProcessor;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.model.FetchPaymentDeviceResponse;
import com.dornemex.core.data.model.FetchPaymentDeviceResult;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.stripe.android.model.Source;
import com.stripe.android.model.Token;

import rx.Observable;

public class StripeAddCardPresenter extends BasePresenter {

    private static final String TAG = "bpo";
    private final StripeAddCardPaymentView view;
    private final StripeProcessor processor;
    private final PaymentDeviceService paymentDeviceService;
    private final Session session;
    private final String deviceType;
    private final String publishableKey;

    public StripeAddCardPresenter(StripeAddCardPaymentView view, StripeProcessor processor,
                             PaymentDeviceService paymentDeviceService, Session session,
                             String deviceType, String publishableKey) {
        this.view = view;
        this.processor = processor;
        this.paymentDeviceService = paymentDeviceService;
        this.session = session;
        this.deviceType = deviceType;
        this.publishableKey = publishableKey;
    }

    @Override
    public void loadData() {
        // do nothing
    }

    /**
     * With has3DS the card is only tokenized, and the token id goes back to the caller. Without
     * it, the card goes through the Source and payment-device flow below.
     */
    public void submitCard(boolean has3DS) {
        Card card = view.getCardFromView();
        if (has3DS) {
            requestToken(card);
        } else {
            view.showLoadingView();
            // flatMap chains device registration onto the created Source. doOnTerminate hides the
            // loading view on both success and error.
            addSubscription(processor.fetchSourceAsync(card, publishableKey)
                    .flatMap(this::fetchPaymentDevice)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .doOnTerminate(view::dismissLoadingView)
                    .subscribe(this::handlePaymentDeviceResponse, view::showErrorDialog));
        }
    }

    private Observable<FetchPaymentDeviceResponse> fetchPaymentDevice(Source source) {
        return paymentDeviceService.fetchPaymentDeviceObs(source.getId(), session.getCurrentCountryCode(), deviceType);
    }

    /**
     * The 3DS redirect is started only when the result is OTP_REQUIRED and a threeDSource is
     * present. Every other response, including OTP_REQUIRED without a source, is treated as a
     * finished device and stored in the session.
     */
    private void handlePaymentDeviceResponse(FetchPaymentDeviceResponse fetchPaymentDeviceResponse) {
        if (FetchPaymentDeviceResult.OTP_REQUIRED == fetchPaymentDeviceResponse.getCreatePaymentDeviceResult() &&
                fetchPaymentDeviceResponse.getData().getThreeDSource() != null) {
            view.startThreeDSourceActivity(fetchPaymentDeviceResponse.getData().getThreeDSource().getRedirectUrl());
        } else {
            session.setCurrentPaymentMethod("credit_card");
            session.setSelectedPaymentDevice(fetchPaymentDeviceResponse.getData().getPaymentDevice());
            view.finishWithResult();
        }
    }

    /**
     * Completes the OTP check that follows the 3DS redirect, for the session's current country,
     * then stores the returned device the same way as the direct path.
     */
    public void submitOtp(String otp) {
        view.showLoadingView();
        addSubscription(paymentDeviceService.finishOTPCheckingObs(session.getCurrentCountryCode(), otp)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(this::finishWithPaymentDevice, view::showErrorDialog));
    }

    private void finishWithPaymentDevice(PaymentDevice paymentDevice) {
        session.setCurrentPaymentMethod("credit_card");
        session.setSelectedPaymentDevice(paymentDevice);
        view.finishWithResult();
    }

    /**
     * The loading view is shown before the null check, and a request is made only when the card is
     * non-null.
     */
    private void requestToken(final Card card) {
        view.showLoadingView();
        if (card != null) {
            addSubscription(processor.fetchTokenAsync(card, publishableKey)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(this::onTokenReceived, this::showError));
        }
    }

    private void onTokenReceived(Token token) {
        view.dismissLoadingView();
        view.finishWithResult(token.getId());
    }

    /**
     * On token failure the loading view is dismissed and the error is only logged, unlike the
     * other paths, which show the view's error dialog.
     */
    private void showError(Throwable throwable) {
        view.dismissLoadingView();
        LogUtils.e(TAG, throwable);
    }
}
