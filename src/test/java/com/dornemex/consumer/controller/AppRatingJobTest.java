package com.dornemex.consumer.controller;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.checkout.DisplayReceiptActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J70: after an order the receipt asks the user to rate the app, and "Rate now" opens the app's store page. */
public class AppRatingJobTest extends AppTestCase {

    @Before
    public void groceries() {
        Session.getInstance().setCurrentCountryCode("SG");
        Session.getInstance().setCurrentServiceType(ServiceType.GROCERIES);
    }

    private static DisplayReceiptActivity openReceipt() {
        Address address = new Address();
        address.setCountryCode("SG");
        address.setAddress1("200 Orchard Road");
        address.setPostalCode("238852");
        return launch(DisplayReceiptActivity.class, DisplayReceiptActivity.newInstance(RuntimeEnvironment.getApplication(),
                address, null, new ArrayList<>(), null, null, null, null));
    }

    @Test
    public void rateNowOpensTheStorePage() {
        DisplayReceiptActivity receipt = openReceipt();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(receipt.getString(R.string.app_rating_title), ((TextView) prompt.findViewById(R.id.title)).getText().toString());

        tap(prompt.findViewById(R.id.button_positive));
        Intent store = shadowOf(receipt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + receipt.getPackageName(), store.getDataString());
        assertTrue(Session.getInstance().hasShownAppRatingPopUp());
    }

    @Test
    public void thePromptWaitsTenDaysAfterItWasShown() {
        openReceipt();
        Dialog first = ShadowDialog.getLatestDialog();
        tap(first.findViewById(R.id.button_negative));
        openReceipt();
        assertSame(first, ShadowDialog.getLatestDialog());
    }
}
