/*
 * Opens the user's receive QR code and the one-time payment code from the dashboard and reads both
 * images back with ZXing, so the test checks what a scanner would see, not only what the screen
 * says. The receive code must decode to a fixed string for this user; the payment code must decode
 * to exactly the text shown beneath it, and that text must end with the wallet's totp value from
 * the backend. Both images load asynchronously, so each is awaited until it holds a bitmap before
 * it is decoded.
 */
package com.dornemex.consumer.dortedor.myqrcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorActivity;
import com.dornemex.consumer.dortedor.WalletTestCase;
import com.dornemex.consumer.dortedor.paymentqrcode.PaymentQrCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The dashboard shows the user's own QR code (to receive money) and a one-time payment code, both as scannable
 * images of the codes the wallet host made.
 */
public class MyQrCodeJobTest extends WalletTestCase {

    /**
     * The drawable must already be a BitmapDrawable or the cast fails, which is why callers wait
     * for one first. Pixels are copied into ARGB ints with the bitmap width as the row stride,
     * turned into luminance, binarized and read as a QR code; if no code is found ZXing throws and
     * the test fails.
     */
    private static String decode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsMyQrCodeAndPaymentCode() throws Exception {
        signIn(JANE, "secret123");
        DortedorActivity dashboard = openDashboard();

        // The dashboard stays open under the first code screen, so the payment code is reached
        // from it as well.
        tap(dashboard.findViewById(R.id.my_qr_code_view));
        MyQrCodeActivity mine = (MyQrCodeActivity) follow(dashboard);
        ImageView myCode = mine.findViewById(R.id.my_qr_code_imageview);
        waitUntil("my QR code", () -> myCode.getDrawable() instanceof BitmapDrawable);
        assertEquals("https://qr.withsumo.com/uid_1001", decode(myCode));

        tap(dashboard.findViewById(R.id.payment_qr_code_view));
        PaymentQrCodeActivity payment = (PaymentQrCodeActivity) follow(dashboard);
        ImageView paymentCode = payment.findViewById(R.id.paymentQRCodeImageView);
        waitUntil("the payment code", () -> paymentCode.getDrawable() instanceof BitmapDrawable);
        String shown = ((TextView) payment.findViewById(R.id.codeTextView)).getText().toString();
        assertEquals(shown, decode(paymentCode));
        // The expected text is a fixed prefix joined with the wallet's totp from the backend, so
        // the shown text, the decoded text and the backend must all agree.
        assertEquals("https://qr.withsumo.com/ucp_1001-" + backend.wallet(JANE).get("totp").getAsString(), shown);
    }
}
