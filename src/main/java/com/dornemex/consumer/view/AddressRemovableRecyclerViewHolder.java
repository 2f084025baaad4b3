/*
 * Adds a swipe layout, a remove icon and the icon's container to the address row holder, and
 * exposes them as public fields. The layout must hold these ids as well as every id the parent
 * binds.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.daimajia.swipe.SwipeLayout;
import com.dornemex.consumer.R;

public class AddressRemovableRecyclerViewHolder extends AddressRecyclerViewHolder{


    @BindView(R.id.removeIconContainer)
    public View removeIconContainer;

    @BindView(R.id.removeIcon)
    public ImageView removeIcon;

    @BindView(R.id.swipe)
    public SwipeLayout swipeLayout;

    public AddressRemovableRecyclerViewHolder(int layoutId, ViewGroup parent){
        super(layoutId, parent);
    }
}
