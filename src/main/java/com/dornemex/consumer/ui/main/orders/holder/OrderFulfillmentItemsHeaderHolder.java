/*
 * Renders the section header for the fulfillment items list. The header text and left icon are
 * chosen by matching the item's fulfillment status case-insensitively against three status titles.
 * The text and drawable fields are injected by the ButterKnife binding before bind runs.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentItemsAdapter;
import com.dornemex.core.data.enums.OrderItemFulfilmentStatus;

public class OrderFulfillmentItemsHeaderHolder extends BaseRecyclerViewHolder<OrderFulfillmentItemsAdapter.Item> {

	@BindView(R.id.order_detail_sub_header)
	TextView header;

	@BindString(R.string.fulfilled_items)
	String fulfilledItemsText;
	@BindString(R.string.substituted_items)
	String substitutedItemsText;

	@BindDrawable(R.drawable.ic_fulfilled_green)
	Drawable drawableFulfilled;
	@BindDrawable(R.drawable.ic_substituted_green)
	Drawable drawableSubstituted;
	@BindDrawable(R.drawable.ic_oos_red)
	Drawable drawableOutOfStock;


	public OrderFulfillmentItemsHeaderHolder( ViewGroup parent ) {
		super( R.layout.item_fulfillment_items_header, parent );
	}

	@Override
	public void bind( OrderFulfillmentItemsAdapter.Item item ) {

		// A status that matches none of the three leaves both values null, which clears the text
		// and the icon.
		String headerText = null;
		Drawable headerDrawable = null;

		if( OrderItemFulfilmentStatus.FULFILLED.getTitle()
											   .equalsIgnoreCase( item.getFulfillmentStatus() ) ) {
			headerText = fulfilledItemsText;
			headerDrawable = drawableFulfilled;
		}
		else if( OrderItemFulfilmentStatus.REPLACED.getTitle()
												   .equalsIgnoreCase( item.getFulfillmentStatus() ) ) {
			headerText = substitutedItemsText;
			headerDrawable = drawableSubstituted;
		}
		else if( OrderItemFulfilmentStatus.OUT_OF_STOCK.getTitle()
													   .equalsIgnoreCase( item.getFulfillmentStatus() ) ) {
			// Built on each bind because it embeds the item's brand name, so the brand must be
			// non-null for out-of-stock items.
			headerText = getContext().getString( R.string.out_of_stock_at, item.getBrand()
																			   .getName() );
			headerDrawable = drawableOutOfStock;
		}

		header.setText( headerText );
		// Only a start-side icon is set; passing null for the others clears any drawables left
		// from a recycled binding.
		header.setCompoundDrawablesWithIntrinsicBounds( headerDrawable, null, null, null );
	}
}
