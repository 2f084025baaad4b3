/*
 * Shows the user's store membership cards in one activity with two fragments, a card list and an
 * add/edit form. Only one is visible at a time, and the activity switches between them with hide
 * and show transactions, never replace. The intent decides which comes first: intents that carry
 * the form's action open the form, and any other intent opens the list. Both fragments talk back
 * through MembershipListener for navigation, loading state and the help page. After the activity
 * is recreated, it reuses the fragments the fragment manager restored, found by tag, instead of
 * adding new ones.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;

/**
 * The user's store membership cards. It hosts the card list (MembershipStoreFragment) and the
 * add/edit form (MembershipAddFragment) and switches between them by showing one and hiding the
 * other, which the fragments answer in onHiddenChanged. The intents for adding a card of one
 * program or editing one card open the form directly.
 */
public class MembershipActivity extends BaseActivity implements MembershipListener {

    private static final String TAG_STORE = "membership_store";
    private static final String TAG_ADD = "membership_add";

    /**
     * Created eagerly so the listener methods always have a fragment to work on. onCreate swaps
     * these for the restored instances after recreation.
     */
    private MembershipStoreFragment storeFragment = new MembershipStoreFragment();
    private MembershipAddFragment addFragment = new MembershipAddFragment();

    public static Intent createAddMembershipIntent(Context context, MembershipProgram membershipProgram) {
        Intent intent = new Intent(context, MembershipActivity.class);
        intent.putExtra(MembershipAddFragment.KEY_ACTION, MembershipAddFragment.ACTION_CREATE_SPECIFIC);
        // The form reads the program back as a Parcelable, like the membership of the edit intent.
        intent.putExtra(MembershipAddFragment.KEY_MEMBERSHIP_PROGRAM, (Parcelable) membershipProgram);
        return intent;
    }

    public static Intent createEditMembershipIntent(Context context, Membership membership) {
        Intent intent = new Intent(context, MembershipActivity.class);
        intent.putExtra(MembershipAddFragment.KEY_ACTION, MembershipAddFragment.ACTION_EDIT);
        intent.putExtra(MembershipAddFragment.KEY_MEMBERSHIP, (Parcelable) membership);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        getToolbarView().reset();
        getToolbarView().show();

        // After recreation the fragment manager has already brought back the fragments it had,
        // with their hidden state. The fields must point at those instances, or later hide and
        // show calls would target fragments that were never added. Returning early also avoids
        // adding a second copy on top.
        if (savedInstanceState != null) {
            MembershipStoreFragment restoredStore =
                    (MembershipStoreFragment) getSupportFragmentManager().findFragmentByTag(TAG_STORE);
            MembershipAddFragment restoredAdd =
                    (MembershipAddFragment) getSupportFragmentManager().findFragmentByTag(TAG_ADD);
            if (restoredStore != null) {
                storeFragment = restoredStore;
            }
            if (restoredAdd != null) {
                addFragment = restoredAdd;
            }
            if (restoredStore != null || restoredAdd != null) {
                return;
            }
        }

        // The form's arguments are the intent's extras, which hold the action and its program or
        // membership under the form's own keys.
        Bundle extras = getIntent().getExtras();
        // Only an intent built by one of the two factories carries KEY_ACTION. Any other launch
        // shows the list.
        if (extras != null && extras.containsKey(MembershipAddFragment.KEY_ACTION)) {
            addFragment.setArguments(extras);
            showAddFragment();
        } else {
            gotoMembership();
        }
    }

    private void showAddFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment that was never added cannot be hidden, so each step checks isAdded. The form
        // is added with its tag the first time, and shown on later visits.
        if (storeFragment.isAdded()) {
            transaction.hide(storeFragment);
        }
        if (addFragment.isAdded()) {
            transaction.show(addFragment);
        } else {
            transaction.add(R.id.fragment_container, addFragment, TAG_ADD);
        }
        transaction.commit();
    }

    @Override
    public void gotoMembership() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addFragment.isAdded()) {
            transaction.hide(addFragment);
        }
        // The list is added only on first use, with a tag so that it can be found again after
        // recreation.
        if (storeFragment.isAdded()) {
            transaction.show(storeFragment);
        } else {
            transaction.add(R.id.fragment_container, storeFragment, TAG_STORE);
        }
        transaction.commit();
    }

    @Override
    public void gotoMembershipAdd() {
        // The form gets its new arguments before it is shown, so it reacts to the new request and
        // not the previous one.
        addFragment.setSelectAndCreateArguments();
        showAddFragment();
    }

    @Override
    public void editMembership(Membership membership) {
        addFragment.setEditMembershipArguments(membership);
        showAddFragment();
    }

    @Override
    public void goToShopping() {
        displayHomeScreen();
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void onHowtoClick() {
        startActivity(new Intent(this, MembershipHowtoActivity.class));
    }

    /**
     * Both fragments hand their toolbar's menu to this screen; its help item explains how the
     * cards work.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.help) {
            onHowtoClick();
            return true;
        }
        return false;
    }

    /**
     * The form decides first: it goes back to the list, or lets the screen close when it was
     * opened for one program.
     */
    @Override
    public boolean onBack() {
        // The form is asked only while it is added and visible. When it is hidden or absent, or
        // when it declines, the default back handling runs.
        if (addFragment.isAdded() && !addFragment.isHidden() && addFragment.onBack()) {
            return true;
        }
        return super.onBack();
    }
}
