/*
 * Renders a brand header row in the order-items list, with the brand name, its subtotal and a
 * background colour. The holder inflates header_brand_with_delivery_timing and binds two
 * TextViews. initData reads the item's BrandDTO and looks up the brand's colour in a
 * slug-to-colour map that the caller supplies.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.orders.adapter.ListOrderItemsAdapter;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.service.OrderHistoryService;
import com.dornemex.core.utils.UIUtils;
import com.dornemex.core.view.BaseViewHolder;

import java.util.HashMap;

public class OrderItemHeaderHolder extends BaseViewHolder<ListOrderItemsAdapter.Item> {

    @BindView(R.id.tv_brand_name)
    TextView tvBrandName;
    @BindView(R.id.tv_total)
    TextView tvTotal;

    /**
     * Set through setBrandSlugToColorMap. Until it is set, every header falls back to the black
     * default.
     */
    HashMap<String, String> brandSlugToColorMap;

    /**
     * Captured from the parent in the constructor. It is used to resolve the colour resource in
     * initData.
     */
    Context context;

    public OrderItemHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
        context = parent.getContext();
    }

    @Override
    public int getLayout() {
        return R.layout.header_brand_with_delivery_timing;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Must be called before initData for brand colours to apply. The map is stored as given, not
     * copied.
     */
    public void setBrandSlugToColorMap(HashMap<String, String> brandSlugToColorMap) {
        this.brandSlugToColorMap = brandSlugToColorMap;
    }

    @Override
    protected void initData(ListOrderItemsAdapter.Item data) {
        OrderHistoryService.BrandDTO brandDTO = data.getBrandDTO();
        if (brandDTO == null) {
            return;
        }

        // The subtotal is shown only when the item has an order item with a non-empty currency.
        // Otherwise the total view is hidden.
        if(data.getOrderItem() != null && !TextUtils.isEmpty(data.getOrderItem().getCurrency())){
            tvTotal.setVisibility(View.VISIBLE);
            tvTotal.setText(Utils.formatPrice(data.getOrderItem().getCurrency(), brandDTO.subTotal));
        }else{
            tvTotal.setVisibility(View.GONE);
        }

        tvBrandName.setText(brandDTO.brandName);

        String color = brandSlugToColorMap != null ?
                brandSlugToColorMap.get(brandDTO.brandSlug) : null;

        // A brand slug with no entry in the map yields null. R.color.black is passed as the
        // default colour resource for that case.
        getView().setBackgroundColor(UIUtils.parseHexColor(context, color, R.color.black));
    }

}
