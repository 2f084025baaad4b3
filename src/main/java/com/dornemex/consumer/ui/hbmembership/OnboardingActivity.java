/*
 * Hosts the HB membership onboarding. Intents may carry program and membership lists, and onCreate
 * hands them to OnboardingPresenter, closing right away when the user is logged out. The presenter
 * replies through updateMembershipStatus, which stores the lists in the shared MembershipManager
 * and puts either a dashboard or the perks page into the container. onNewIntent forwards new
 * intents to an open MembershipJoinFragment.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.help.HelpCenterActivity;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;

import java.util.ArrayList;
import java.util.List;

public class OnboardingActivity extends BaseActivity implements OnboardingView {

    private OnboardingPresenter presenter;

    public static Intent createIntent(Context context) {
        return createIntent(context, null, null);
    }

    public static Intent createIntent(Context context, List<MembershipProgram> membershipProgramList, List<Membership> membershipList) {
        Intent intent = new Intent(context, OnboardingActivity.class);

        // Null lists are left out of the intent, so later reads return null and the presenter
        // receives null. The no-list overload above relies on this.
        if (membershipProgramList != null) {
            intent.putParcelableArrayListExtra("EXTRA_LIST_MEMBERSHIP_PROGRAM", new ArrayList<>(membershipProgramList));
        }
        if (membershipList != null) {
            intent.putParcelableArrayListExtra("EXTRA_LIST_MEMBERSHIP", new ArrayList<>(membershipList));
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);

        setupToolbar();

        // Checked after the toolbar is set up. When the user is logged out the presenter is never
        // created, which onDestroy accounts for.
        if (!session.isLoggedIn()) {
            closeOnboarding();
            return;
        }

        Intent intent = getIntent();
        List<MembershipProgram> programList = intent.getParcelableArrayListExtra("EXTRA_LIST_MEMBERSHIP_PROGRAM");
        List<Membership> membershipList = intent.getParcelableArrayListExtra("EXTRA_LIST_MEMBERSHIP");
        presenter = new OnboardingPresenter(programList, membershipList, this, session, networkService);
        presenter.subscribe();
    }

    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().showUpButtonDark();
        getToolbarView().setToolbarTitle(R.string.hb_membership_name, false);
        getToolbarView().showFaq(this::openHelpCenter);
        getToolbarView().show();
    }

    private void openHelpCenter(View view) {
        startActivity(HelpCenterActivity.createMembershipIntent(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open so it does not outlive the activity.
        dismissLoadingView();
        // the presenter is not created when the user was not logged in
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!isFinishing()) {
            // Returns early when the container is empty. Otherwise the join dialog is looked up by
            // tag in the container fragment's manager, where PerksFragment shows it under that
            // tag.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (f == null) {
                return;
            }

            MembershipJoinFragment fragment = (MembershipJoinFragment) f.getFragmentManager().findFragmentByTag(MembershipJoinFragment.TAG);
            if (fragment != null) {
                fragment.onNewIntent(intent);
            }
        }
    }

    @Override
    public void closeOnboarding() {
        // Guards against calling finish a second time when both onCreate and
        // updateMembershipStatus close the screen.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void updateMembershipStatus(@NonNull List<MembershipProgram> membershipProgramList, @NonNull List<Membership> membershipList) {
        MembershipManager membershipManager = MembershipManager.getInstance();
        membershipManager.setMembershipProgramList(membershipProgramList);
        membershipManager.setMembershipList(membershipList);
        MembershipProgram hbMembershipProgram = membershipManager.getHBMembershipProgram();

        // Closes when the user is logged out or the stored lists hold no HB program.
        if (!session.isLoggedIn() || hbMembershipProgram == null) {
            closeOnboarding();
        } else {
            Membership membership = membershipManager.getMembershipByProgramId(hbMembershipProgram.getId());
            BaseFragment fragment;
            // Only an active membership for the HB program leads to the dashboard. A missing or
            // inactive one leads to perks.
            if (membership != null && membership.isActive()) {
                fragment = new DashboardFragment();
            } else {
                fragment = new PerksFragment();
            }

            // commitAllowingStateLoss lets the swap happen even after the state is saved, at the
            // cost of it not being restored.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }
}
