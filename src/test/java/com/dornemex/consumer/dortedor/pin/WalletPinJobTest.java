package com.dornemex.consumer.dortedor.pin;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.WalletTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J58: a user without a wallet PIN sets one in the PIN settings, then changes it (a wrong current PIN is refused). */
public class WalletPinJobTest extends WalletTestCase {

    private static String serverPin() {
        return backend.wallet(ALI).has("pin") ? backend.wallet(ALI).get("pin").getAsString() : null;
    }

    private PinSettingActivity openSettings(int section) {
        PinSettingActivity settings = launch(PinSettingActivity.class, intentFor(PinSettingActivity.class));
        waitUntil("the PIN settings", () -> settings.findViewById(section).getVisibility() == View.VISIBLE);
        return settings;
    }

    @Test
    public void setsThenChangesThePin() {
        signIn(ALI, "secret456");
        PinSettingActivity settings = openSettings(R.id.set_pin_layout);
        settings.findViewById(R.id.set_pin_layout).performClick();
        Activity setup = follow(settings);
        ((EditText) setup.findViewById(R.id.pinInputView)).setText("246810");
        ((EditText) setup.findViewById(R.id.secondPinInputView)).setText("246810");
        setup.findViewById(R.id.setPin).performClick();
        waitUntil("the PIN set", () -> setup.findViewById(R.id.successfulMessageView).getVisibility() == View.VISIBLE);
        assertEquals("246810", serverPin());

        settings = openSettings(R.id.change_pin_layout);
        settings.findViewById(R.id.edit_pin_layout).performClick();
        Activity change = follow(settings);
        ((EditText) change.findViewById(R.id.currPinInputView)).setText("111111");
        ((EditText) change.findViewById(R.id.newPinInputView)).setText("135790");
        change.findViewById(R.id.saveButton).performClick();
        waitUntil("the wrong PIN refused", () -> visibleTexts(change.findViewById(R.id.errorTextView)).toString().contains("not correct"));
        assertEquals("246810", serverPin());

        ((EditText) change.findViewById(R.id.currPinInputView)).setText("246810");
        ((EditText) change.findViewById(R.id.newPinInputView)).setText("135790");
        change.findViewById(R.id.saveButton).performClick();
        waitUntil("the PIN changed", () -> change.findViewById(R.id.successfulView).getVisibility() == View.VISIBLE);
        assertTrue("135790".equals(serverPin()));
    }
}
