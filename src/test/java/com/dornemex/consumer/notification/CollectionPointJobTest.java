/*
 * Sends collection-point push broadcasts into the app and checks it opens its React Native modal
 * screen with the push's data as props. Two pushes go out back to back, one with an empty
 * collection status first, and exactly one modal may start. The modal's root view must run the
 * HBModal JS module with the status and the order numbers parsed from the JSON array text, and a
 * JS call to dismissModalView must finish it.
 */
package com.dornemex.consumer.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.reactnative.HBModalActivity;
import com.dornemex.consumer.reactnative.JsBridge;
import com.dornemex.consumer.reactnative.ModalNativeModule;
import com.dornemex.core.data.enums.ServiceType;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A collection-point push opens the HBModal screen over the app (a push with an empty status does not), and JS closes it. */
public class CollectionPointJobTest extends AppTestCase {

    @Test
    public void pushOpensTheCollectionModal() {
        OrderFixture.signIn();
        Activity home = ShopFixture.openHome(ServiceType.GROCERIES);

        // the push with an empty status, then a real one: only the real one opens the modal
        push("", "[\"DX11\"]");
        push("ready_for_collection", "[\"DX11\",\"DX12\"]");
        waitUntil("the modal", () -> shadowOf(home).peekNextStartedActivity() != null);
        HBModalActivity modal = (HBModalActivity) follow(home);
        // After the one modal is consumed nothing else was started, which shows the empty-status
        // push opened nothing.
        assertNull(shadowOf(home).peekNextStartedActivity());
        ReactRootView root = (ReactRootView) ((ViewGroup) modal.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("HBModal", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("ready_for_collection", props.getString("collectionStatus"));
        // The order numbers arrive as JSON array text and must reach the props as a String array
        // in the same order.
        assertArrayEquals(new String[]{"DX11", "DX12"}, props.getStringArray("orderNumbers"));

        // Calls the native module method the way JS would.
        JsBridge.call(ModalNativeModule.class, "dismissModalView");
        assertTrue(modal.isFinishing());
    }

    /**
     * Builds and broadcasts the pushy.me intent carrying the message, collection status and order
     * numbers extras.
     */
    private static void push(String collectionStatus, String orderNumbers) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("pushy.me")
                .putExtra("message", "Your order is ready for collection")
                .putExtra("collection_status", collectionStatus)
                .putExtra("order_numbers", orderNumbers));
    }
}
