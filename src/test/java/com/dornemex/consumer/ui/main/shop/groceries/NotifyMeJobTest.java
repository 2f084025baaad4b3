/*
 * Signs a user in, opens Pantry in Value Grocer, taps "notify me" on Egg Noodles and confirms the
 * popup. It then polls the backend until the backend lists product 10102 for the signed-in user's
 * email.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.view.View;

import com.dornemex.consumer.AccountFixture;
import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertTrue;

/** "notify me" on an out-of-stock product's card in a value store (the app offers it there alone), confirmed, is held by the server for the user. */
public class NotifyMeJobTest extends AppTestCase {

    @Test
    public void notifyMeOnAnOutOfStockProduct() {
        OrderFixture.signIn();
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        ShopFixture.openStore(main, "Value Grocer");
        ShopFixture.openDepartment(main, "Pantry");
        View row = ShopFixture.product(main, "Egg Noodles");

        AccountFixture.click(row.findViewById(R.id.notify_me));
        // The popup is the most recent dialog Robolectric recorded, so it is read right after the
        // tap.
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(popup).toString(), visibleTexts(popup).contains("Notify me"));
        AccountFixture.click(popup.findViewById(R.id.button_positive));
        // The wait passes only once the server itself holds the request, not merely once the
        // dialog closes.
        waitUntil("the request held by the server", () -> backend.productNotifications("jane@example.com").contains("10102"));
    }
}
