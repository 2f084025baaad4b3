/*
 * Detects when the whole app moves between foreground and background, using activity resume and
 * pause callbacks on the main looper. A pause posts a delayed message, and a resume clears the
 * paused flag, so the delayed check reports background only if no activity resumed in the
 * meantime. The two atomic flags are the shared state between the callbacks and that check. init
 * creates the single instance and registers it with the application, and registerListener sets the
 * one listener that receives both events.
 */
package com.dornemex.consumer.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dornemex.core.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static AppLifecycleHandler instance;
    private static final String logTag = "AppLifecycleHandler";
    /**
     * A 500 ms grace window, so switching from one activity to another (a pause quickly followed
     * by a resume) never reports background.
     */
    private static final long pauseDelayMillis = TimeUnit.MILLISECONDS.toMillis(500);
    private static final int MSG_ID_APP_BACKGROUND = 1;
    private final Handler handler;
    private final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for other ids lets the Handler fall through to its own
            // handleMessage.
            if (msg.what != MSG_ID_APP_BACKGROUND) {
                return false;
            }
            Activity activity = (Activity) msg.obj;
            notifyAppBackground(activity);
            return true;
        }
    };

    /**
     * Starts false, so the very first resume is reported as coming to the foreground.
     */
    private AtomicBoolean resumed = new AtomicBoolean(false);
    /**
     * True from a pause until the next resume, and read by the delayed background check.
     */
    private AtomicBoolean paused = new AtomicBoolean(true);
    private AppLifecycleListener listener = null;

    private AppLifecycleHandler(Looper mainLooper) {
        this.handler = new Handler(mainLooper, callback);
    }

    private void notifyAppBackground(Activity activity) {
        // Background is reported only if the app was in the foreground and no resume has arrived
        // since the pause. Clearing resumed blocks a second background report and makes the next
        // resume report foreground.
        if (resumed.get() && paused.get()) {
            resumed.set(false);
        } else {
            return;
        }
        if (null == listener) {
            return;
        }
        try {
            WeakReference<Activity> weakReference = new WeakReference<>(activity);
            listener.onAppBackground(weakReference);
            // After this clear, any copy of the reference that the listener kept returns null.
            weakReference.clear();
        } catch (Exception t) {
            LogUtils.e(logTag, "Error while calling listener in pause task", t);
        }
    }

    public void registerListener(AppLifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * Later calls return the first instance and ignore their application argument, so the
     * callbacks are registered only once.
     */
    public static AppLifecycleHandler init(Application application) {
        if (instance == null) {
            instance = new AppLifecycleHandler(application.getMainLooper());
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // This is read before resumed is set, so only a resume that follows a reported background
        // (or the first resume) notifies the listener.
        final boolean wasBackground = !resumed.get();
        paused.set(false);
        resumed.set(true);

        if (!wasBackground) {
            return;
        }
        if (null == listener) {
            return;
        }
        try {
            listener.onAppForeground(activity);
        } catch (Throwable t) {
            LogUtils.e(logTag, "Error while calling listener foreground", t);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused.set(true);
        // Dropping the earlier pending message keeps a single background check, timed from the
        // latest pause.
        if (handler.hasMessages(MSG_ID_APP_BACKGROUND)) {
            handler.removeMessages(MSG_ID_APP_BACKGROUND);
        }
        // The paused activity goes with the message and is handed to the listener as the top
        // activity.
        Message msg = handler.obtainMessage(MSG_ID_APP_BACKGROUND, activity);
        handler.sendMessageDelayed(msg, pauseDelayMillis);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface AppLifecycleListener {
        void onAppForeground(Activity topActivity);
        void onAppBackground(WeakReference<Activity> topActivity);
    }

}
