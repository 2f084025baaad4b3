/*
 * Base dialog fragment that ties a screen to its host activity, local broadcasts, the event bus
 * and connectivity changes. onAttach binds the host as a FragmentEventListener. onStart announces
 * the fragment to the host and registers one lazily built local receiver for the subclass filters
 * and three login broadcasts, plus the event bus; onStop undoes both. Connectivity is watched only
 * between onResume and onPause. Login and custom broadcasts reach the subclass hooks only while
 * the fragment is resumed.
 */
package com.dornemex.core.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dornemex.core.R;
import com.dornemex.core.SafeBroadcastReceiver;
import com.dornemex.core.event.Event;
import com.dornemex.core.utils.UIUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends DialogFragment {
    private BroadcastReceiver         localReceiver;
    private FragmentEventListener     listener;

    private long lastActionTime;

    private boolean receiverRegistered = false;
    private SafeBroadcastReceiver networkReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkState();
        }
    };

    /**
     * Passes the current active network to onNetworkChange. Android returns null when no network
     * is active, so overrides must accept null.
     */
    private void checkNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            onNetworkChange(cm.getActiveNetworkInfo());
        }
    }

    /**
     * Built once and reused, so every filter added through registerEvent maps to this one receiver
     * and a single unregister in onStop removes them all. Broadcasts that arrive while the
     * fragment is not resumed are dropped, not queued.
     */
    private BroadcastReceiver getLocalReceiver() {
        if (localReceiver == null) {
            localReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isResumed()) {
                        String action = intent.getAction();
                        if ("LOGGED_OUT_EVENT".equals(action)) {
                            onLoggedOut();
                        } else if ("LOGIN_ERROR_EVENT".equals(action)) {
                            onLoginError();
                        } else if ("LOGGED_IN_EVENT".equals(action)) {
                            onLoggedIn();
                        } else {
                            // Any action other than the three login actions goes to the subclass.
                            handleReceiverEvent(context, intent);
                        }
                    }
                }
            };
        }
        return localReceiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // readBundleArgs runs only when arguments were set, so subclasses always get a non-null
        // bundle.
        if (arguments != null) {
            readBundleArgs(arguments);
        }
    }

    public String getTitle() {
        return getString(R.string.app_name);
    }

    protected void registerEvent(IntentFilter filter) {
        FragmentActivity activity = getActivity();
        // With no activity or no filter, nothing is registered and the call does nothing.
        if (activity != null && filter != null) {
            receiverRegistered = true;
            LocalBroadcastManager.getInstance(activity).registerReceiver(getLocalReceiver(), filter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentEventListener; otherwise attaching fails
            // with a ClassCastException that names the activity.
            listener = (FragmentEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentEventListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.onAttach(this);
        // Subclass filters are registered before the three login filters, and all of them share
        // the receiver from getLocalReceiver.
        registerReceiverEvents();
        registerEvent(new IntentFilter("LOGGED_OUT_EVENT"));
        registerEvent(new IntentFilter("LOGGED_IN_EVENT"));
        registerEvent(new IntentFilter("LOGIN_ERROR_EVENT"));
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        networkReceiver.register(getActivity(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Checks once right away, so the subclass learns the current state without waiting for a
        // broadcast.
        checkNetworkState();
    }

    @Override
    public void onPause() {
        super.onPause();
        networkReceiver.unregister(getActivity());
    }

    @Override
    public void onDetach() {
        UIUtils.hideKeyboard(getActivity());
        listener.onDetach();
        listener = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity activity = getActivity();
        if (localReceiver != null && activity != null && receiverRegistered) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(localReceiver);
            // Clearing the field makes the next onStart build a fresh receiver.
            localReceiver = null;
        }
        localReceiver = null;
        EventBus.getDefault().unregister(this);
    }

    protected void sendSms(String phoneNumber) {
        sendSms(phoneNumber, null);
    }

    protected void sendSms(String phoneNumber, String message) {
        // Spaces are stripped before the sms: URI is built, so "12 34 56" becomes sms:123456.
        // phoneNumber must not be null.
        String formattedPhoneNumber = phoneNumber.replace(" ", "");
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + formattedPhoneNumber));
        // The body extra is added only when the message is non-null and non-empty.
        if (!TextUtils.isEmpty(message)) {
            smsIntent.putExtra("sms_body", message);
        }
        getActivity().startActivity(smsIntent);
    }

    public abstract void registerReceiverEvents();

    public abstract void readBundleArgs(@NonNull Bundle arguments);

    public abstract void handleReceiverEvent(@NonNull Context context,
                                             @NonNull Intent intent);

    /**
     * The login hooks do nothing by default; the local receiver calls them only while the fragment
     * is resumed.
     */
    public void onLoggedIn() {

    }

    public void onLoginError() {

    }

    public void onLoggedOut() {

    }

    public void onTapBackButton() {
        // The press is ignored unless the fragment is resumed and outside the one-second window of
        // isPerformingAction.
        if (isResumed() && !isPerformingAction()) {
            UIUtils.hideKeyboard(getActivity());
            getActivity().onBackPressed();
        }
    }

    /**
     * Does nothing by default. It is called on resume and on each connectivity broadcast while the
     * fragment is resumed.
     */
    public void onNetworkChange(NetworkInfo activeNetworkInfo) {
    }

    protected boolean isPerformingAction() {
        // Debounces to one action per second. With lastActionTime 5000, a call at 5600 returns
        // true and leaves the time unchanged. A call at 6001 returns false and stores 6001.
        if (System.currentTimeMillis() > lastActionTime + 1000) {
            lastActionTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so the result is null whenever the fragment is not attached.
        return getActivity();
    }

    /**
     * Gives every subclass at least one event bus handler, so registering in onStart finds a
     * method even when a subclass declares none.
     */
    public void onEventMainThread(Event.DummyEvent dummyEvent) {

    }
}
