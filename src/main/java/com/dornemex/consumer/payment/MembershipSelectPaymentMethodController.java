/*
 * Loads the payment options for a membership purchase, where credit card is the only method
 * offered. getPaymentMethods fetches the credit_card gateway for the membership context, stores it
 * and its devices on the shared payment info, and emits a single null item. fetchPaymentInfoObs
 * maps that item to the payment info object, so subscribers receive it after it has been filled.
 */
package com.dornemex.consumer.payment;

import android.content.Context;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.core.utils.RxUtils;

import java.util.Collections;

import rx.Observable;

public class MembershipSelectPaymentMethodController extends SelectPaymentMethodController {

    public MembershipSelectPaymentMethodController(SelectPaymentMethodView view,
                                                   Context context,
                                                   Session session,
                                                   MultipleGatewayService multipleGatewayService,
                                                   PaymentDeviceService paymentDeviceService,
                                                   DortedorWrapper dortedorWrapper,
                                                   DorteDorController dorteDorController,
                                                   AndroidPayController androidPayController) {
        super(view, context, session, multipleGatewayService, paymentDeviceService, dortedorWrapper, dorteDorController, androidPayController);
    }

    @Override
    protected Observable<PaymentGatewayResponse> fetchPaymentGatewayObs() {
        return multipleGatewayService.fetchPaymentGateway("credit_card", "membership");
    }

    @Override
    protected Observable<Void> getPaymentMethods() {
        return fetchPaymentGatewayObs()
                .flatMap(this::storePaymentGateway)
                .onErrorReturn(MembershipSelectPaymentMethodController::handleDorteDorInfoError)
                .compose(RxUtils.applyComputationMainSchedulers())
                .doOnError(this::logGatewayError);
    }

    private Observable<Void> storePaymentGateway(PaymentGatewayResponse response) {
        // Overwrites the shared payment info: Sumo is switched off, the supported list becomes
        // exactly credit_card, and the gateway and its devices replace earlier values.
        getPaymentInfo().setSumoFeatureEnabled(false);
        getPaymentInfo().setSupportedPaymentMethodList(Collections.singletonList("credit_card"));
        getPaymentInfo().setCreditCardPaymentGateway(response);
        getPaymentInfo().setPaymentDevices(response.getPaymentDevices());
        // Observable.just(null) emits one null item, which only signals that storing has finished.
        return Observable.just(null);
    }

    private static Void handleDorteDorInfoError(Throwable e) {
        // Logs the failure remotely under the payment tag and returns null, so the stream emits a
        // null item and completes instead of erroring.
        RemoteLogger.getInstance().logError("payment", "[getPaymentMethods] PaymentGatewayResponse: " + e);

        return null;
    }

    private void logGatewayError(Throwable error) {
        // Resets the payment info to an empty method list, with Sumo disabled and no gateway.
        getPaymentInfo().clearSupportedPaymentMethodList();
        getPaymentInfo().setSumoFeatureEnabled(false);
        getPaymentInfo().setCreditCardPaymentGateway(null);
    }

    private PaymentInfo returnPaymentInfo(Void dummy) {
        return getPaymentInfo();
    }

    @Override
    protected Observable<PaymentInfo> fetchPaymentInfoObs() {
        // The mapping happens after storePaymentGateway, so on success the returned info holds the
        // new gateway. On a fetch failure it keeps its earlier contents.
        return getPaymentMethods().map(this::returnPaymentInfo);
    }
}
