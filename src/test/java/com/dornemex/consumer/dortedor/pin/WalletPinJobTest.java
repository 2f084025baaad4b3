/*
 * Covers the wallet PIN lifecycle against the PIN the backend stores: setting a first PIN,
 * changing it with a wrong and then the right current PIN, and resetting a forgotten one with a
 * card. Set and change start from a directly launched settings screen, whose visible section
 * reflects whether a PIN is stored. Reset starts from the dashboard menu, goes through the reset
 * screen to the card page and back, and succeeds only while the backend answers card checks as
 * paid, which is restored in finally. After each step the stored PIN is read back, so each case
 * checks both the screen and what was saved.
 */
package com.dornemex.consumer.dortedor.pin;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorActivity;
import com.dornemex.consumer.dortedor.WalletTestCase;
import com.dortedor.core.activity.PinFlowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user without a wallet PIN sets one in the PIN settings, then changes it (a wrong current PIN is refused); a user
 * who forgot the PIN opens the PIN settings from the wallet dashboard's menu, resets it by proving the wallet with a card
 * (a card check: billing decides) and is led to set a new one.
 */
public class WalletPinJobTest extends WalletTestCase {

    /**
     * Returns the PIN the backend stores for ALI, or null when the wallet holds none yet.
     */
    private static String serverPin() {
        return backend.wallet(ALI).has("pin") ? backend.wallet(ALI).get("pin").getAsString() : null;
    }

    /**
     * Launches a fresh settings screen and waits for the given section to show; the tests pass
     * set_pin_layout before a PIN exists and change_pin_layout after, so the wait also checks that
     * state.
     */
    private PinSettingActivity openSettings(int section) {
        PinSettingActivity settings = launch(PinSettingActivity.class, intentFor(PinSettingActivity.class));
        waitUntil("the PIN settings", () -> settings.findViewById(section).getVisibility() == View.VISIBLE);
        return settings;
    }

    @Test
    public void setsThenChangesThePin() {
        signIn(ALI, "secret456");
        PinSettingActivity settings = openSettings(R.id.set_pin_layout);
        tap(settings.findViewById(R.id.set_pin_layout));
        Activity setup = follow(settings);
        ((EditText) setup.findViewById(R.id.pinInputView)).setText("246810");
        ((EditText) setup.findViewById(R.id.secondPinInputView)).setText("246810");
        // The same PIN is typed twice before saving; the success view and the backend value must
        // both confirm it.
        tap(setup.findViewById(R.id.setPin));
        waitUntil("the PIN set", () -> setup.findViewById(R.id.successfulView).getVisibility() == View.VISIBLE);
        assertEquals("246810", serverPin());

        // A fresh settings screen is opened so it reads the PIN state after the set.
        settings = openSettings(R.id.change_pin_layout);
        tap(settings.findViewById(R.id.edit_pin_layout));
        Activity change = follow(settings);
        ((EditText) change.findViewById(R.id.currPinInputView)).setText("111111");
        ((EditText) change.findViewById(R.id.newPinInputView)).setText("135790");
        tap(change.findViewById(R.id.saveButton));
        // A wrong current PIN shows an error and the stored PIN stays 246810.
        waitUntil("the wrong PIN refused", () -> visibleTexts(change.findViewById(R.id.errorTextView)).toString().contains("not correct"));
        assertEquals("246810", serverPin());

        ((EditText) change.findViewById(R.id.currPinInputView)).setText("246810");
        ((EditText) change.findViewById(R.id.newPinInputView)).setText("135790");
        tap(change.findViewById(R.id.saveButton));
        waitUntil("the PIN changed", () -> change.findViewById(R.id.successfulView).getVisibility() == View.VISIBLE);
        assertTrue("135790".equals(serverPin()));
    }

    /** The wallet dashboard (which lists the user's cards, opening the wallet's card session) and its menu's PIN settings. */
    private static PinSettingActivity openSettingsFromTheDashboard() {
        DortedorActivity dashboard = openDashboard();
        // The help icon opens a popup menu; its items are not tapped as views, so the PIN settings
        // item's click listener is called directly through the shadow.
        tap(dashboard.findViewById(R.id.help_imageview));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pin_setting_menu));
        PinSettingActivity settings = (PinSettingActivity) follow(dashboard);
        // isShown needs the view and all its parents to be visible, not just the view's own flag.
        waitUntil("the PIN settings", () -> settings.findViewById(R.id.reset_pin_layout).isShown());
        return settings;
    }

    /** Forgot PIN: the reset screen opens the card page; the card added there is sent to the wallet host. */
    private static Activity resetWithACard(PinSettingActivity settings) throws Exception {
        tap(settings.findViewById(R.id.reset_pin_layout));
        // The reset screen itself starts the card page, so two follows are needed: settings to
        // reset, then reset to the card page.
        waitUntil("the reset screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Activity reset = follow(settings);
        Activity page = follow(reset);
        addCardOnThePage(page, "5555555555554444");
        waitUntil("the card page closed", page::isFinishing);
        // The card page's result is handed back to the reset screen, which finishes whether the
        // check passed or failed.
        returnResult(page, reset);
        waitUntil("the reset answered", reset::isFinishing);
        return reset;
    }

    @Test
    public void forgottenPinIsResetWithACardAndANewOneIsAsked() throws Exception {
        signIn(JANE, "secret123");
        PinSettingActivity settings = openSettingsFromTheDashboard();
        // With card checks unpaid the reset fails: a toast says the card could not be verified and
        // the stored PIN remains 123456.
        resetWithACard(settings);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("could not be verified"));
        assertEquals("123456", backend.wallet(JANE).get("pin").getAsString());

        backend.setCardChargesPaid(true);
        // Declared outside the try so the reset screen can be used after finally has restored the
        // unpaid answer.
        Activity reset;
        try {
            reset = resetWithACard(settings);
        } finally {
            backend.setCardChargesPaid(false);
        }
        // A successful reset clears the PIN: pinSet is false and no pin field remains in the
        // wallet.
        assertFalse(backend.wallet(JANE).get("pinSet").getAsBoolean() || backend.wallet(JANE).has("pin"));
        // The reset screen then starts a PinFlowActivity; its second input being shown means it
        // asks for a new PIN with confirmation.
        Activity setup = follow(reset);
        assertEquals(PinFlowActivity.class, setup.getClass());
        assertTrue(setup.findViewById(R.id.secondPinInputView).isShown());
    }
}
