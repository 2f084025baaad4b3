package com.dornemex.consumer.ui.hbmembership;

import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.FeeWaivePerk;
import com.dornemex.core.data.model.MembershipPerks;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.service.MembershipService;
import com.dornemex.core.utils.RxUtils;

import java.util.List;

import rx.Observable;

/**
 * Loads the HB membership program of the current country and its perks for the join screen. The
 * program's sign-up fee is what the join button shows.
 */
public class PerksPresenter extends BasePresenter {
    private final PerksView view;
    private final MembershipService membershipService;
    private final MembershipManager membershipManager;
    private MembershipProgram hbProgram;

    PerksPresenter(PerksView view, MembershipService membershipService, MembershipManager membershipManager) {
        this.view = view;
        this.membershipService = membershipService;
        this.membershipManager = membershipManager;
    }

    @Override
    public void loadData() {
        // Read once, so a country change during the request does not change which programme is
        // loaded.
        final String countryCode = Session.getInstance().getCurrentCountryCode();
        view.showLoadingView();
        // The program is stored and its brand id sent before the perks request starts, so the
        // price and the store link are known when the perks arrive.
        addSubscription(membershipService.getMembershipProgramsOfCountry(countryCode, Session.getInstance().isHabitat())
                .doOnNext(this::storeHbProgram)
                .flatMap(this::fetchPerks)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::applyPerks, this::onLoadFailed));
    }

    /**
     * Runs on the io thread, before the schedulers switch, so updateBrandId is called off the main
     * thread.
     */
    private void storeHbProgram(List<MembershipProgram> programList) {
        hbProgram = membershipManager.getHBMembershipProgram(programList);
        view.updateBrandId(hbProgram.getBrandId());
    }

    /**
     * Uses the programme storeHbProgram has just stored, not programList itself.
     */
    private Observable<List<MembershipPerks>> fetchPerks(List<MembershipProgram> programList) {
        return membershipService.getMembershipPerks(String.valueOf(hbProgram.getId()));
    }

    private void applyPerks(List<MembershipPerks> perks) {
        view.dismissLoadingView();
        // A perk missing from the list leaves its flag false, and no fee-waive perks are shown.
        boolean voucherPerksActive = false;
        boolean commodityStorePerksActive = false;
        List<FeeWaivePerk> feeWaivePerks = null;

        if (perks != null) {
            for (MembershipPerks perk : perks) {
                // A code must not be null, because a String switch calls hashCode on it. Unknown
                // codes are skipped, and a repeated code keeps its last value.
                switch (perk.getCode()) {
                    case "voucher":
                        voucherPerksActive = perk.isActive();
                        break;

                    case "commodity_store":
                        commodityStorePerksActive = perk.isActive();
                        break;

                    case "fee_waive_perk":
                        feeWaivePerks = perk.getFeeWaivePerks();
                        break;
                }
            }
        }

        view.updatePerks(voucherPerksActive, commodityStorePerksActive);
        if (feeWaivePerks != null) {
            for (FeeWaivePerk feeWaivePerk : feeWaivePerks) {
                view.updateFeeWaivePerk(feeWaivePerk);
            }
        }
    }

    /**
     * A failure of either the programme request or the perks request ends up here. The loading
     * view is dismissed either way.
     */
    private void onLoadFailed(Throwable throwable) {
        view.dismissLoadingView();
        view.showError(throwable);
    }

    /**
     * The sign-up fee of the HB program in its own currency. Called once the perks arrive, which
     * is after the program has been stored.
     */
    String getHBMembershipPrice() {
        return Utils.formatPriceCent(hbProgram.getCurrency(), hbProgram.getSignupFeeCents());
    }
}
