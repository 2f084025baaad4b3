package unnamed;

import androidx.annotation.Nullable;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.payment.SelectPaymentMethodBottomPopUpView;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.core.data.model.PaymentDevice;

/**
 * Presenter of the payment method pop-up. A tapped row becomes the default payment method through
 * the flow's SelectPaymentMethodController, which saves it and redraws the payment section; a
 * wallet short of the order total starts a top-up of the missing amount instead.
 */
public class SelectPaymentMethodPresenter {

    private final SelectPaymentMethodBottomPopUpView view;
    private final SelectPaymentMethodController controller;

    public SelectPaymentMethodPresenter(SelectPaymentMethodBottomPopUpView view, SelectPaymentMethodController controller) {
        this.view = view;
        this.controller = controller;
    }

    public void selectCash() {
        controller.setCashAsDefaultPaymentMethod();
    }

    public void selectCorporateCredit() {
        controller.setCorporateCreditAsDefaultPaymentMethod();
    }

    public void selectAndroidPay() {
        controller.setAndroidPayAsDefaultPaymentMethod();
    }

    /**
     * preferToShowResult keeps this card chosen through the sync that follows adding it.
     */
    public void selectCreditCard(PaymentDevice paymentDevice, boolean preferToShowResult) {
        // Without preferToShowResult the sync after adding a card may choose another default.
        controller.setCreditCardAsDefaultPaymentMethod(paymentDevice, preferToShowResult);
    }

    public void selectDorteDor(@Nullable SumoViewStateData sumoViewStateData) {
        controller.setDorteDorAsDefaultPaymentMethod(sumoViewStateData);
    }

    /**
     * The top-up covers what the wallet lacks for the order; an unknown shortfall tops up nothing.
     */
    public void topUpDorteDor(@Nullable SumoViewStateData sumoViewStateData) {
        // Stays 0 when the state or its missing amount is null, so the top-up flow starts with a
        // zero amount.
        long missingAmountInCents = 0;
        if (sumoViewStateData != null && sumoViewStateData.getMissingAmount() != null) {
            missingAmountInCents = sumoViewStateData.getMissingAmount();
        }
        // The account is null when no view state is known.
        view.startTopUpFlowActivity(MoneyHelper.amountFromCents(missingAmountInCents),
                sumoViewStateData == null ? null : sumoViewStateData.getAccount());
    }

    /**
     * After a successful top-up the wallet balance is fetched again and shown.
     */
    public void fetchDataForTopUpSuccessful() {
        controller.onTopUpSuccessful();
    }
}
