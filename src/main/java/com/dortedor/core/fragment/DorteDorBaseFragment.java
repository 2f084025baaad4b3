/*
 * Base class for the PIN fragments. Subclasses supply a layout id that onCreateView inflates, and
 * they share one loading dialog to show and dismiss around background work. The dialog field holds
 * at most one instance: showing while one exists does nothing, and dismissing clears the field so
 * the next show builds a fresh dialog. isSafe bundles the attached, not-removing and has-activity
 * checks used before touching the activity from other threads.
 */
package com.dortedor.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortedor.core.R;
import com.dortedor.core.helpers.LoadingDialog;

public abstract class DorteDorBaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    @LayoutRes
    protected abstract int getResLayout();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getResLayout(), container, false);
    }

    public void showLoadingDialog() {
        showLoadingDialog(true, null);
    }

    public void showLoadingDialog(boolean show, DialogInterface.OnCancelListener onCancelListener) {
        // Skips quietly when detached, since the dialog needs a live activity and getString needs
        // an attached fragment.
        if(getActivity() == null || isRemoving() || !isAdded()) {
            return;
        }

        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.loading));
            // The boolean becomes the dialog's cancelable setting; the no-argument overload passes
            // true.
            loadingDialog.setCancelable(show);
            loadingDialog.showDialog();
            if(onCancelListener != null) {
                loadingDialog.setOnCancelListener(onCancelListener);
            }
        }
    }

    public void dismissLoadingDialog() {
        if(!isSafe()) {
            return;
        }
        if(loadingDialog != null) {
            loadingDialog.hideDialog();
            loadingDialog = null;
        }
    }

    protected boolean isSafe() {
        return isSafe(this);
    }

    public static boolean isSafe(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() && fragment.getActivity() != null;
    }
}
