/*
 * Drives the map screen as a user would, starting each test fresh for Singapore with no service
 * chosen. The test searches, picks a result or uses the device's location, then checks the address
 * shown, the zone and address saved in the session, and which screen opens next. Map checks read a
 * GoogleMap captured through getMapAsync, whose callback fills a one-slot array. Confirming starts
 * either the service selector or, for an address in no zone, the not-served screen.
 */
package com.dornemex.consumer.ui.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.onboarding.ServiceSelectorActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.ListFixture.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set the delivery location on the map: search, pick a result, confirm; the zone and services follow. */
public class MapsJobTest extends AppTestCase {

    private MapsActivity map;

    @Before
    public void openMap() {
        // Session values are set before launch so the activity reads them when it starts: a
        // country that the zone checks below rely on, and no service chosen yet.
        Session.getInstance().setCurrentCountryCode("SG");
        Session.getInstance().setCurrentServiceType(ServiceType.NONE);
        map = launch(MapsActivity.class, MapsActivity.createIntent(RuntimeEnvironment.getApplication(), false));
    }

    /** Types into the search field and taps the result named {@code name}. */
    private void searchAndPick(String query, String name) {
        EditText search = map.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText(query);
        RecyclerView results = map.findViewById(R.id.rv_results);
        // Rows fill in asynchronously, and tapping only after the named row is visible keeps
        // tapRow from missing it.
        waitUntil("results for " + query, () -> visibleTexts(results).contains(name));
        tapRow(results, name);
    }

    @Test
    public void confirmingASearchedAddressSetsTheZoneAndOpensTheServices() {
        // A lambda can only capture effectively final locals, so the callback writes the map into
        // this one-element array.
        GoogleMap[] shown = {null};
        ((MapView) map.findViewById(R.id.map_view)).getMapAsync(m -> shown[0] = m);
        // Exactly two polygons, one per zone, must be drawn before the search begins.
        waitUntil("the coverage of Singapore's two zones", () -> shown[0] != null && shown[0].getPolygons().size() == 2);
        searchAndPick("Raffles", "1 Raffles Place");
        assertEquals("1 Raffles Place", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());

        tap(map.findViewById(R.id.btn_confirm));
        // peek leaves the intent queued, so the getNextStartedActivity below still returns the
        // same one.
        waitUntil("the service selector", () -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals(ServiceSelectorActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        Session session = Session.getInstance();
        // Confirming stored a zone, the picked result's address and the services on offer in the
        // shared session.
        assertEquals("1", session.getCurrentZone().getId());
        assertEquals("048616", session.getCurrentAddress().getPostalCode());
        assertTrue(session.getAvailableServices().hasService());
    }

    @Test
    public void myLocationMovesThePinToTheDevicesPlaceAndShowsItsAddress() {
        // Permission, an enabled GPS provider and a simulated fix are all set up before the tap,
        // so the my-location button finds a location at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.3006);
        here.setLongitude(103.8455);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        GoogleMap[] shown = {null};
        ((MapView) map.findViewById(R.id.map_view)).getMapAsync(m -> shown[0] = m);
        waitUntil("the map", () -> shown[0] != null);

        tap(map.findViewById(R.id.iv_my_location));
        TextView address = map.findViewById(R.id.tv_address);
        waitUntil("the address under the pin", () -> "200 Orchard Road".equals(address.getText().toString()));
        // The camera target must equal the simulated fix to within 1e-6 degrees, so the pin moved
        // onto the device's place and not just near it.
        LatLng target = shown[0].getCameraPosition().target;
        assertEquals(1.3006, target.latitude, 1e-6);
        assertEquals(103.8455, target.longitude, 1e-6);
    }

    @Test
    public void postalCodeSearchListsThePlacesOfThatCode() {
        TextView address = map.findViewById(R.id.tv_address);
        // The first address lookup under the pin must finish before the postal search starts.
        waitUntil("the address under the first pin", () -> address.getText().length() > 0);
        EditText postal = map.findViewById(R.id.et_postal_code);
        postal.setText("2388");
        postal.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = map.findViewById(R.id.rv_results);
        waitUntil("postal code results", () -> results.getChildCount() > 0);
        // The list's toString shows both rows in order, so this one check covers their count,
        // order and text.
        assertEquals("[200 Orchard Road, 200 Orchard Road, Singapore 238852]", visibleTexts(results).toString());
    }

    @Test
    public void anAddressOutsideEveryZoneLeadsToTheNotServedScreen() {
        searchAndPick("Woodlands", "1 Woodlands Square");
        tap(map.findViewById(R.id.btn_confirm));
        waitUntil("the not-served screen", () -> shadowOf(map).peekNextStartedActivity() != null);
        Activity notServed = follow(map);
        assertTrue(notServed instanceof CodeNotSupportActivity);
        // The failure message lists every visible text, which shows what the screen held if the
        // address is missing.
        assertTrue(visibleTexts(notServed.getWindow().getDecorView()).toString(),
                ((TextView) notServed.findViewById(R.id.tv_address)).getText().toString().contains("1 Woodlands Square"));
    }
}
