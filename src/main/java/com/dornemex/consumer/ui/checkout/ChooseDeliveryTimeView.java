/*
 * Callbacks the delivery-time presenter drives: it shows the loaded timing with ASAP support and a
 * preselection, the brand name, a cancellation notice, an empty state, or an error.
 */
package com.dornemex.consumer.ui.checkout;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.DeliveryTiming;

public interface ChooseDeliveryTimeView extends BaseView {
    void setDeliveryTiming(boolean totalSetAsFood, DeliveryTiming deliveryTiming, boolean supportAsap, BrandCartDeliveryTiming orderDeliveryTiming, int estimatedDeliveryTime);

    void showErrorMsg(Throwable throwable);

    void updateBrandName(String brandName);

    void setCancellationView();

    void showEmpty();
}
