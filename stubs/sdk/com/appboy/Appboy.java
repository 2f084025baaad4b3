// Stand-in for Appboy/Braze 2.x (com.appboy:android-sdk-ui, not served; com.braze has no com.appboy classes): keeps the current user, the install id and the news-feed subscribers; there is no Braze server, so the feed holds no cards and the push token, sessions and user attributes go nowhere.
package com.appboy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appboy.events.FeedUpdatedEvent;
import com.appboy.events.IEventSubscriber;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Appboy {

    private static final String PREFS = "com.appboy.stand_in";
    private static final String KEY_INSTALL_TRACKING_ID = "install_tracking_id";

    private static Appboy instance;

    private final Context context;
    private final AppboyUser currentUser = new AppboyUser();
    private final List<IEventSubscriber<FeedUpdatedEvent>> feedSubscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Only a Braze server sends feed cards, and there is none here, so nothing raises this. */
    private int unreadCardCount;

    private Appboy(Context context) {
        this.context = context;
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy(context.getApplicationContext());
        }
        return instance;
    }

    public AppboyUser getCurrentUser() {
        return currentUser;
    }

    /** Like the real refresh, the answer reaches the subscribers later, on the main thread. */
    public void requestFeedRefresh() {
        final FeedUpdatedEvent event = new FeedUpdatedEvent(unreadCardCount);
        mainHandler.post(() -> {
            for (IEventSubscriber<FeedUpdatedEvent> subscriber : feedSubscribers) {
                subscriber.trigger(event);
            }
        });
    }

    public void subscribeToFeedUpdates(IEventSubscriber<FeedUpdatedEvent> subscriber) {
        if (!feedSubscribers.contains(subscriber)) {
            feedSubscribers.add(subscriber);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void removeSingleSubscription(IEventSubscriber<T> subscriber, Class<T> eventClass) {
        // Other event classes are ignored here; the real SDK removes any subscription type.
        if (eventClass == FeedUpdatedEvent.class) {
            feedSubscribers.remove((IEventSubscriber<FeedUpdatedEvent>) (IEventSubscriber<?>) subscriber);
        }
    }

    /** There is no Braze server to send pushes to this token. */
    public void registerAppboyPushMessages(String registrationId) {
    }

    /** One random id per install, kept in the app's preferences. */
    public synchronized String getInstallTrackingId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_TRACKING_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_TRACKING_ID, id).apply();
        }
        return id;
    }
}
