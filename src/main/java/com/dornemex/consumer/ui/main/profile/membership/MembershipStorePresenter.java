/*
 * Loads the user's memberships for the current country, stores them in the shared
 * MembershipManager, and turns the member-only ones into adapter rows for the MembershipView.
 * loadData takes a snapshot of the active member-only programs and then fetches memberships. The
 * result callback stores the list, builds the rows and hands them to the view. Deleting a
 * membership shows a loading view, calls the service, and on success runs loadData again, so the
 * list is rebuilt from the server. The row building reads the manager's list, so setMembershipList
 * has to run first.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import androidx.annotation.NonNull;

import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.service.MembershipService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

public class MembershipStorePresenter extends BasePresenter {

  private static final String TAG = MembershipStorePresenter.class.getSimpleName();

  private MembershipService membershipService;
  private MembershipManager membershipManager;
  @NonNull
  private MembershipView view;

  /**
   * The same list object is cleared and refilled by buildAdapterItems and then returned, so the
   * view receives this instance each time.
   */
  private List<MembershipStoreAdapter.MembershipListItem> adapterItems = new ArrayList<>();
  /**
   * Set only by loadData; isAllProgramsListed reads its size, so loadData must run before any
   * membership result is handled.
   */
  private List<MembershipProgram> memberOnlyPrograms;


  public MembershipStorePresenter(@NonNull MembershipView view, MembershipService membershipService,
      @NonNull MembershipManager membershipManager) {
    this.view = view;
    this.membershipService = membershipService;
    this.membershipManager = membershipManager;
  }

  @Override
  public void loadData() {
    // Taken before the fetch starts because the result callback compares the user's memberships
    // against this list.
    memberOnlyPrograms = membershipManager.getActiveMembershipPrograms(MembershipProgram.ProgramMode.MEMBER_ONLY);
    loadMembership();
  }

  /**
   * Row order is one MembershipItem per member-only membership, then an EmptyItem only when the
   * manager's list is empty, then exactly one SummaryItem last. Example: one member-only and one
   * other membership gives a MembershipItem and a SummaryItem, with no EmptyItem.
   */
  private List<MembershipStoreAdapter.MembershipListItem> buildAdapterItems() {
    adapterItems.clear();
    List<Membership> membershipList = membershipManager.getMembershipList();

    for (Membership membership : membershipList) {
      if (membership.getMembershipProgram().getProgramMode() == MembershipProgram.ProgramMode.MEMBER_ONLY) {
        MembershipStoreAdapter.MembershipItem membershipItem = new MembershipStoreAdapter.MembershipItem(membership);
        adapterItems.add(membershipItem);
      }

    }
    // Tested on the unfiltered list, so an EmptyItem appears only when the user has no memberships
    // of any mode.
    if (membershipList.isEmpty()) {
      MembershipStoreAdapter.EmptyItem emptyItem = new MembershipStoreAdapter.EmptyItem();
      adapterItems.add(emptyItem);
    }

    boolean allProgramsListed = isAllProgramsListed();
    MembershipStoreAdapter.SummaryItem summaryItem = new MembershipStoreAdapter.SummaryItem(allProgramsListed);
    adapterItems.add(summaryItem);

    return adapterItems;
  }

  protected void deleteMembership(Membership membership) {
    view.showLoadingView();
    // doOnTerminate runs on both completion and error, so the loading view is dismissed whichever
    // callback follows.
    addSubscription(membershipService.deleteMembership(membership.getId())
        .compose(RxUtils.applyIoMainSchedulers())
        .doOnTerminate(view::dismissLoadingView)
        .subscribe(response -> onMembershipDeleted(response), error -> onDeleteError(error)));
  }

  /**
   * The response body is not read; loadData fetches programs and memberships again, and the list
   * is redrawn from that.
   */
  private void onMembershipDeleted(Response response) {
    //Membership has been successfully deleted, reloading membership
    loadData();
  }

  private void onDeleteError(Throwable error) {
    view.showServerError(error.getMessage());
  }


  protected void loadMembership() {
    String countryCode = Session.getInstance().getCurrentCountryCode();
    membershipService.getUserMemberships(countryCode)
        .compose(RxUtils.applyIoMainSchedulers())
        .subscribe(this::onMembershipsLoaded, MembershipStorePresenter::logLoadError);
  }

  /**
   * Stores the list first because buildAdapterItems and isAllProgramsListed both read it back from
   * the manager.
   */
  private void onMembershipsLoaded(List<Membership> list) {
    membershipManager.setMembershipList(list);
    adapterItems = buildAdapterItems();
    view.setAdapterItems(adapterItems);
  }

  private static void logLoadError(Throwable e) {
    LogUtils.e(TAG, e);
  }

  /**
   * True when the number of member-only memberships equals the number of active member-only
   * programs. Example: 2 programs and 2 member-only memberships gives true, and 1 membership gives
   * false. Memberships are counted, not distinct programs.
   */
  private boolean isAllProgramsListed() {
    boolean allProgramsListed = false;
    int membershipCount = 0;
    List<Membership> membershipList = membershipManager.getMembershipList();
    for (Membership membership : membershipList) {
      if (membership.getMembershipProgram().getProgramMode() == MembershipProgram.ProgramMode.MEMBER_ONLY) {
        membershipCount++;
      }
    }
    if (membershipCount == memberOnlyPrograms.size()) {
      allProgramsListed = true;
    }

    return allProgramsListed;
  }
}
