// Stand-in for Appboy's AppboyInAppMessageManager (com.appboy:android-sdk-ui, not served by any registry here): keeps the activity that may show in-app messages and the listener that decides on them; only a Braze server sends messages, so none arrives here.
package com.appboy.ui.inappmessage;

import android.app.Activity;

import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;

import java.lang.ref.WeakReference;

public class AppboyInAppMessageManager {

    private static final AppboyInAppMessageManager instance = new AppboyInAppMessageManager();

    private WeakReference<Activity> activity;
    private IInAppMessageManagerListener customListener;

    public static AppboyInAppMessageManager getInstance() {
        return instance;
    }

    public synchronized void registerInAppMessageManager(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** Only the activity registered last is let go. */
    public synchronized void unregisterInAppMessageManager(Activity activity) {
        if (this.activity != null && this.activity.get() == activity) {
            this.activity = null;
        }
    }

    public synchronized void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        this.customListener = listener;
    }
}
