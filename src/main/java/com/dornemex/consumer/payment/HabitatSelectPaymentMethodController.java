/*
 * Adds a Habitat profile update in front of the inherited flow that saves the default payment
 * method and device. It also sets the DorteDor-zero visibility from a constructor flag.
 * setDefaultPaymentMethodAndPaymentDeviceObs first sends the user's payment choice to
 * HabitatService with the session token. Only after that call emits does it run the parent
 * implementation with the original arguments.
 */
package com.dornemex.consumer.payment;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.habitat.model.HabitatUser;
import com.dornemex.habitat.service.HabitatService;

import rx.Observable;

public class HabitatSelectPaymentMethodController extends UnitySelectPaymentMethodController {
    private static final String LOG_TAG = "HabitatSelectPaymentMethodController";
    private final HabitatService habitatService;
    private final boolean allowDorteDorZero;

    public HabitatSelectPaymentMethodController(SelectPaymentMethodView view,
                                                Session session,
                                                MultipleGatewayService multipleGatewayService,
                                                PaymentDeviceService paymentDeviceService,
                                                HabitatService habitatService,
                                                DortedorWrapper dortedorWrapper,
                                                DorteDorController dorteDorController,
                                                boolean allowDorteDorZero) {
        super(view, session, multipleGatewayService, paymentDeviceService, dortedorWrapper, dorteDorController);

        this.habitatService = habitatService;
        this.allowDorteDorZero = allowDorteDorZero;
    }

    @Override
    protected Observable<Void> setDefaultPaymentMethodAndPaymentDeviceObs(String paymentMethod, PaymentDevice paymentDevice) {
        HabitatUser habitatUser = new HabitatUser(session.getHabitatUserId());
        // A null method is sent as credit_card, and a missing device or code is sent as an empty
        // string. The device id is always sent as 0.
        habitatUser.setPaymentMethod(paymentMethod == null ? "credit_card" : paymentMethod);
        habitatUser.setPaymentDeviceCode(paymentDevice == null
                || paymentDevice.getCode() == null ? "" : paymentDevice.getCode());
        habitatUser.setPaymentDeviceId(0);

        // flatMap runs the parent step only after updateUser emits. If the update errors, the
        // parent step is skipped and the error reaches the subscriber.
        return habitatService.updateUser(habitatUser, session.getHabitatAccessToken())
                .flatMap(u -> continueDefaultPaymentMethod(paymentMethod, paymentDevice, u));
    }

    private Observable continueDefaultPaymentMethod(String paymentMethod,
                                                    PaymentDevice paymentDevice,
                                                    HabitatUser habitatUser) {
        // The updated HabitatUser from the response is not used; the parent receives the caller's
        // original method and device.
        return super.setDefaultPaymentMethodAndPaymentDeviceObs(paymentMethod, paymentDevice);
    }

    @Override
    protected boolean isAllowedToShowDorteDorZero() {
        return allowDorteDorZero;
    }
}
