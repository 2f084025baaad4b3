/*
 * Loads dashboard data for the current session's country and pushes it to a DashboardView.
 * loadData starts two independent RxJava subscriptions. One fetches membership programs, stores
 * the brand id, then fetches and applies perks. The other fetches the user's memberships and
 * passes on the matching one. Both use the io/main schedulers from RxUtils. Errors from either
 * subscription are only logged, never shown.
 */
package com.dornemex.consumer.ui.hbmembership;

import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.model.FeeWaivePerk;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipPerks;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.service.MembershipService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.List;

import rx.Observable;

public class DashboardPresenter extends BasePresenter {
    private static final String TAG = "DashboardPresenter";
    private final DashboardView view;
    private final MembershipService membershipService;
    private final MembershipManager membershipManager;
    /**
     * Holds the most recent list from loadMemberships, replaced on each load.
     */
    private List<Membership> memberships;


    DashboardPresenter(DashboardView view, MembershipService membershipService, MembershipManager membershipManager) {
        this.view = view;
        this.membershipService = membershipService;
        this.membershipManager = membershipManager;
    }

    @Override
    public void loadData() {
        // The two requests are not ordered, so either callback may reach the view first.
        loadPerks();
        loadMemberships();
    }

    private void loadPerks() {
        final String countryCode = Session.getInstance().getCurrentCountryCode();
        // doOnNext runs before flatMap, so the brand id reaches the view before the perks request
        // starts.
        addSubscription(membershipService.getMembershipProgramsOfCountry(countryCode, Session.getInstance().isHabitat())
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnNext(this::storeBrandId)
                .flatMap(programs -> fetchPerks(programs).compose(RxUtils.applyIoMainSchedulers()))
                .subscribe(this::applyPerks, DashboardPresenter::logPerksError));
    }

    private void storeBrandId(List<MembershipProgram> programList) {
        MembershipProgram hbProgram = membershipManager.getHBMembershipProgram(programList);
        // Assumes getHBMembershipProgram returns a program for this list. A null result throws
        // here, and that error ends the stream in logPerksError.
        view.updateBrandId(hbProgram.getBrandId());
    }

    private Observable<List<MembershipPerks>> fetchPerks(List<MembershipProgram> membershipPrograms) {
        return membershipService.getMembershipPerks(getHbProgramId(membershipPrograms));
    }

    private static void logPerksError(Throwable e) {
        LogUtils.e(TAG, e);
    }

    private String getHbProgramId(List<MembershipProgram> membershipPrograms) {
        // Looks up the program in the list a second time, using its id rather than its brand id.
        return String.valueOf(membershipManager.getHBMembershipProgram(membershipPrograms).getId());
    }

    private void applyPerks(List<MembershipPerks> perks) {
        // A null or empty result leaves every perk view as it was.
        if (perks == null || perks.isEmpty()) return;

        // Any code missing from the list keeps its default of false, which hides that perk's card.
        boolean voucherPerksActive = false;
        boolean commoditiesStorePerksActive = false;
        List<FeeWaivePerk> feeWaivePerks = null;

        for (MembershipPerks perk : perks) {
            // Unknown codes are skipped. If a code appears twice the last entry wins, so [voucher
            // active, voucher inactive] gives false.
            switch (perk.getCode()) {
                case "voucher":
                    voucherPerksActive = perk.isActive();
                    break;

                case "commodity_store":
                    commoditiesStorePerksActive = perk.isActive();
                    break;

                case "fee_waive_perk":
                    feeWaivePerks = perk.getFeeWaivePerks();
                    break;
            }
        }

        view.updatePerks(voucherPerksActive, commoditiesStorePerksActive);
        // With no fee_waive_perk entry, neither fee-waive card is touched.
        if (feeWaivePerks != null) {
            for (FeeWaivePerk feeWaivePerk : feeWaivePerks) {
                view.updateFeeWaivePerk(feeWaivePerk);
            }
        }
    }

    private void loadMemberships() {
        final String countryCode = Session.getInstance().getCurrentCountryCode();

        addSubscription(membershipService.getUserMemberships(countryCode)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onMembershipsLoaded, DashboardPresenter::logError));
    }

    private void onMembershipsLoaded(List<Membership> memberships) {
        this.memberships = memberships;
        // Passes null when there is no Dornemex-type membership. The view then leaves the date
        // and payment label unchanged.
        view.updateMembershipInfo(findHbMembership());
    }

    private static void logError(Throwable e) {
        LogUtils.e(TAG, e);
    }

    private Membership findHbMembership() {
        if (memberships != null) {
            // Returns the first membership whose program type matches, ignoring case.
            for (Membership membership : memberships) {
                if (membership.getMembershipProgram().getType().equalsIgnoreCase("Dornemex")) {
                    return membership;
                }
            }
        }
        return null;
    }
}
