/*
 * Shows short in-app notifications in a bar inside a host ViewGroup, driven by EventBus. A
 * Notification built through Builder posts itself on the default EventBus; a registered
 * NotificationBarUtils receives it on the main thread and shows it in the one NotificationBarView
 * it owns. Only one bar is shown at a time: while it is attached, a queueable notification waits
 * in a single pending slot until the listener's onDismissed removes the bar and shows it, while a
 * non-queueable one clears that slot and dismisses the current bar at once. Nothing appears until
 * setDisplayLayout has been given a layout and register has been called.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.NotificationBarView;

import de.greenrobot.event.EventBus;

public class NotificationBarUtils {

    /**
     * One view is reused for every notification, so text and icon from the previous one stay
     * unless overwritten.
     */
    private NotificationBarView barView;
    private ViewGroup displayLayout;
    /**
     * Holds at most one waiting notification; a later queueable one replaces an earlier one that
     * has not been shown yet.
     */
    private Notification pendingNotification;
    private NotificationBarView.Listener listener = new NotificationBarView.Listener() {
        @Override
        public void onShown(NotificationBarView view) {
        }

        @Override
        public void onDismissed(NotificationBarView view) {
            // Without a host layout nothing is removed and the pending notification stays queued.
            if (displayLayout == null) return;
            displayLayout.removeView(view);

            if (pendingNotification != null) {
                showNotification(pendingNotification);
                pendingNotification = null;
            }
        }
    };

    public NotificationBarUtils(Context context) {
        barView = new NotificationBarView(context);
    }

    public void setDisplayLayout(ViewGroup layout) {
        this.displayLayout = layout;
    }

    /**
     * The isRegistered checks make repeated register or unregister calls harmless instead of
     * registering the same object twice.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Invoked by EventBus for each posted Notification; the onEventMainThread name makes delivery
     * happen on the main thread.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Notification notification) {
        if (isAttached()) {
            if (notification.queueable) {
                pendingNotification = notification;
                // the queued pending notification will be shown after the
                // current notification is dismissed.
                return;
            }

            // The pending slot is cleared so that, if this dismissal reaches onDismissed, no older
            // queued notification is shown over this one.
            pendingNotification = null;
            barView.dismiss(false);
        }

        showNotification(notification);
    }

    private boolean isAttached() {
        return barView.getParent() != null;
    }

    /**
     * Text is chosen in order: messageText if non-empty, else messageRes formatted with
     * messageArgs, else messageRes alone. For example a resource reading "%s left" with args {"5"}
     * shows "5 left". If none is set, the reused view keeps its earlier text.
     */
    private void showNotification(Notification notification) {
        if (displayLayout == null) return;

        barView.applyStyle(notification.style);

        if (!TextUtils.isEmpty(notification.messageText)) {
            barView.setText(notification.messageText);
        } else if (notification.messageRes != 0
                && notification.messageArgs != null
                && notification.messageArgs.length != 0) {
            String message = barView.getContext().getString(notification.messageRes);
            message = String.format(message, notification.messageArgs);
            barView.setText(message);
        } else if (notification.messageRes != 0) {
            barView.setText(notification.messageRes);
        }

        // An icon id of 0 means no icon, so the one from the previous notification is cleared.
        if (notification.iconRes == 0) {
            barView.clearIcon();
        } else {
            barView.setIcon(notification.iconRes);
        }

        barView.setListener(listener);

        // The bar spans the host's full width and takes the height its content needs.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        displayLayout.addView(barView, lp);

        barView.show();
    }

    /**
     * The two doubles are turned into strings with String.valueOf, so 50 and 7 appear as "50.0"
     * and "7.0".
     */
    public static void showLoyaltyRewardCloseToMutiplierNotification(Context context, double minimumAmountLeft, double rewardPeriodInDays) {
        new Notification.Builder().style(4)
                .message(context.getString(R.string.rewards_notification_close_to_multiplier, String.valueOf(minimumAmountLeft), String.valueOf(rewardPeriodInDays)))
                .show();
    }

    public static void showLoyaltyUnlockNotification(boolean isAllRewardUnlocked) {
        new Notification.Builder().style(4)
                .message(isAllRewardUnlocked ? R.string.rewards_notification_all_rewards_unlocked : R.string.rewards_notification_reward_unlocked)
                .show();
    }

    /**
     * Plain data read directly by the outer class; defaults are style 0 and queueable. The private
     * constructor leaves Builder as the only way to create one.
     */
    public static class Notification {

        @DrawableRes private int iconRes;
        private CharSequence messageText;
        private Object[] messageArgs;
        private int messageRes;
        private int style = 0;
        private boolean queueable = true;

        private Notification() {
        }

        public void show() {
            EventBus.getDefault().post(this);
        }

        public static class Builder {

            /**
             * build returns this same instance every time, so builder calls made after build still
             * change the notification already handed out.
             */
            private Notification notification = new Notification();

            public Builder canBeQueued(boolean queueable) {
                notification.queueable = queueable;
                return this;
            }

            public Builder style(int style) {
                notification.style = style;
                return this;
            }

            public Builder message(CharSequence message) {
                notification.messageText = message;
                return this;
            }

            public Builder message(@StringRes int resId) {
                notification.messageRes = resId;
                return this;
            }

            /**
             * Passing no varargs gives an empty array, so showNotification then falls through to
             * the plain resource text with no formatting.
             */
            public Builder message(@StringRes int resId, Object... args) {
                notification.messageRes = resId;
                notification.messageArgs = args;
                return this;
            }

            public Builder icon(@DrawableRes int iconRes) {
                notification.iconRes = iconRes;
                return this;
            }

            /**
             * The four factories only preset the style number; all other fields keep their
             * defaults.
             */
            public static Builder warning() {
                return new Builder().style(2);
            }

            public static Builder error() {
                return new Builder().style(1);
            }

            public static Builder success() {
                return new Builder().style(0);
            }

            public static Builder notice() {
                return new Builder().style(3);
            }

            public Notification build() {
                return notification;
            }

            /**
             * Posts the notification; it is shown only if a NotificationBarUtils is registered at
             * that moment.
             */
            public void show() {
                build().show();
            }
        }
    }
}
