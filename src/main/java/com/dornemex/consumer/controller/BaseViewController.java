/*
 * Holds a view of type T and a weak reference to the activity or fragment hosting it. Each attach
 * stores one host and clears the other, and detach clears all three. Context, activity, navigation
 * and string lookups go through whichever host is set. The loading dialog is shown only while
 * isDead() is false.
 */
package com.dornemex.consumer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.appscyclone.util.LoadingDialog;
import com.dornemex.consumer.R;

import java.lang.ref.WeakReference;

public abstract class BaseViewController<T> {
    private T view;
    /**
     * Weak references keep this controller from holding its host in memory after the host is gone.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private LoadingDialog loadingDialog;

    public void attach(Activity activity, T view) {
        activityRef = new WeakReference<>(activity);
        // Clearing the other host makes every later branch pick the activity.
        fragmentRef = null;
        this.view = view;
        // Runs after the fields are set, so subclasses can use getView() and getContext() here.
        onAttach();
    }

    public void attach(Fragment fragment, T view) {
        activityRef = null;
        fragmentRef = new WeakReference<>(fragment);
        this.view = view;
        onAttach();
    }

    public void onAttach() {
        // empty implementation
    }

    public void detach() {
        activityRef = null;
        fragmentRef = null;
        view = null;
        // Runs after the fields are cleared, so getView() and getContext() return null inside
        // onDetach().
        onDetach();
    }

    public void onDetach() {
        // empty implementation
    }

    public T getView() {
        return view;
    }

    public Context getContext() {
        if (activityRef != null) {
            return activityRef.get();
        } else if (fragmentRef != null) {
            // Once the fragment has been collected, get() returns null and so does this call.
            Fragment fragment = fragmentRef.get();
            return fragment != null ? fragment.getContext() : null;
        }
        return null;
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else if (fragmentRef != null) {
            return fragmentRef.get().getActivity();
        }
        return null;
    }

    public void startActivity(Intent intent) {
        if (activityRef != null) {
            activityRef.get().startActivity(intent);
        } else if (fragmentRef != null) {
            fragmentRef.get().startActivity(intent);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (activityRef != null) {
            activityRef.get().startActivityForResult(intent, requestCode);
        } else if (fragmentRef != null) {
            fragmentRef.get().startActivityForResult(intent, requestCode);
        }
    }

    public String getString(int strId) {
        Context context = getContext();
        return context != null ? context.getString(strId) : null;
    }

    /**
     * True when nothing is attached, the host was collected, the activity is finishing, or the
     * fragment is not added.
     */
    public boolean isDead() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            return activity == null || activity.isFinishing();
        } else if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            return fragment == null || !fragment.isAdded();
        }
        return true;
    }

    public void showLoadingDialog() {
        if (isDead()) return;
        // should not allow to show more than one dialog
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.please_wait));
            loadingDialog.showDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
            // Nulled so the next showLoadingDialog() call creates a new dialog.
            loadingDialog = null;
        }
    }

}
