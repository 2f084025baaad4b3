/*
 * Scan-to-pay tests: openScanner grants the camera permission and opens the dashboard's scanner,
 * and scan hands a decoded QR code straight to the scanner view's result handler. A merchant code
 * leads to the payment screen, where the amount and order number are typed and the PIN screen
 * decides whether the payment goes through. A gift card code is redeemed on the scanner itself,
 * which then finishes and hands its result back to the dashboard. The last two tests check how the
 * amount shown follows typing and a device locale.
 */
package com.dornemex.consumer.dortedor;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.transfer.TransferFlowActivity;
import com.dortedor.core.activity.PinFlowActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's scanner reads a merchant's QR code, the user pays an amount (a wrong PIN is refused, the right
 * one pays, with cashback), or reads a gift card, which is redeemed into the balance.
 */
public class ScanToPayJobTest extends WalletTestCase {

    private SumoScannerActivity openScanner(DortedorActivity dashboard) {
        // The permission is granted before the tap, so the scanner opens its camera view without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(dashboard.findViewById(R.id.scan_view));
        return (SumoScannerActivity) follow(dashboard);
    }

    /** The camera read the code: it reaches the scanner view's result callback. */
    private static void scan(Activity scanner, String code) throws Exception {
        // The scanner view is the first child of the container; its private result handler is read
        // by reflection because that is the callback a real camera decode reaches.
        ZXingScannerView view = (ZXingScannerView) ((FrameLayout) scanner.findViewById(R.id.scanner_container)).getChildAt(0);
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(view)).handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void paysMerchantAfterThePin() throws Exception {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        SumoScannerActivity scanner = openScanner(openDashboard());
        scan(scanner, "https://qr.withsumo.com/mid_SUMO-HAWKER-001");
        waitUntil("the payment screen", () -> nextStarted() != null);
        TransferFlowActivity pay = (TransferFlowActivity) follow(scanner);
        waitUntil("the merchant and the sender", () -> visibleTexts(pay.findViewById(R.id.name_textview)).contains("Maxwell Chicken Rice")
                && visibleTexts(pay.findViewById(R.id.sender_textview)).contains("J"));
        ((EditText) pay.findViewById(R.id.amount_edittext)).setText("8");
        ((EditText) pay.findViewById(R.id.order_number_editText)).setText("A12");
        tap(pay.findViewById(R.id.pay_button));

        waitUntil("the PIN prompt", () -> nextStarted() != null);
        Activity pin = follow(pay);
        assertTrue(pin instanceof PinFlowActivity);
        ((EditText) pin.findViewById(R.id.pinInputView)).setText("000000");
        // The wrong PIN must be refused on screen and leave the balance as it was, so nothing is
        // charged.
        waitUntil("the wrong PIN refused", () -> visibleTexts(pin.findViewById(R.id.errorTextView)).toString().contains("not correct"));
        assertEquals(before, balanceCents(JANE));
        ((EditText) pin.findViewById(R.id.pinInputView)).setText("123456");

        // The receipt is shown on the payment screen itself after the right PIN, so it is read
        // from that activity's decor view.
        waitUntil("the receipt", () -> visibleTexts(pay.getWindow().getDecorView()).toString().contains("8.00"));
        // The payment of 8 takes 800 cents and 16 cents come back as cashback, which is 2 percent
        // of 800.
        assertEquals(before - 800 + 16, balanceCents(JANE));
    }

    @Test
    public void redeemsScannedGiftCard() throws Exception {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        DortedorActivity dashboard = openDashboard();
        SumoScannerActivity scanner = openScanner(dashboard);
        scan(scanner, "https://qr.withsumo.com/gcd_GIFT-10-SG");
        // The scanner redeems the card itself and finishes, without opening a payment screen.
        waitUntil("the gift card redeemed", scanner::isFinishing);
        assertEquals(before + 1000, balanceCents(JANE));
        // The scanner's result goes back to the dashboard, which then shows the amount received.
        returnResult(scanner, dashboard);
        waitUntil("the redeemed amount", () -> visibleTexts(dashboard.getWindow().getDecorView()).contains("You received $10.00"));
    }

    @Test
    public void digitTypedBeforeTheDotShowsTheAmountPaid() throws Exception {
        signIn(JANE, "secret123");
        SumoScannerActivity scanner = openScanner(openDashboard());
        scan(scanner, "https://qr.withsumo.com/mid_SUMO-HAWKER-001");
        waitUntil("the payment screen", () -> nextStarted() != null);
        TransferFlowActivity pay = (TransferFlowActivity) follow(scanner);
        waitUntil("the merchant", () -> visibleTexts(pay.findViewById(R.id.name_textview)).contains("Maxwell Chicken Rice"));
        EditText amount = pay.findViewById(R.id.amount_edittext);
        amount.setText(".5");
        // Typing ".5" and then putting "1" before it gives "1.5", so the shown amount must follow
        // edits at the front and not only at the end.
        amount.getText().insert(0, "1");
        assertEquals("$ 1.5", ((TextView) pay.findViewById(R.id.amount_textview)).getText().toString());
    }

    @Test
    public void fixedAmountCodeOpensOnADeviceWritingDecimalCommas() throws Exception {
        signIn(JANE, "secret123");
        Locale before = Locale.getDefault();
        // Germany's locale writes decimal commas; the amount from the code must still be read and
        // shown with a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            SumoScannerActivity scanner = openScanner(openDashboard());
            scan(scanner, "https://qr.withsumo.com/pmt_PMT-0001");
            waitUntil("the payment screen", () -> nextStarted() != null);
            TransferFlowActivity pay = (TransferFlowActivity) follow(scanner);
            waitUntil("the amount asked", () -> "$ 6.5".equals(((TextView) pay.findViewById(R.id.amount_textview)).getText().toString()));
            assertTrue(pay.findViewById(R.id.pay_button).isEnabled());
        } finally {
            // The default locale is put back even when the test fails, so later tests do not run
            // with German number formatting.
            Locale.setDefault(before);
        }
    }
}
