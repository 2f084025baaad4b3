/*
 * Shows a store header row in the cart with the brand name, formatted total and background colour,
 * plus a remove link only when getBrandCartSize() exceeds 1. bind keeps the item's BrandCartData.
 * The two click handlers pass that data, or its brand id, to the Listener supplied at
 * construction.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.cart.CartTabItemStore;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.utils.UIUtils;

public class CartStoreHolder extends BaseRecyclerViewHolder<CartTabItemStore> {
    @BindView(R.id.brand_total)     TextView           totalTextView;
    @BindView(R.id.brand_name)      TextView           storeTextView;
    @BindView(R.id.remove_brand)    TextView           removeBrandTextView;
    /**
     * Set only by bind when both the item and its data are non-null; it stays null before that,
     * which the click guards check, and a later null item leaves the previous value in place.
     */
    private BrandCartData brandCartData;
    private CartStoreHolder.Listener listener;

    public CartStoreHolder(ViewGroup parent, CartStoreHolder.Listener listener) {
        super(R.layout.item_cart_brand, parent);
        this.listener = listener;
    }

    @OnClick({R.id.brand_name})
    void onStoreClick(){
        if (listener != null && brandCartData != null) {
            listener.onStoreClick(brandCartData);
        }
    }

    @OnClick({R.id.remove_brand})
    void onRemoveBrand() {
        if (listener != null && brandCartData != null) {
            // An empty or null brand id is not reported, so the listener receives only non-empty
            // ids from here.
            if (!TextUtils.isEmpty(brandCartData.getBrandId())) {
                listener.onRemoveBrand(brandCartData.getBrandId());
            }
        }
    }

    @Override
    public void bind(CartTabItemStore item) {
        if (item != null && item.getBrandCartData() != null) {
            // With size 2, the remove link shows and the name sits at the bottom; with 1 or 0, the
            // link is hidden and the name is centred vertically.
            if (item.getBrandCartSize() > 1) {
                removeBrandTextView.setVisibility(View.VISIBLE);
                storeTextView.setGravity(Gravity.BOTTOM);
            }
            else {
                removeBrandTextView.setVisibility(View.GONE);
                storeTextView.setGravity(Gravity.CENTER_VERTICAL);
            }

            brandCartData = item.getBrandCartData();
            String brandColor = null;
            // Without a brand, brandColor stays null and R.color.black is passed as the fallback
            // colour resource.
            if (item.getBrand() != null) {
                brandColor = item.getBrand().getBrandColor();
            }
            itemView.setBackgroundColor(UIUtils.parseHexColor(itemView.getContext(), brandColor, R.color.black));
            storeTextView.setText(brandCartData.getBrandName());
            totalTextView.setText(Utils.formatPrice(brandCartData.getTotalPrice()));
        }
    }

    public interface Listener {
        void onStoreClick(@NonNull BrandCartData data);

        void onRemoveBrand(@NonNull String brandId);
    }

}
