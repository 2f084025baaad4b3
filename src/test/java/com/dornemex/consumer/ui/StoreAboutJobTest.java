package com.dornemex.consumer.ui;

import android.app.Activity;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.core.data.model.Brand;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StoreAboutJobTest extends AppTestCase {

    @Test
    public void smoke() {
        Brand brand = new Brand("101");
        brand.setName("FreshMart");
        brand.setSlug("freshmart");
        brand.setDescription("Fresh produce and daily groceries");
        brand.setAbout("FreshMart brings the market to your door.");
        Activity a = launch(StoreDescriptionActivity.class, StoreDescriptionActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), brand));
        java.util.List<String> texts = visibleTexts(a.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("FreshMart brings the market to your door."));
    }
}
