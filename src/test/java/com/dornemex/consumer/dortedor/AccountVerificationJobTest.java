/*
 * Identity verification test: signs in an unverified user, accepts the wallet terms, taps cash-out
 * and follows to the verification screen. The front and back of the card are then photographed
 * through a Robolectric Camera shadow that makes a JPEG instead of using a device. Each tap drains
 * the main looper, so what the app posts in response is done before the next step looks for views.
 * At the end the backend's wallet record is checked for a pending status and two uploaded images.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.dornemex.consumer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An unverified user who accepts the wallet terms and asks to cash out is sent to identity verification; there
 * the user photographs the front and back of the ID card, both photos are uploaded and the wallet host puts the
 * account under review. The camera is a device: it hands over the picture of a card.
 */
@Config(shadows = AccountVerificationJobTest.CameraHoldingACard.class)
public class AccountVerificationJobTest extends WalletTestCase {

    /** A camera that takes a JPEG of an ID card at its picture size. */
    @Implements(Camera.class)
    public static class CameraHoldingACard extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The image takes the size of the camera's current picture parameters, so it matches
            // what the app asked the camera for.
            Camera.Size size = getParameters().getPictureSize();
            BufferedImage card = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D ink = card.createGraphics();
            ink.setColor(Color.WHITE);
            ink.fillRect(0, 0, size.width, size.height);
            ink.setColor(Color.BLUE);
            // A blue rectangle half as wide and half as high as the picture is centered on a white
            // ground; at 640 by 480 it spans 160 to 480 across and 120 to 360 down.
            ink.fillRect(size.width / 4, size.height / 4, size.width / 2, size.height / 2);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(card, "jpeg", out);
            } catch (IOException e) {
                // An encoding failure is turned into an AssertionError, so the test fails instead
                // of the app getting no picture.
                throw new AssertionError(e);
            }
            // Only the JPEG callback is called, with a null camera; the shutter and raw callbacks
            // are never used.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** A tap, after which the app's main thread runs what the tap posted (as between a user's taps). */
    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
        // Draining the main looper runs everything the tap posted, so the next findViewById sees
        // the state after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadsBothSidesOfTheIdCard() {
        signIn(ALI, "secret456");
        DortedorActivity wallet = launch(DortedorActivity.class, intentFor(DortedorActivity.class));
        waitUntil("the wallet terms", () -> wallet.findViewById(R.id.agree_button) != null);
        tap(wallet, R.id.agree_button);
        // The dashboard counts as ready only when the cash-out view is visible and the balance
        // text is filled, so the tap below reaches a loaded dashboard.
        waitUntil("the dashboard", () -> wallet.findViewById(R.id.withdraw_view) != null
                && wallet.findViewById(R.id.withdraw_view).getVisibility() == View.VISIBLE
                && ((TextView) wallet.findViewById(R.id.balance_textview)).getText().length() > 0);
        tap(wallet, R.id.withdraw_view);
        // Cash-out is refused for an unverified account and leads to the verification screen
        // instead, which the assertion checks.
        Activity verification = follow(wallet);
        assertTrue(verification instanceof AccountVerificationActivity);

        tap(verification, R.id.take_a_photo_button);
        waitUntil("the camera", () -> verification.findViewById(R.id.camera_view) != null);
        // The first camera tap takes the front photo; next moves on, the second camera tap takes
        // the back, and confirm uploads both.
        tap(verification, R.id.camera_view);
        tap(verification, R.id.next_button);
        tap(verification, R.id.camera_view);
        tap(verification, R.id.confirm_button);

        waitUntil("the review pending", () -> verification.findViewById(R.id.avi) != null);
        // Both the status and the count of two images are read from the backend's wallet record,
        // not from the screen.
        assertEquals("pending", backend.wallet(ALI).get("kycStatus").getAsString());
        assertEquals(2, backend.wallet(ALI).getAsJsonArray("idImages").size());
    }
}
