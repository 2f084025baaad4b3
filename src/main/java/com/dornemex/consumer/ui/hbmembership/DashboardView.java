package com.dornemex.consumer.ui.hbmembership;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.FeeWaivePerk;
import com.dornemex.core.data.model.Membership;

/**
 * Callbacks a presenter uses to push membership details, perk states, fee-waive usage and the
 * brand id onto the dashboard, and to show errors.
 */
public interface DashboardView extends BaseView {
    void updateMembershipInfo(Membership membership);

    void updatePerks(boolean voucherPerkActive, boolean commodityStorePerkActive);

    void updateFeeWaivePerk(FeeWaivePerk feeWaivePerk);

    void updateBrandId(int brandId);

    void showError(Throwable e);
}
