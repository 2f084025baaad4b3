/*
 * Drives the add/edit membership screen: it builds the list of programs the user can still join
 * from MembershipManager and sends create or update requests through MembershipService. Results go
 * back to the MembershipAddView, and on success MembershipManager's local membership list is
 * updated too. loadCachedMembershipProgramList must run before loadData for the list to hold
 * anything. Each request's outcome is reported to analytics as a state string with a flag that is
 * false for create and true for update.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import androidx.annotation.NonNull;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.service.MembershipService;
import com.dornemex.core.utils.NetworkUtils;
import com.dornemex.core.utils.RxUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class MembershipAddPresenter extends BasePresenter {
    private @NonNull MembershipAddView view;
    /**
     * Snapshot of the active member-only programs; null until loadCachedMembershipProgramList
     * runs.
     */
    private List<MembershipProgram> cachedPrograms;
    /**
     * One list, rebuilt on every loadData and handed to the view.
     */
    private List<MembershipProgram> availablePrograms = new ArrayList<>();
    private MembershipService membershipService;
    private MembershipManager membershipManager;

    public MembershipAddPresenter(@NonNull MembershipAddView view,
                                  MembershipService membershipService,
                                  MembershipManager membershipManager) {
        this.view = view;
        this.membershipService = membershipService;
        this.membershipManager = membershipManager;
    }

    public void loadCachedMembershipProgramList() {
        cachedPrograms = membershipManager.getActiveMembershipPrograms(MembershipProgram.ProgramMode.MEMBER_ONLY);
    }

    @Override
    public void loadData() {
        // Example: cached programs A, B, C and a user membership in B give A and C; with
        // cachedPrograms still null the view gets an empty list. remove matches by equals and
        // drops one match per membership.
        availablePrograms.clear();
        List<Membership> userMembership = membershipManager.getMembershipList();
        if (cachedPrograms != null) {
            availablePrograms.addAll(cachedPrograms);
        }
        for (Membership membership : userMembership) {
            MembershipProgram program = membership.getMembershipProgram();
            availablePrograms.remove(program);
        }
        view.setAdapterItems(availablePrograms);
    }

    protected void createMembership(int membershipProgramId, String cardNumber) {
        view.showLoadingView();
        addSubscription(
                membershipService.createMembership(membershipProgramId, cardNumber)
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(
                                this::onCreateMembershipSuccess,
                                this::onCreateMembershipError));
    }

    private void onCreateMembershipSuccess(Membership membership) {
        view.dismissLoadingView();
        // The new membership is added to the manager, so the next loadData leaves its program out
        // of the list.
        membershipManager.putNewMembership(membership);
        view.showSuccessResult();
        AnalyticsHandler.getInstance().trackSaveAndVerifyMembership("Active", false);
    }

    private void onCreateMembershipError(Throwable throwable) {
        view.dismissLoadingView();
        String state = "Error";
        int networkCode = NetworkUtils.getNetworkResponseErrorCode(throwable);
        // A 400 shows the server message under the card field and logs "Failed". A 500 shows the
        // server alert and keeps "Error". Any other code only hides the loading view and logs
        // "Error".
        if (networkCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            view.showErrorResult(throwable.getMessage());
            state = "Failed";
        } else if (networkCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            view.showServerError();
        }
        AnalyticsHandler.getInstance().trackSaveAndVerifyMembership(state, false);
    }

    protected void updateMembership(int membershipId, String cardNumber) {
        view.showLoadingView();
        addSubscription(
                membershipService.updateMembership(membershipId, cardNumber)
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(
                                membership -> onUpdateMembershipSuccess(
                                        membershipId, membership),
                                this::onUpdateMembershipError));
    }

    private void onUpdateMembershipSuccess(
            int membershipId,
            Membership membership) {
        // The old entry is removed by id before the returned one is added, so the manager does not
        // hold both.
        membershipManager.removeMembershipById(membershipId);
        membershipManager.putNewMembership(membership);
        view.dismissLoadingView();
        view.showSuccessResult();
        AnalyticsHandler.getInstance().trackSaveAndVerifyMembership("Active", true);
    }

    private void onUpdateMembershipError(Throwable throwable) {
        view.dismissLoadingView();
        String state = "Error";
        int networkCode = NetworkUtils.getNetworkResponseErrorCode(throwable);
        // Same code mapping as the create error path, logged with the update flag set to true.
        if (networkCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            view.showErrorResult(throwable.getMessage());
            state = "Failed";
        } else if (networkCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            view.showServerError();
        }
        AnalyticsHandler.getInstance().trackSaveAndVerifyMembership(state, true);
    }
}
