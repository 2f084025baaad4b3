/*
 * Opens the country list and waits for exactly two countries, Singapore and Malaysia. It taps
 * Malaysia and follows the map screen that starts. The map must then load that country's cities
 * into a visible city list that includes Kuala Lumpur and Penang.
 */
package com.dornemex.consumer.ui.address;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.dornemex.consumer.ListFixture.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a country on the country list; its cities come from the address host and the map opens on them. */
public class CountryJobTest extends AppTestCase {

    @Test
    public void choosingACountryOpensTheMapWithItsCities() {
        ServiceableCountriesActivity countries = launch(ServiceableCountriesActivity.class,
                ServiceableCountriesActivity.newIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = countries.findViewById(R.id.recycler_view_countries);
        // Exactly two rows must appear; a third country would keep this wait from ever passing.
        waitUntil("the countries", () -> list.getChildCount() == 2);
        List<String> texts = visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("Singapore") && texts.contains("Malaysia"));

        tapRow(list, "Malaysia");
        // The map starts only after the tap's work completes, so the test polls for it.
        waitUntil("the map", () -> shadowOf(countries).peekNextStartedActivity() != null);
        Activity map = follow(countries);
        assertTrue(map instanceof MapsActivity);
        RecyclerView cities = map.findViewById(R.id.rv_cities);
        // Cities are loaded after the map opens, so the test polls until at least one row is
        // attached.
        waitUntil("the city list", () -> cities.getChildCount() > 0);
        // The city container must be visible once cities are present.
        assertEquals(View.VISIBLE, map.findViewById(R.id.city_container).getVisibility());
        List<String> cityTexts = visibleTexts(cities);
        // Both cities must be among the visible rows.
        assertTrue(cityTexts.toString(), cityTexts.contains("Kuala Lumpur") && cityTexts.contains("Penang"));
    }
}
