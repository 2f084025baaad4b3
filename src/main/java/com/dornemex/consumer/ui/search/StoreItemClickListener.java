/*
 * Receives taps on a brand row, together with its tracking data, and on a tag row.
 */
package com.dornemex.consumer.ui.search;

import com.dornemex.consumer.model.TrackingData;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Tag;

public interface StoreItemClickListener {
    void onBrandClick(Brand brand, TrackingData trackingData);
    void onTagClick(Tag tag);
}
