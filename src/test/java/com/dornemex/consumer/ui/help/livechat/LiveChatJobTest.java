/*
 * Opens live chat from an order's fulfilment details. openChat places an order, waits for the
 * session's live-chat feature toggle, sets whether the app may draw overlays, launches the details
 * screen and taps its toolbar chat icon, then returns the started LiveChatActivity. With the
 * permission, the chat shows the user's department, name and email and finishes when a timeout
 * broadcast arrives. Without the permission, the activity is already finishing when it is
 * returned.
 */
package com.dornemex.consumer.ui.help.livechat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's live-chat icon opens the live chat for the signed-in user; a chat timeout ends it. */
public class LiveChatJobTest extends AppTestCase {

    @Test
    public void chatShowsTheUsersDetailsAndEndsOnTimeout() {
        LiveChatActivity chat = openChat(true);
        // All texts under the chat fragment's container are joined into one string, which also
        // serves as the failure message, so a failed check prints what was shown.
        List<String> shown = texts(chat.findViewById(R.id.chat_fragment_container));
        String form = String.join("\n", shown);
        assertTrue(form, form.contains("Department: Singapore-"));
        assertTrue(form, form.contains("Name: Jane Tan"));
        assertTrue(form, form.contains("Email: jane@example.com"));
        assertFalse(chat.isFinishing());

        // The timeout is sent as a local broadcast with this action, so only a receiver registered
        // with LocalBroadcastManager gets it.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("chat.action.TIMEOUT"));
        waitUntil("the chat to end", chat::isFinishing);
    }

    @Test
    public void withoutTheOverlayPermissionTheChatCloses() {
        assertTrue(openChat(false).isFinishing());
    }

    /** An order's detail shows the toolbar's live-chat icon; its tap opens the chat. */
    private static LiveChatActivity openChat(boolean canDrawOverlays) {
        Order order = OrderFixture.placeOrder("10004");
        // The details screen is launched only after the session holds the live-chat toggle
        // response.
        waitUntil("the live chat toggle", () -> Session.getInstance().getLiveChatFeatureToggleResponse() != null);
        // Set before any screen is launched, so the chat sees the chosen overlay permission when
        // it starts.
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        Activity detail = launch(OrderFulfillmentDetailsActivity.class, OrderFulfillmentDetailsActivity.newIntent(
                RuntimeEnvironment.getApplication(), order.getId(), order.getOrderFulfillments().get(0).getId(),
                null, null, ShippingMode.REGULAR));
        View icon = detail.findViewById(R.id.toolbarLiveChat);
        // isShown requires the icon and all its ancestors to be visible, not just the icon itself.
        waitUntil("the live chat icon", icon::isShown);
        tap(icon);
        waitUntil("the chat", () -> shadowOf(detail).peekNextStartedActivity() != null);
        return (LiveChatActivity) follow(detail);
    }
}
