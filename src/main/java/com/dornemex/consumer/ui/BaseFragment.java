/*
 * Base for the app's fragments. It logs each lifecycle step under the subclass name, finds the
 * toolbar to use and saves and restores its title. It also runs a permission check flow that ends
 * in onPermissionGranted or onPermissionDenied, and shows a single loading dialog. onViewCreated
 * calls the restoreFromSavedInstanceState and initArguments hooks in that order and then looks up
 * the toolbar in the layout, while getToolbarView falls back to the host activity's toolbar and
 * then to a fake one. The title travels through onSaveInstanceState into the next instance's
 * onActivityCreated.
 */
package com.dornemex.consumer.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.appscyclone.util.LoadingDialog;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.PermissionUtil;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.R;
import com.dornemex.core.utils.LogUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Key under which startActivityForResult copies the request code into the outgoing intent's
     * extras, so the started activity can read it.
     */
    public final static String REQUEST_CODE = "request_code";
    private final static String TOOLBAR_TITLE = "toolbar_title";
    /**
     * Log tag taken from the runtime class, so each subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();
    public CartManager cartManager = CartManager.getInstance();
    private LoadingDialog loadingDialog;
    /**
     * Set in onViewStateRestored only on a first creation with no saved state; an instance rebuilt
     * from saved state keeps it false, and isLoaded reports that.
     */
    private boolean loaded = false;
    protected View fabContainerView;
    public ToolbarView toolbarView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate with " +
                "\narguments " + (getArguments() == null ? "null" : getArguments().toString()) +
                " \nsavedInstanceState " + (savedInstanceState == null ? "null" : savedInstanceState.toString()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The restore hook runs before initArguments and before the toolbar lookup, so overrides
        // see the saved state first.
        restoreFromSavedInstanceState(savedInstanceState);
        LogUtils.d(TAG, "onViewCreated");
        initArguments();
        // A toolbar set earlier through setToolbarView is kept unless it is a fake. The layout
        // lookup may still give null when the layout has no toolbar id, which leaves
        // getToolbarView to fill it in later.
        if (toolbarView == null || toolbarView.isFake()) {
            toolbarView = view.findViewById(R.id.toolbar);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.d(TAG, "onViewStateRestored");
        //check if the activity has been set up at first time
        if (savedInstanceState == null && !loaded) {
            loaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(TAG, "onActivityCreated");
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TOOLBAR_TITLE)) {
                // Reads back the title that onSaveInstanceState stored under the same key;
                // getToolbarView may hand back the activity's toolbar or a fake at this point.
                String title = savedInstanceState.getString(TOOLBAR_TITLE);
                getToolbarView().setToolbarTitle(title);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra(REQUEST_CODE, requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        // Hides any dialog still open and clears the field, so the dialog does not outlive the
        // fragment.
        dismissLoadingDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // the root fragment doesn't have parent fragment
        if (this.getParentFragment() == null) {
            // Only root fragments store the title, and an empty title is not stored. The literal
            // key equals TOOLBAR_TITLE, which onActivityCreated reads.
            if (!getToolbarView().getToolbarTitle().isEmpty()) {
                outState.putString("toolbar_title", toolbarView.getToolbarTitle());
            }
        }
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
    }

    @CallSuper
    protected void restoreFromSavedInstanceState(@Nullable Bundle savedInstanceState) {
    }

    //check if the loading show not at rotate screen
    protected boolean isLoaded() {
        return loaded;
    }

    public ActionBar getSupportActionBar() {
        if (getActivity() instanceof AppCompatActivity) {
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        return null;
    }

    public void setSupportActionBar(Toolbar supportActionBar) {
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(supportActionBar);
        }
    }

    //for request single app permission
    public void checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            //Request permission
            requestSinglePermission(permission);
        } else {
            //have permission, so do the function
            onPermissionGranted();
        }
    }

    //check array permissions
    protected void checkPermissions(Activity activity, String... permissions) {
        // The first missing permission triggers one request for the whole array, already granted
        // entries included. onPermissionGranted runs only when none are missing, which includes an
        // empty array.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //Request permission
                requestAllPermissions(permissions);
                return;
            }
        }
        //have permission, so do the function
        onPermissionGranted();
    }

    protected void checkPermission(Activity activity, String permission, @StringRes int rationaleMessageRes) {
        checkPermission(activity, permission, getString(rationaleMessageRes));
    }

    public void checkPermission(Activity activity, String permission, String rationaleMessage) {
        // There are three outcomes. An already granted permission calls onPermissionGranted. When
        // Android says a rationale should be shown, a dialog offers two choices: continuing, which
        // reports a denial with neverAskAgain false, or retrying, which requests again. Otherwise
        // the permission is requested straight away and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Show an explanation to the user *asynchronously*

                SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(activity);
                builder.setMessage(rationaleMessage);
                builder.setNegativeButton(com.dornemex.consumer.R.string.continue_without_permission, (di, i) -> onContinueWithoutPermission(di, i));
                builder.setPositiveColor(ContextCompat.getColor(activity, com.dornemex.consumer.R.color.shamrock_03));
                builder.setPositiveButton(com.dornemex.consumer.R.string.retry_permission_request, (di, i) -> onRetryPermissionRequest(permission, di, i));

                // When the fragment is not attached, the dialog is built but not shown, and no
                // callback fires.
                if (isSafe()) {
                    builder.show();

                }
            } else {
                // No explanation needed, we can request the permission.
                requestSinglePermission(permission);
            }
        } else {
            onPermissionGranted();
        }
    }

    private void onContinueWithoutPermission(DialogInterface dialog, int which) {
        // permission is denied and user has not checked "never asked again"
        onPermissionDenied(false);
    }

    private void onRetryPermissionRequest(String permission, DialogInterface dialog, int which) {
        requestSinglePermission(permission);
    }

    public boolean isAllPermissionsGranted(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestSinglePermission(String permission) {
        // Both request helpers use request code 1. onRequestPermissionsResult does not check the
        // code, so every permission result reaching this fragment goes through the same handling.
        requestPermissions(new String[]{permission}, 1);
    }

    private void requestAllPermissions(String... permissions) {
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!PermissionUtil.verifyPermissions(grantResults)) {
            // when one or more permission denied
            // permissions[] and grantResults[] is having the same order 
            boolean neverAskAgain = false;
            for (String permission : permissions) {
                // neverAskAgain becomes true as soon as any returned permission reports that no
                // rationale is needed, and then the scan stops.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    neverAskAgain = true;
                    break;
                }
            }
            onPermissionDenied(neverAskAgain);
        } else {
            onPermissionGranted();
        }
    }

    public boolean shouldShowRequestPermissionRationale(String... permissions) {
        boolean result = false;
        // Stops at the first permission that needs a rationale; an empty array returns false.
        for (int i = 0; i < permissions.length && !result; i++) {
            result = result || this.shouldShowRequestPermissionRationale(permissions[i]);
        }

        return result;
    }

    protected void onPermissionGranted() {
    }

    protected void onPermissionDenied(boolean neverAskAgain) {
    }

    public boolean isSafe() {
        return isSafe(this);
    }

    public static boolean isSafe(Fragment f) {
        // Requires the fragment to be attached, not being removed and with a host activity; the
        // rationale dialog and the casts to the activity are guarded by this check.
        return f != null && f.isAdded() && !f.isRemoving() && f.getActivity() != null;
    }

    public void showLoadingDialog() {
        showLoadingDialog(true, null);
    }

    public void showLoadingDialog(boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        // Silently does nothing when the fragment is detached or being removed.
        if (getActivity() == null || isRemoving() || !isAdded()) return;

        // Only one dialog is kept. While one is showing, later calls do nothing, so their
        // cancelable flag and listener are ignored.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(com.dornemex.consumer.R.string.please_wait));
            loadingDialog.setCancelable(cancelable);
            loadingDialog.showDialog();

            if (onCancelListener != null) {
                loadingDialog.setOnCancelListener(onCancelListener);
            }
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
            // Clearing the field lets the next showLoadingDialog create a fresh dialog.
            loadingDialog = null;
        }
    }


    public void setToolbarView(ToolbarView view) {
        toolbarView = view;
    }

    /**
     * @return ToolbarView, otherwise fake toolbar.
     */
    public ToolbarView getToolbarView() {
        //double check
        if (toolbarView == null && isSafe()) {
            // The host activity is cast to BaseActivity without a type check, so this branch needs
            // a BaseActivity host.
            toolbarView = ((BaseActivity) getActivity()).getToolbarView();
        }
        // if toolbar is still not set, then set it to a fake toolbar
        if (toolbarView == null) {
            // The fake toolbar gives callers such as onSaveInstanceState and onActivityCreated an
            // object to call; onViewCreated swaps it for the layout's toolbar when it sees isFake.
            toolbarView = ToolbarView.getFakeInstance(getActivity());
        }
        return toolbarView;
    }

    protected void initArguments() {

    }

    public @Nullable <T> T getParentActivity(Class<T> activityClass) {
        if (!isSafe()) {
            return null;
        }

        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached or when the host is not an instance of the
        // given class.
        if (activity != null && activityClass.isInstance(activity)) {
            return activityClass.cast(activity);
        }

        return null;
    }

    public Session getSession() {
        return Session.getInstance();
    }

    protected void setFabContainerView(View view) {
        fabContainerView = view;
    }

    protected View getFabContainerView() {
        return fabContainerView;
    }

    public boolean hasFabContainerView() {
        return fabContainerView != null;
    }

    @NonNull
    public Fragment getAncestorFragment() {
        // if it has no parent fragment, it is an ancestor
        if (getParentFragment() == null) return this;

        // walk up the hierarchy to find the top-level parent
        Fragment ancestor = this;
        // Example: for a fragment nested in B, which is nested in root A, the loop steps to B,
        // then to A, and stops because A has no parent.
        do {
            ancestor = ancestor.getParentFragment();
        } while (ancestor.getParentFragment() != null);

        return ancestor;
    }

    @Nullable
    public Integer getStatusBarColor() {
        return null;
    }

    public boolean onBack() {
        return false;
    }

    public boolean isVerticalHomeFragment() {
        return false;
    }
}
