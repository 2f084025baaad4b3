/*
 * Shows the scan-and-go onboarding screen: the activity sets an empty frame layout, a toolbar with
 * a close icon and title, and puts ScanOrShowOnboardingFragment into the frame.
 */
package com.dornemex.consumer.ui.scango;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;

public class ScanOrShowOnboardingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        ButterKnife.bind(this);
        setupToolbar();
        getBundleData();
        showOnboardingFragment();
    }

    private void setupToolbar() {
        getToolbarView().showUpButton(R.drawable.ic_close);
        getToolbarView().setToolbarTitle(R.string.scan_and_go, true);
        getToolbarView().show();
    }

    private void showOnboardingFragment() {
        replaceFragment(new ScanOrShowOnboardingFragment());
    }

    private void replaceFragment(BaseFragment baseFragment) {
        // The toolbar is handed over before the fragment is committed, because the fragment's
        // onViewCreated calls getToolbarView().
        baseFragment.setToolbarView(getToolbarView());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, baseFragment);
        // Committing allowing state loss does not throw if the activity state was already saved,
        // but the change may be lost if the activity is later recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
