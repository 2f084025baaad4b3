/*
 * Shows a laundry order's items without brand headers. Every row reports the same header id and
 * gets a hidden placeholder header view, so the sticky list never displays a visible brand header.
 */
package com.dornemex.consumer.ui.main.orders.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class LaundryListOrderItemsAdapter extends ListOrderItemsAdapter {
    public static final String TAG = "LaundryListOrderItemsAdapter";

    public LaundryListOrderItemsAdapter(Context context, HashMap<String, String> brandSlugToColorMap, View.OnClickListener clickListener) {
        super(context, brandSlugToColorMap, clickListener);
    }

    @Override
    public long getHeaderId(int position) {
        // A constant id puts all rows under one header group, so no header boundary appears
        // between brands.
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The placeholder is created once and marked GONE; recycled views keep that state, so
            // the header takes no space.
            convertView = new View(parent.getContext());
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
