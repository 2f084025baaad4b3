/*
 * Binds the offline holder by letting the parent binding wire up the shared views. It then reads
 * the last-minute description string from the source view's resources into the holder's field.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;

import com.dornemex.consumer.R;

public class FoodOfflineStatusHolder_ViewBinding extends OrderStatusHolder_ViewBinding {

    @UiThread
    public FoodOfflineStatusHolder_ViewBinding(FoodOfflineStatusHolder target, View source) {
        super(target, source);

        Resources res = source.getContext().getResources();
        target.descriptionForLastMinute = res.getString(R.string.offline_preparing_status_description_for_last_minute);
    }
}
