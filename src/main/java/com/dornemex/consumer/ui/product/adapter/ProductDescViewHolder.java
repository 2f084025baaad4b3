/*
 * Renders a product's description row. bind shows or hides a header parsed as HTML, a web view
 * holding the HTML content with zero side margins and a link style, and a quantity-limit notice.
 * Taps on the web view go to the listener given at construction, which the adapter supplies from
 * its own listener, so description taps reach whatever owns the adapter.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.WebPageView;
import com.dornemex.core.data.model.Product;

public class ProductDescViewHolder extends BaseRecyclerViewHolder<ProductDetailsAdapter.Item> {

    interface ContentViewClickListener {
        void onContentViewClick();
    }

    @BindView(R.id.header) TextView headerTextView;
    @BindView(R.id.content) WebPageView contentView;
    @BindView(R.id.quantity_limitation_notice) TextView quantityLimitationText;

    private final ContentViewClickListener listener;

    public ProductDescViewHolder(ViewGroup parent,ContentViewClickListener listener) {
        super(R.layout.item_product_details_desc, parent);

        this.listener = listener;

        contentView.setInitialScale(1);
        contentView.setWebViewClient(new WebPageView.ExternalWebViewClient());
    }

    @Override
    public void bind(ProductDetailsAdapter.Item item) {
        // An empty header hides the view, so a recycled holder does not show the previous
        // item's header.
        if (!TextUtils.isEmpty(item.getHeader())) {
            headerTextView.setVisibility(View.VISIBLE);
            headerTextView.setText(Html.fromHtml(item.getHeader()));
        } else {
            headerTextView.setVisibility(View.GONE);
        }

        // Content follows the same hide-when-empty rule as the header.
        if (!TextUtils.isEmpty(item.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.loadUnclickableHtml("<body style='margin-left:0;margin-right:0;'>" +
                    "<style>a{color: #2bd665; text-decoration:none; font-weight: bold;}</style>" +
                    item.getContent(),true);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // The product is dereferenced without a check, so description items must be built with a
        // product.
        Product product = item.getProduct();

        // A max quantity of zero hides the notice. Otherwise the limit is shown in product units:
        // for a max of 3 and 0.5 per unit, Utils.format receives 1.5, the unit type's string is
        // appended, and the result fills the quantity_limit_notice string.
        if (product.getMaxQuantity() != 0) {
            quantityLimitationText.setVisibility(View.VISIBLE);
            String message = getContext().getString(R.string.quantity_limit_notice,
                    Utils.format(product.getMaxQuantity() * product.getAmountPerUnit()) +
                            ProductUtils.getUnitTypeString(getContext(), product.getUnitType()));
            quantityLimitationText.setText(message);
        }
        else {
            quantityLimitationText.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to taps on the content view; the listener is called without a null check, so one must
     * be supplied.
     */
    @OnClick(R.id.content)
    void onContentViewClick() {
        listener.onContentViewClick();
    }
}
