/*
 * Hosts the add-card flow. It first shows the card input fragment, configured with the rejected
 * and allowed card types from the intent. When that fragment hands over a token, it swaps in the
 * silent order post fragment, and when that one completes it finishes with RESULT_OK. It also
 * offers a path to system settings when camera permission is permanently denied.
 */
package com.dornemex.consumer.payment.cybs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;

/**
 * dispatch activity that contains Cybs card fragment
 */

public class CybsAddCardActivity extends BaseActivity implements CybsAddCardFragment.OnFinishListener,
        CybsSilentOrderPostFragment.OnCompleteListener {
    public static final String EXTRA_REJECT_TYPES = "EXTRA_REJECT_TYPES";
    public static final String EXTRA_ALLOW_TYPES = "EXTRA_ALLOW_TYPES";
    public static final int REQUEST_ADD_NEW_CARD = 1;

    /**
     * Either array may be null. showCardFragment then leaves that filter unset.
     */
    public static Intent newIntent(Context context,
                                   String[] rejectTypes,
                                   String[] allowTypes) {
        Intent intent = new Intent(context, CybsAddCardActivity.class);
        intent.putExtra(EXTRA_REJECT_TYPES, rejectTypes);
        intent.putExtra(EXTRA_ALLOW_TYPES, allowTypes);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditcard_addition);
        ButterKnife.bind(this);
        setupToolbar();
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            showCardFragment();
        }
    }

    private void showCardFragment() {
        String[] rejectTypes = null;
        String[] allowTypes = null;
        // The String[] extras are read back with getSerializableExtra because Java arrays are
        // serializable. Missing extras leave the variables null.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(EXTRA_REJECT_TYPES) != null) {
                rejectTypes = (String[]) getIntent().getSerializableExtra(EXTRA_REJECT_TYPES);
            }
            if (getIntent().getSerializableExtra(EXTRA_ALLOW_TYPES) != null) {
                allowTypes = (String[]) getIntent().getSerializableExtra(EXTRA_ALLOW_TYPES);
            }
        }
        CybsAddCardFragment cybsAddCardFragment = CybsAddCardFragment.newInstance(rejectTypes, allowTypes);

        // The first fragment stays off the back stack, so Back closes the activity rather than
        // showing an empty container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, cybsAddCardFragment)
                .disallowAddToBackStack()
                .commit();
    }

    private void setupToolbar() {
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle("", true);
        getToolbarView().show();
    }

    @Override
    public void onComplete() {
        // Signals success to the caller before closing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void switchToCybsSilentOrderPostFragment(String token) {
        // The silent order post fragment is put on the back stack, so Back returns to card input.
        // commitAllowingStateLoss lets the swap go through even if the token arrives after the
        // activity's state was saved.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = CybsSilentOrderPostFragment.newInstance(token);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCameraPermissionDenied(boolean permanentlyDeny) {
        // Only a permanent denial shows the settings dialog. A one-time denial shows nothing here,
        // and the fragment falls back to the keyboard.
        if (permanentlyDeny) {

            DialogUtils.showAlertDialog(this, R.string.msg_enable_camera_permission_in_setting,
                    (dialog, which) -> onSettingsDialogConfirmed(dialog, which));
        }
    }

    private void onSettingsDialogConfirmed(DialogInterface dialog, int which) {
        openAppSettings();
    }

    private void openAppSettings() {
        // Opens this app's details page in system settings, where the user can grant the camera
        // permission by hand. FLAG_ACTIVITY_NEW_TASK starts that screen in its own task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", ApplicationEx.getInstance().getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
