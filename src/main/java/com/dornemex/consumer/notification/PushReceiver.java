/*
 * Reads "message" and "action" from a push broadcast, runs a chain of handlers that post events on
 * the EventBus, and shows a notification when the chain allows it. The handlers run in this order:
 * brand, collection status, order number, deep link. The first one that reports the intent as
 * handled decides the outcome, and the handlers after it never run. Whenever no earlier handler
 * claims the intent, the deep-link step makes the final decision on showing the notification. It
 * skips the notification only for an "enter_gantry" push while the app is in the foreground.
 */
package com.dornemex.consumer.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.app.DeeplinkHandler;
import com.dornemex.consumer.model.BrandEvent;
import com.dornemex.consumer.model.CollectionPointEvent;
import com.dornemex.consumer.model.OrderMessageEvent;
import com.dornemex.consumer.util.NotificationUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import de.greenrobot.event.EventBus;

public class PushReceiver extends BroadcastReceiver {

    private static final String logTag = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        processPush(context, intent);
    }

    private void processPush(Context context, Intent intent) {
        String message = null;
        String action = null;
        boolean isShowNotification;

        if (intent.getStringExtra("message") != null) {
            message = intent.getStringExtra("message");
        }

        if (intent.getStringExtra("action") != null) {
            action = intent.getStringExtra("action");
        }

        // The decision has side effects: it posts events and may open a deep link. So it runs
        // before logging and before any notification is shown.
        isShowNotification = shouldShowNotification(intent, message, context);

        LogUtils.d(logTag, "Received pushy message=" + message + ", action=" + action + ", " +
                "isShowNotification=" + isShowNotification);

        if (isShowNotification) {
            NotificationUtils.showNotification(context, null, message, action, true);
        }
    }

    private boolean shouldShowNotification(Intent intent,
                                                    String message,
                                                    Context context) {
        // An intent carrying both a brand and an order_number posts only the BrandEvent, because
        // this returns first.
        if (handleBrandEvent(intent, message)) {
            return true;
        }
        // A collection-status push posts its event and stops the chain, so the order-number and
        // deep-link steps are skipped for it.
        if (handleCollectionStatus(intent)) {
            // Collection status pushes are not shown as notifications in production
            return !"production".equals("production");
        }
        if (handleOrderNumber(intent, message)) {
            return true;
        }
        return handleDeeplink(intent, context);
    }


    private boolean handleBrandEvent(Intent intent, String message) {
        boolean isHandled = false;
        if (intent.getStringExtra("brand") != null) {
            // The "brand" extra is parsed as JSON into a BrandEvent. If parsing gives null,
            // nothing is posted and the chain moves on.
            BrandEvent brandEvent = JsonUtils.getInstance()
                    .fromJson(intent.getStringExtra("brand"), BrandEvent.class);
            if (brandEvent != null) {
                brandEvent.setMessage(message);
                EventBus.getDefault().post(brandEvent);
                isHandled = true;
            }
        }
        return isHandled;
    }

    private boolean handleCollectionStatus(Intent intent) {
        boolean isHandled = false;
        String collectionPointStatus = intent.getStringExtra("collection_status");
        if (collectionPointStatus != null) {
            // order_numbers is passed along as the raw string and may be null.
            String orderNumbers = intent.getStringExtra("order_numbers");
            EventBus.getDefault().post(new CollectionPointEvent(collectionPointStatus, orderNumbers));
            isHandled = true;
        }
        return isHandled;
    }

    private boolean handleOrderNumber(Intent intent, String message) {
        boolean isHandled = false;
        // getIntExtra returns the default 0 when the extra is missing or not stored as an int, for
        // example the string "42". An order number of 0 is therefore treated as absent.
        int orderNumber = intent.getIntExtra("order_number", 0);
        if (orderNumber != 0) {
            EventBus.getDefault().post(new OrderMessageEvent(String.valueOf(orderNumber), message));
            isHandled = true;
        }
        return isHandled;
    }

    private boolean handleDeeplink(Intent intent, Context context) {
        String deeplink = null;

        // The same "action" extra that serves as the notification action is read here as the
        // deep-link URI.
        if (intent.getStringExtra("action") != null) {
            deeplink = intent.getStringExtra("action");
        }

        String action = intent.getStringExtra("action_type");

        // The match ignores case. For "enter_gantry", the deep link is handled first, and a
        // notification follows only if the app is not in the foreground: foreground returns false,
        // background returns true.
        if ("enter_gantry".equalsIgnoreCase(action)) {
            DeeplinkHandler.getInstance().handle(context, Uri.parse(deeplink));
            return !ApplicationEx.getInstance().isAppForeground();
        }

        // Every push that reaches this point without an "enter_gantry" action type shows a
        // notification.
        return true;
    }
}
