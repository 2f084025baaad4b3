/*
 * Loads the payment options for the current cart and picks the default payment method and device
 * from them. getPaymentMethods combines the server's method list with the dortedor feature flag
 * and stores both in the shared payment info. It then loads the internal credit card list, but
 * only when credit cards are allowed. selectDefaultPaymentMethodAndPaymentDevice later reads that
 * same payment info to choose the default. Auto-debit is turned off for this controller.
 */
package com.dornemex.consumer.payment;

import android.content.Context;

import androidx.core.util.Pair;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.service.PaymentDeviceService;

import java.util.List;

import rx.Observable;

/**
 * 1. Call getPaymentMethods() API to get supported payment method list
 * 2. Load internal card list if credit card is allowed
 * 3. Check the default payment method
 */
public class UnityV2SelectPaymentMethodController extends UnitySelectPaymentMethodController {

    private static final String TAG = "UnityV2SelectPaymentMethodController";

    public UnityV2SelectPaymentMethodController(SelectPaymentMethodView view, Context context,
                                                Session session, MultipleGatewayService multipleGatewayService,
                                                PaymentDeviceService paymentDeviceService,
                                                DortedorWrapper dortedorWrapper, DorteDorController dorteDorController,
                                                AndroidPayController androidPayController) {
        super(view, context, session, multipleGatewayService, paymentDeviceService, dortedorWrapper, dorteDorController, androidPayController);

    }

    @Override
    protected Observable<Void> getPaymentMethods() {
        // zip waits until both the method request and the feature-flag source have emitted, then
        // passes the pair to updatePaymentInfo. flatMap chains the card load after that, so the
        // returned stream finishes only once cards are loaded or skipped.
        return Observable.zip(paymentDeviceService.getPaymentMethods(session.getServiceCartToken()),
                fetchDorteDorEnabledObs(), (
                methods, sumoFeatureEnabled) ->
                updatePaymentInfo(methods, sumoFeatureEnabled)
        ).flatMap(methods ->
                loadCreditCardsIfAllowed(methods));
    }



    /**
     * The flag and the method list are written before resetSupportedMethodStrings runs. The reset
     * therefore sees this response and not the previous one.
     */
    private PaymentMethods updatePaymentInfo(PaymentMethods methods, Boolean sumoFeatureEnabled) {
        getPaymentInfo().setSumoFeatureEnabled(sumoFeatureEnabled);
        getPaymentInfo().setPaymentMethods(methods);
        getPaymentInfo().resetSupportedMethodStrings();
        return methods;
    }


    /**
     * When credit cards are not allowed, this emits a single null rather than nothing. That lets
     * the flatMap in getPaymentMethods still emit and complete.
     */
    private Observable loadCreditCardsIfAllowed(PaymentMethods methods) {
        if (methods.isCreditCardAllowed()) {
            return fetchUnityCreditCardsAsync();
        }
        return Observable.just(null);
    }

    @Override
    protected Pair<String, PaymentDevice> selectDefaultPaymentMethodAndPaymentDevice(PaymentInfo paymentInfo) {
        List<String> supportedMethodList = paymentInfo.getSupportedPaymentMethodList();
        //show corporate account if the supported method list has only corporate credit
        String defaultPaymentMethod = null;
        PaymentDevice defaultPaymentDevice = null;
        // A list holding exactly one corporate-credit entry selects the corporate account, and no
        // payment device is chosen. Any other list, including an empty one, goes to the else
        // branch.
        if (supportedMethodList.size() == 1 && PaymentUtils.isCorporateCredit(supportedMethodList.get(0))) {
            defaultPaymentMethod = "corporate_account_credit";
        } else {
            // For example, ["credit_card", "dortedor"] with a view-state account gives "dortedor",
            // and "credit_card" without one. If neither name is listed, the method stays null.
            if (supportedMethodList.contains("credit_card")) {
                defaultPaymentMethod = "credit_card";
            }
            // Checked after credit card so that a dortedor account with loaded view state overrides
            // the credit card choice.
            if (supportedMethodList.contains("dortedor")) {
                SumoViewStateData sumoViewStateData = paymentInfo.getSumoViewStateData();
                if (sumoViewStateData != null && sumoViewStateData.getAccount() != null) {
                    defaultPaymentMethod = "dortedor";
                }
            }
            // A device is looked up only when the chosen method passes isSupportedUnityMethod, and
            // this check also runs when the method is null.
            if (PaymentUtils.isSupportedUnityMethod(defaultPaymentMethod)) {
                defaultPaymentDevice = selectDefaultPaymentDevice(paymentInfo.getPaymentDeviceList(), paymentInfo.getDefaultPaymentDevice());
            }
        }
        // Either element of the pair can be null. Callers must handle the case where no method or
        // no device was chosen.
        return new Pair<>(defaultPaymentMethod, defaultPaymentDevice);

    }

    @Override
    protected boolean isAllowedToEnableAutoDebit() {
        // Auto-debit is never offered from this controller.
        return false;
    }
}
