package com.dornemex.consumer.dortedor;

import android.content.Intent;

import com.dornemex.consumer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** J51: the wallet dashboard shows the signed-in user's balance from the wallet host. */
public class WalletDashboardJobTest extends WalletTestCase {

    @Test
    public void dashboardShowsBalance() {
        signIn("jane@example.com", "secret123");
        DortedorActivity activity = launch(DortedorActivity.class, new Intent(RuntimeEnvironment.getApplication(), DortedorActivity.class));
        waitUntil("the balance", () -> activity.findViewById(R.id.balance_textview) != null
                && visibleTexts(activity.findViewById(R.id.balance_textview)).contains("SGD 50"));
        System.out.println("Dashboard texts: " + visibleTexts(activity.getWindow().getDecorView()));
    }
}
