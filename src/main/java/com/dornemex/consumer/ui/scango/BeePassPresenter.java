/*
 * Drives the QR pass screen: for a logged-in user, loadData runs three requests together (a
 * scan-and-go cart flag update, a QR code, and the default payment method sync) and renders the
 * payment section once all three have emitted. The QR token, its lifetime, the time it was fetched
 * and its bitmap are held in fields that the fetch chain writes and the refresh timer reads.
 * getQRCodeObs(false) reuses a held token without a network call, while getQRCodeObs(true) always
 * requests a new token. After the first load, with or without an error, a repeating timer fetches
 * and renders a new code each time the current one expires.
 */
package com.dornemex.consumer.ui.scango;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.HabitatUtils;
import com.dornemex.consumer.util.QRCodeUtils;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.habitat.network.response.QrCodeResponse;
import com.dornemex.core.service.UserService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.habitat.model.HabitatUser;
import com.dornemex.habitat.service.HabitatService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BeePassPresenter extends BasePresenter {

    private static final String logTag = BeePassPresenter.class.getSimpleName();

    private final BeePassView view;
    private final UserService userService;
    private final HabitatService habitatService;
    private final SelectPaymentMethodController paymentMethodController;
    private final Session session;
    private final CartManager cartManager;

    private String qrCodeToken;
    /**
     * Lifetime in seconds, kept at five minutes until a token response supplies its own value; it
     * is both the refresh period and the base of the first delay.
     */
    private long qrExpiresInSeconds = TimeUnit.MINUTES.toSeconds(5);
    private Bitmap qrCodeBitmap;
    /**
     * Clock reading in milliseconds from the view when the current token arrived; it stays 0 until
     * the first token response.
     */
    private long qrCodeTimestamp;

    public BeePassPresenter(BeePassView view, UserService userService, HabitatService habitatService,
                            SelectPaymentMethodController paymentMethodController, Session session, CartManager cartManager) {
        this.view = view;
        this.userService = userService;
        this.habitatService = habitatService;
        this.paymentMethodController = paymentMethodController;
        this.session = session;
        this.cartManager = cartManager;
    }

    @Override
    public void loadData() {
        if (!session.isLoggedIn()) return;

        view.showLoadingView();
        view.showPaymentMethodViewLoading();

        // zip emits only after every source has emitted once, so the loading views stay up until
        // the cart update, QR code and payment sync are all done; an error from the QR or payment
        // source fails the whole zip and goes to onPaymentInfoError.
        addSubscription(Observable.zip(updateScanNGoCartStatus(),
                getQRCodeObs(false).observeOn(AndroidSchedulers.mainThread()).doOnNext(
                        this::renderCurrentQRCode),
                syncDefaultPaymentObs(), BeePassPresenter::combinePaymentInfo)
                .compose(RxUtils.applyIoMainSchedulers()).doOnTerminate(this::hideLoadingViews).subscribe(
                        this::renderPaymentInfo, this::onPaymentInfoError));
    }

    private void renderCurrentQRCode(Pair<String, Bitmap> qrcodePair) {
        // The pair is ignored because cacheBitmapAsPair has already stored its bitmap in the field
        // before this doOnNext runs.
        view.renderQRCode(getCurrentBitmap(), false);
    }

    /**
     * Used by zip only to wait for all three results; the user and QR pair are dropped and the
     * payment info passes through.
     */
    private static SelectPaymentMethodController.PaymentInfo combinePaymentInfo(HabitatUser user,
                                                                                Pair<String, Bitmap> qrCodePair,
                                                                                SelectPaymentMethodController.PaymentInfo paymentInfo) {
        return paymentInfo;
    }

    private void hideLoadingViews() {
        view.dismissLoadingView();
        view.dismissPaymentMethodViewLoading();
    }

    private void renderPaymentInfo(SelectPaymentMethodController.PaymentInfo paymentInfo) {
        view.setSupportedPaymentMethods(paymentInfo.getSupportedPaymentMethodList());
        view.renderPaymentMethodSection(session.getCurrentPaymentMethod(),
                session.getSelectedPaymentDevice(), paymentInfo.getSumoViewStateData());
        // The refresh timer starts only after the first load ends, so it reads the lifetime and
        // timestamp from the token just fetched.
        scheduleQRCodeRefresh(qrExpiresInSeconds);
    }

    private void onPaymentInfoError(Throwable throwable) {
        // Passes null for the device and view state so the section still shows the current method
        // after a failure; the timer is still started so the QR code keeps renewing.
        view.renderPaymentMethodSection(session.getCurrentPaymentMethod(), null, null);
        view.showNetworkErrorDialog(throwable);
        scheduleQRCodeRefresh(qrExpiresInSeconds);
        LogUtils.e(logTag, throwable);
    }

    private Observable<HabitatUser> updateScanNGoCartStatus() {
        // Only a scan-and-go cart is reported, with true when the cart holds items; onErrorReturn
        // turns a failure into a null user so this source never fails the zip in loadData.
        if (session.getCurrentCartType() == CartType.HABITAT_SCAN_AND_GO) {
            return habitatService.updateUserScanNGoCartStatus(session.getHabitatAccessToken(),
                    session.getHabitatUserId(), !cartManager.isEmpty()).doOnNext(
                    BeePassPresenter::logCartStatusUpdated).onErrorReturn(
                    BeePassPresenter::onCartStatusUpdateError);
        }

        // A single null keeps zip working when no cart update is needed.
        return Observable.just(null);
    }

    private static void logCartStatusUpdated(HabitatUser user) {
        LogUtils.d(logTag,
                "[subscribe] updateUserScanNGoCartStatus successfully! " + user.getHasScanNGo());
    }

    private static HabitatUser onCartStatusUpdateError(Throwable throwable) {
        LogUtils.d(logTag,
                "[subscribe] updateUserScanNGoCartStatus failed!" + throwable.toString());
        return null;
    }

    private void scheduleQRCodeRefresh(long period) {
        // The first tick waits for the rest of the current token's lifetime, then repeats every
        // period seconds; the period is fixed when this is called, so a later change to
        // qrExpiresInSeconds does not alter it.
        addSubscription(Observable.interval(getRefreshDelaySeconds(), period, TimeUnit.SECONDS)
                .flatMap(this::refreshQRCode).compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onQRCodeInvalidated, BeePassPresenter::logError));
    }

    private Observable<Pair<String, Bitmap>> refreshQRCode(Long tick) {
        // A failed refresh is logged and turned into an empty stream, so one error skips that tick
        // without ending the interval.
        return getQRCodeObs(true).doOnError(BeePassPresenter::logError)
                .onErrorResumeNext(Observable.<Pair<String, Bitmap>>empty());
    }

    private void onQRCodeInvalidated(Pair<String, Bitmap> tokenAndBitmap) {
        LogUtils.d(logTag, "QR code is invalidated.");
        view.renderQRCode(tokenAndBitmap.second, false);
    }

    private static void logError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
    }

    private Observable<Pair<String, Bitmap>> getQRCodeObs(boolean canExpire) {
        // With a non-empty token and canExpire false, no network call is made: the held bitmap is
        // returned, or it is drawn again from the held token when it is missing.
        if (!canExpire && !TextUtils.isEmpty(qrCodeToken)) {
            // token still valid: reuse the bitmap, or render it again from the cached token
            if (qrCodeBitmap == null) {
                return QRCodeUtils.fetchQRCode(qrCodeToken, view.getQRCodeSize())
                        .compose(RxUtils.applyComputationMainSchedulers())
                        .map(this::cacheBitmapAsPair);
            }
            return Observable.just(new Pair<>(qrCodeToken, qrCodeBitmap));
        }
        // Gets an access token, requests a QR token, draws its bitmap, then stores the bitmap; a
        // failure at any step errors the whole chain.
        return getHabitatAccessTokenObs().compose(RxUtils.applyIoMainSchedulers())
                .flatMap(this::fetchQRCodeToken).flatMap(this::handleQRCodeResponse)
                .flatMap(this::cacheBitmapAsPairObs);
    }

    private Observable<QrCodeResponse> fetchQRCodeToken(String accessToken) {
        // Shows the old bitmap with the loading flag set while the new token is requested; nothing
        // is shown when there is no bitmap yet.
        renderQRCodeIfAvailable(true);
        return habitatService.fetchQRCodeToken(session.getHabitatUserId(),
                session.getHabitatAccessToken());
    }

    private Observable<Bitmap> handleQRCodeResponse(QrCodeResponse response) {
        // Token, lifetime and timestamp are all set before the bitmap is drawn, so
        // getRefreshDelaySeconds and cacheBitmapAsPairObs see the new token; a null or empty token
        // leaves the old state alone and errors.
        if (response != null && !TextUtils.isEmpty(response.getQrCodeToken())) {
            qrCodeToken = response.getQrCodeToken();
            qrExpiresInSeconds = response.getExpiresIn();
            qrCodeTimestamp = view.getCurrentTimeMillis();
            LogUtils.d(logTag, "beepass QRCode = " + qrCodeToken);
            return QRCodeUtils.fetchQRCode(response.getQrCodeToken(), view.getQRCodeSize())
                    .compose(RxUtils.applyComputationMainSchedulers());
        } else {
            return Observable.error(new RuntimeException("QRCode token is empty!"));
        }
    }

    private Observable<Pair<String, Bitmap>> cacheBitmapAsPairObs(final Bitmap bitmap) {
        qrCodeBitmap = bitmap;
        return Observable.just(new Pair<>(qrCodeToken, bitmap));
    }

    private Pair<String, Bitmap> cacheBitmapAsPair(final Bitmap bitmap) {
        qrCodeBitmap = bitmap;
        return new Pair<>(qrCodeToken, bitmap);
    }

    private long getRefreshDelaySeconds() {
        // Remaining lifetime is the lifetime minus whole seconds elapsed, clamped at 0: a 300
        // second token fetched 120500 ms ago gives 300 - 120 = 180; one fetched 400 s ago gives 0
        // and refreshes at once.
        long t = view.getCurrentTimeMillis() - qrCodeTimestamp;
        long delay = qrExpiresInSeconds - TimeUnit.MILLISECONDS.toSeconds(t);
        return delay >= 0L ? delay : 0L;
    }

    private Observable<String> getHabitatAccessTokenObs() {
        // The session token is reused only when it is non-empty and not expired; otherwise user
        // info is fetched through HabitatUtils to obtain one.
        if (!TextUtils.isEmpty(session.getHabitatAccessToken())
                && !session.isHabitatAccessTokenExpired()) {
            return Observable.just(session.getHabitatAccessToken());
        } else {
            return HabitatUtils.fetchHabitatUserInfoObs(userService, habitatService, session);
        }
    }

    void onPaymentSelectClicked() {
        paymentMethodController.onClickPaymentSelectBtn();
    }

    private Bitmap getCurrentBitmap() {
        return qrCodeBitmap;
    }

    private void renderQRCodeIfAvailable(boolean showLoading) {
        if (getCurrentBitmap() == null) {
            return;
        }

        view.renderQRCode(getCurrentBitmap(), showLoading);
    }

    private Observable<SelectPaymentMethodController.PaymentInfo> syncDefaultPaymentObs() {
        return paymentMethodController.syncDefaultPaymentMethodAndPaymentDeviceObs();
    }

    void onAddCreditCardClicked() {
        paymentMethodController.onClickAddCreditCard();
    }
}
