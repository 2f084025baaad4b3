/*
 * Shows the delivery-time choice in the food shop list and passes taps on it to the list's
 * listener. bind picks the label from the item's delivery type, and the click handler set up by
 * the binding class calls onDeliveryTypeClick.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.core.data.model.DeliveryOption;

public class AddressViewHolder extends BaseRecyclerViewHolder<FoodShopListAdapter.AddressItem> {

    private final FoodShopListAdapter.Listener listener;

    @BindView(R.id.delivery_type)
    TextView deliveryType;

    public AddressViewHolder(ViewGroup parent, FoodShopListAdapter.Listener listener) {
        super(R.layout.view_address, parent);
        this.listener = listener;
    }

    @Override
    public void bind(FoodShopListAdapter.AddressItem data) {
        // ASAP rows show the asap string in capitals; any other delivery type shows the
        // preorder-later string in normal case.
        final boolean isAsap = DeliveryOption.isASAP(data.getDeliveryType());
        final int deliveryTypeText = isAsap ? R.string.asap : R.string.food_preorder_later;
        deliveryType.setText(deliveryTypeText);
        // Set on every bind, not only for ASAP, because a recycled holder that last showed an ASAP
        // row would otherwise keep the capital letters.
        deliveryType.setAllCaps(isAsap);
    }

    @OnClick(R.id.delivery_type)
    void onDeliveryTypeClick() {
        // The listener may be null, and then taps do nothing.
        if (listener != null) {
            listener.onClickDeliveryType();
        }
    }
}
