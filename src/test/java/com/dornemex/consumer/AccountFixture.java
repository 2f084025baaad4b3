package com.dornemex.consumer;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.HBLoginManager;
import com.dornemex.consumer.controller.LoginCallback;
import com.dornemex.consumer.controller.PasswordLoginProcessor;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.log.RemoteLogger;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

    /** Signs in as the login screen does (HBLoginManager: token, user, address, services, cart, wallet terms). */
    public static Session signIn(String email, String password) {
        Session session = guestInSingapore();
        // An array so the lambda can set it: null means no answer yet, "" a successful sign-in,
        // anything else the error.
        String[] outcome = {null};
        LoginCallback callback = (LoginCallback) Proxy.newProxyInstance(LoginCallback.class.getClassLoader(),
                new Class<?>[]{LoginCallback.class}, (proxy, method, args) -> {
                    // Object methods get their own answers, so comparing, hashing or printing the
                    // proxy never counts as an outcome.
                    if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? 0 : "sign-in";
                    if (method.getName().equals("loginSuccess")) outcome[0] = "";
                    else if (method.getName().endsWith("Error")) outcome[0] = method.getName() + " " + Arrays.toString(args);
                    return null;
                });
        NetworkService n = network();
        new HBLoginManager(session, RemoteLogger.getInstance(), Repository.getInstance(), n.getUserService(), n.getCartService(),
                n.getHabitatService(), n.getLocalCartActor(), CartManager.getInstance(), n.getDortedorWrapper(), callback,
                AnalyticsHandler.getInstance()).login(new PasswordLoginProcessor(email, password));
        // Waits for the sign-in to answer, through the login manager's own threads.
        AppTestCase.waitUntil("the sign-in", () -> outcome[0] != null);
        // A non-empty outcome fails the test with the error callback and its arguments.
        if (!outcome[0].isEmpty()) throw new AssertionError(outcome[0]);
        return session;
    }

    /** The fragment the activity shows in its fragment container. */
    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A tap, as a user's, on a view on the screen (AppTestCase.tap). */
    public static void click(View view) {
        AppTestCase.tap(view);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The texts of the dialog shown last (none when no dialog is showing). */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts as none once it has been dismissed.
        if (dialog == null || !dialog.isShowing()) return Collections.emptyList();
        return AppTestCase.visibleTexts(dialog.getWindow().getDecorView());
    }
}
