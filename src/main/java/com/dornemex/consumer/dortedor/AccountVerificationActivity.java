package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;

/**
 * Identity verification of the wallet account: the instructions, the photos of the ID card (front,
 * then back) and, once both are uploaded, the pending review.
 */
public class AccountVerificationActivity extends BaseActivity {

    private static final String EXTRA_ACCOUNT_ID = "EXTRA_ACCOUNT_ID";

    public static Intent newIntent(Context context, String accountId) {
        Intent intent = new Intent(context, AccountVerificationActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);

        // Only on a fresh start. After re-creation the fragment manager restores the current
        // screen, and adding again would stack a second instructions screen over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, InstructionAccountVerificationFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Back from the camera returns to the instructions.
     */
    public void navigateToCaptureScreen() {
        replaceFragment(IdentityCaptureFragment.newInstance(), true);
    }

    /**
     * The photos are uploaded, so back no longer leads to the camera.
     */
    public void navigateToPendingScreen() {
        // This reverses the capture transaction at once, so the instructions are back before the
        // pending screen replaces them. The back stack is then empty, and back from the pending
        // screen finishes the activity.
        getSupportFragmentManager().popBackStackImmediate();
        replaceFragment(PendingAccountVerificationFragment.newInstance(), false);
    }

    /**
     * The last two animations play when a back-stack entry is popped, such as going back from the
     * camera.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
