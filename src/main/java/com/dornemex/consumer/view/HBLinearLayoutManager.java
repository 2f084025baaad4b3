package com.dornemex.consumer.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for lists whose items are replaced while a layout may be running,
 * such as the cart list fed by cart updates: predictive item animations are turned off, so a
 * pre-layout never looks up positions of the replaced list.
 */
public class HBLinearLayoutManager extends LinearLayoutManager {

    public HBLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // False makes RecyclerView skip the pre-layout pass, so changes animate simply, without
        // predictive moves.
        return false;
    }
}
