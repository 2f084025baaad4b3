/*
 * Calls the app's React Native modules the way JS would: each @ReactMethod is invoked by name
 * through JsBridge.call, and the test then checks dialogs, started activities, result intents and
 * session state. Each test first launches the screen the calls are aimed at: the modal host, the
 * timeslot picker, the home screen or the order detail. Payloads are built as JSON and turned into
 * bridge maps or arrays with JsBridge.map and JsBridge.array. Some are copied from live backend
 * responses so they carry the fields the module parses.
 */
package com.dornemex.consumer.reactnative;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.reactnative.orders.OrderDetailActivity;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.help.HelpArticleActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.Order;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's React Native package as JS reaches it - each @ReactMethod called by name on the screen that hosts
 * the RN root, and the toolbar view manager.
 */
public class NativeModulesJobTest extends AppTestCase {

    /**
     * On the modal host: the toolbar takes its title prop, the loader
     * shows and goes, and a JS error without a message shows the generic error dialog whose OK closes the host.
     */
    @Test
    public void modulesToolbarLoaderAndErrorOnTheModalHost() {
        Activity host = launch(HBModalActivity.class, HBModalActivity.createIntent(RuntimeEnvironment.getApplication(), "ready", "[]"));
        // The toolbar manager is looked up by its registered name among every view manager the
        // instance creates. If no manager has that name this stays null and createView throws; if
        // two share it, the last one wins.
        ViewManager toolbarManager = null;
        for (ViewManager m : HBReactInstanceManager.getInstance().getReactInstanceManager()
                .getOrCreateViewManagers((ReactApplicationContext) JsBridge.context())) {
            if ("AndroidToolbarView".equals(m.getName())) toolbarManager = m;
        }
        // ThemedReactContext pairs the RN application context with the host activity, the way the
        // RN renderer gives a native view its context.
        View toolbar = toolbarManager.createView(new ThemedReactContext((ReactApplicationContext) JsBridge.context(), host));
        // updateProperties applies the prop map as if JS had rendered the toolbar with
        // toolbarTitle set.
        toolbarManager.updateProperties(toolbar, JsBridge.map("{\"toolbarTitle\": \"Choose a time\"}"));
        // The title is set as "Choose a time" but expected as "CHOOSE A TIME", so the toolbar
        // shows it upper-cased.
        assertTrue(visibleTexts(toolbar).toString(), visibleTexts(toolbar).contains("CHOOSE A TIME"));

        JsBridge.call(ModalNativeModule.class, "showLoadingView");
        // The loader is captured as the latest dialog right after showLoadingView, so the later
        // check is made on that same instance.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing() && OrderFixture.dialogTexts().contains(host.getString(R.string.please_wait)));
        JsBridge.call(ModalNativeModule.class, "dismissLoadingView");
        // dismissLoadingView must hide the very dialog that showLoadingView opened, not just open
        // nothing new.
        assertFalse(loader.isShowing());

        // The error map carries only a status and no message, which must fall back to the generic
        // "something went wrong" text.
        JsBridge.call(ModalNativeModule.class, "showErrorDialog", JsBridge.map("{\"status\": 503}"));
        assertTrue(OrderFixture.dialogTexts().toString(), OrderFixture.dialogTexts().contains(host.getString(R.string.something_went_wrong)));
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Finishing may happen after the click returns, so isFinishing is polled instead of
        // asserted at once.
        waitUntil("the host to close", host::isFinishing);
    }

    @Test
    public void timeslotModuleReturnsTheSlotJsPicked() throws Exception {
        OrderFixture.signIn();
        ShopFixture.openHome(ServiceType.GROCERIES);
        Activity picker = launch(ChooseRNTimeslotActivity.class, ChooseRNTimeslotActivity.createIntent(
                RuntimeEnvironment.getApplication(), "101", "101", false, true, 45));
        // The slot comes from the backend's delivery timing for store 101, taking the first list
        // entry, its first day and that day's first time. This keeps the JS payload in the shape
        // the module parses.
        JSONObject day = JsBridge.getJson("/api/checkout/delivery_timing?storeId=101", Session.getInstance().getAccessToken())
                .getJSONArray("list").getJSONObject(0).getJSONArray("days").getJSONObject(0);
        JSONObject time = day.getJSONArray("arrTimes").getJSONObject(0);

        // Day and Time are sent as JSON strings, not nested maps. isAsapCell false is what leads
        // to the "scheduled" delivery type asserted below.
        JsBridge.call(DynamicTimeslotNativeModule.class, "setSelectedTimeslot", JsBridge.map(new JSONObject()
                .put("Day", day.toString()).put("Time", time.toString()).put("isAsapCell", false)));

        // setSelectedTimeslot finishes the picker before returning, so no wait is needed before
        // reading the result intent.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("scheduled", result.getStringExtra(ChooseRNTimeslotActivity.EXTRA_DELIVERY_TYPE));
        BrandCartDeliveryTiming slot = result.getParcelableExtra(ChooseRNTimeslotActivity.EXTRA_SELECTED_TIME_SLOT);
        // The parcelled slot's delivery time must equal the startDate of the time that JS picked.
        assertEquals(time.getString("startDate"), slot.getDeliveryTime());
    }

    @Test
    public void mainAndHistoryModulesOnTheHomeScreen() {
        OrderFixture.signIn();
        MainActivity home = ShopFixture.openHome(ServiceType.GROCERIES);

        // JS passes the tab keys as an array. The home screen applies them later, hence the wait.
        JsBridge.call(MainNativeModule.class, "refreshActiveOrderLnbTabs", JsBridge.array("groceries"));
        waitUntil("the tabs", () -> home.getActiveOrderLnbTabs().contains("groceries"));

        // getNextStartedActivity takes started intents off in order, so each assertion checks the
        // screen opened by the call just before it.
        JsBridge.call(OrderHistoryNativeModule.class, "showPackingOrderFulfillmentDetail");
        assertEquals(OrderFulfillmentDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        JsBridge.call(OrderHistoryNativeModule.class, "goShopping");
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderDetailModuleHelpAndFees() {
        Order order = OrderFixture.placeOrder("10004");
        OrderDetailActivity detail = launch(OrderDetailActivity.class, OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(),
                order.getId(), order.getOrderFulfillments().get(0).getId(), order.getOrderNumber()));

        JsBridge.call(OrderDetailNativeModule.class, "showCancelOrderHelpPage", "groceries", "SG");
        assertEquals(HelpArticleActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The latest dialog before the call may be null; assertSame still holds if the call shows
        // nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        // A fee that is not a number must show no helper dialog.
        JsBridge.call(OrderDetailNativeModule.class, "openConciergeFeeHelperView", "laundry", "not a fee");
        assertSame(before, ShadowDialog.getLatestDialog());
        // A numeric fee opens the helper, whose text contains the amount as given.
        JsBridge.call(OrderDetailNativeModule.class, "openConciergeFeeHelperView", "laundry", "3.50");
        assertTrue(OrderFixture.dialogTexts().stream().anyMatch(t -> t.contains("3.50")));
    }
}
