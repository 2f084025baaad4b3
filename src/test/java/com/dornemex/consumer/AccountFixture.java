package com.dornemex.consumer;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;

import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static com.dornemex.consumer.OrderFixture.await;
import static com.dornemex.consumer.OrderFixture.network;

/**
 * The account jobs start from a guest in Singapore (groceries) or from a user signed in through the app's user
 * service; what the user types and reads on the account screens.
 */
public final class AccountFixture {

    private AccountFixture() {
    }

    public static Session guestInSingapore() {
        Session session = Session.getInstance();
        session.setCurrentCountryCode("SG");
        session.setCurrentServiceType(ServiceType.GROCERIES);
        return session;
    }

    public static Session signIn(String email, String password) {
        Session session = guestInSingapore();
        await("sign-in", network().getUserService().loginUserObs(email, password));
        await("the cart", CartManager.getInstance().restart());
        return session;
    }

    /** The fragment the activity shows in its fragment container. */
    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The texts of the dialog shown last (none when no dialog is showing). */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return Collections.emptyList();
        return AppTestCase.visibleTexts(dialog.getWindow().getDecorView());
    }
}
