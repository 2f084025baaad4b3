/*
 * Opens the live chat screen with a service type and an optional tag as intent extras, and asks
 * the session's feature toggle whether live chat is enabled for the current service type and
 * country.
 */
package com.dornemex.consumer.ui.help.livechat;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dornemex.consumer.session.Session;

public class LiveChatUtils {

    public static void startLiveChatActivity(@NonNull Context context) {
        // Defaults to the analytic name of the session's current service type, with no tag.
        startLiveChatActivity(context, Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    public static void startLiveChatActivity(@NonNull Context context, @NonNull String serviceType) {
        startLiveChatActivity(context, serviceType, null);
    }

    public static void startLiveChatActivity(@NonNull Context context, @NonNull String serviceType, String tag) {
        Intent intent = new Intent(context, LiveChatActivity.class);
        intent.putExtra(LiveChatActivity.EXTRA_SERVICE_TYPE, serviceType);
        // A null tag is still put as an extra, and LiveChatActivity then leaves it out of the chat
        // tags.
        intent.putExtra(LiveChatActivity.EXTRA_TAG, tag);
        context.startActivity(intent);
    }

    public static boolean isLiveChatEnabled() {
        return Session.getInstance().getLiveChatFeatureToggleResponse()
                .isLiveChatEnabled(Session.getInstance().getCurrentServiceType(),
                        Session.getInstance().getCurrentCountryCode());
    }
}
