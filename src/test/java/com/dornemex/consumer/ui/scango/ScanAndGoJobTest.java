/*
 * A Robolectric job test of Bee Pass and Scan & Go. The first test signs in, grants camera and
 * location, opens the pass from the home toolbar and waits for the exit QR image. It then switches
 * to the scanner tab, sends a barcode result into the scanner's callback while simulating a
 * location fix, and follows the product page this opens. It adds the product there and checks that
 * the pass screen's bag shows it. The second test grants only coarse location, answers the app's
 * permission request with precise location denied, and checks that the scanner still appears. scan
 * reaches the ZXing view's private result handler by reflection.
 */
package com.dornemex.consumer.ui.scango;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bee Pass opens on the exit QR code; in the building's store the scanner reads a product's barcode, its page
 * opens and the product goes into the Scan & Go bag.
 */
public class ScanAndGoJobTest extends AppTestCase {

    @Test
    public void passShowsTheExitCodeAndAScannedProductGoesInTheBag() {
        OrderFixture.signIn();
        // Granting the permissions up front means the first test never reaches the app's
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for the simulated fixes below to be delivered.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location inTheTower = new Location(LocationManager.GPS_PROVIDER);
        inTheTower.setLatitude(1.2841);
        inTheTower.setLongitude(103.8515);

        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        // The Bee Pass icon appears only after home has loaded, so it is waited for before the
        // tap.
        waitUntil("the Bee Pass icon", () -> main.findViewById(R.id.toolbarBeepass).isShown());
        tap(main.findViewById(R.id.toolbarBeepass));
        Activity pass = follow(main);
        assertEquals(ScanOrShowActivity.class, pass.getClass());
        ImageView qr = pass.findViewById(R.id.my_qr_code_imageview);
        // A drawable with a positive intrinsic width means the QR image has been drawn, not just
        // that an empty drawable was set.
        waitUntil("the exit QR code", () -> qr.getDrawable() != null && qr.getDrawable().getIntrinsicWidth() > 0);

        ((TabLayout) pass.findViewById(R.id.tabs)).getTabAt(0).select();
        View root = pass.getWindow().getDecorView();
        // Each poll sends a fresh fix and tries the scan again. The scanner view, or its handler,
        // may not exist yet, and a scan only leads somewhere once a location is known.
        // peekNextStartedActivity leaves the queued start in place, so follow can take it next.
        waitUntil("the product page of the scanned chips", () -> {
            shadowOf(gps).simulateLocation(inTheTower);
            scan(root, "8888000000011");
            return shadowOf(pass).peekNextStartedActivity() != null;
        });
        Activity product = follow(pass);
        assertEquals(ProductDetailsActivity.class, product.getClass());
        ShopFixture.waitForText(product.getWindow().getDecorView(), "Potato Chips");

        // Tapping the quantity editor's container adds the product to the bag.
        tap(product.findViewById(R.id.item_quantity_editor_view).findViewById(R.id.view_container));
        // The bag summary is checked on the pass screen's root, which shows the count and the
        // total after the add.
        ShopFixture.waitForText(root, "Review bag (1)");
        ShopFixture.waitForText(root, "$2.10");
    }

    @Test
    public void withApproximateLocationOnlyTheScannerOpens() {
        OrderFixture.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        waitUntil("the Bee Pass icon", () -> main.findViewById(R.id.toolbarBeepass).isShown());
        tap(main.findViewById(R.id.toolbarBeepass));
        Activity pass = follow(main);
        ((TabLayout) pass.findViewById(R.id.tabs)).getTabAt(0).select();
        // With only coarse location granted, the app asks for permissions when the scanner tab is
        // selected.
        waitUntil("the permission request", () -> shadowOf(pass).getLastRequestedPermission() != null);

        // The user keeps precise location off and allows the rest.
        ShadowActivity.PermissionsRequest request = shadowOf(pass).getLastRequestedPermission();
        // One answer is built per requested permission, in the request's order, so the arrays line
        // up as the system would return them.
        int[] answers = new int[request.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = Manifest.permission.ACCESS_FINE_LOCATION.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The answers go straight to the activity's callback, as the system dialog would deliver
        // them.
        pass.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        // Even with precise location denied, the scanner container must become visible.
        waitUntil("the scanner", () -> pass.findViewById(R.id.scanner_container).isShown());
    }

    /** The camera read the code: it reaches the scanner view's result callback, once scanning runs. */
    private static void scan(View root, String code) {
        // If no scanner view exists yet, the scan is dropped, and the polling caller tries again.
        View view = ShopFixture.find(root, v -> v instanceof ZXingScannerView);
        if (view == null) return;
        ZXingScannerView.ResultHandler callback;
        try {
            // ZXingScannerView keeps the callback in the private field mResultHandler, so
            // reflection is the only way to reach it from outside.
            Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
            handler.setAccessible(true);
            callback = (ZXingScannerView.ResultHandler) handler.get(view);
        } catch (ReflectiveOperationException e) {
            // A missing field or blocked access fails the test instead of silently skipping the
            // scan.
            throw new AssertionError(e);
        }
        // The handler is null until scanning has started, and then nothing is sent. The Result
        // carries only the text and the EAN-13 format, with no raw bytes or points.
        if (callback != null) callback.handleResult(new Result(code, null, null, BarcodeFormat.EAN_13));
    }
}
