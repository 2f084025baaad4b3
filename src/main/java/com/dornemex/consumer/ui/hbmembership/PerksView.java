package com.dornemex.consumer.ui.hbmembership;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.FeeWaivePerk;

/**
 * Callbacks PerksPresenter uses to show the perks of the HB membership to a user who has not
 * joined yet. They are called on the main thread, but for updateBrandId, which comes on the
 * request's thread as soon as the programme is known.
 */
public interface PerksView extends BaseView {

    void updatePerks(boolean hasDineInVouchers, boolean hasCommodityStore);

    void updateFeeWaivePerk(FeeWaivePerk feeWaivePerk);

    /**
     * This comes off the main thread, so an implementation must not touch views directly here.
     */
    void updateBrandId(int brandId);

    void showError(Throwable throwable);
}
