/*
 * Builds the card items for one laundry order in the order history list, while binding itself is
 * left to the parent holder. It scans the order's fulfillments for the pickup and drop-off
 * entries, then returns two items: one pairing those two entries and one carrying the full
 * fulfillment list.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryCardAdapter;
import com.dornemex.core.data.enums.FulfillmentType;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;

import java.util.ArrayList;
import java.util.List;

public class LaundryOrderViewHolder extends OrderViewHolder {

	public LaundryOrderViewHolder( ViewGroup parent ) {
		super( parent );
	}

	@Override
	public void bind( OrderHistoryAdapter.CreatedOrder order ) {
		super.bind( order );
	}

	@Override
	protected List<OrderHistoryCardAdapter.Item> getFulfillmentsAdapterItems( Order order ) {
		List<OrderHistoryCardAdapter.Item> adapterDataItems = new ArrayList<>();

		OrderFulfillment pickup = null;
		OrderFulfillment dropOff = null;
		// If several fulfillments share a type, the last one wins; if a type is absent, its slot
		// stays null and is passed on as null.
		for ( OrderFulfillment of : order.getOrderFulfillments() ) {
			if ( of.getFulfillmentType()
				   .equals( FulfillmentType.PICKUP.getTitle() ) ) {
				pickup = of;
			}
			if ( of.getFulfillmentType()
				   .equals( FulfillmentType.DROPOFF.getTitle() ) ) {
				dropOff = of;
			}
		}
		// The first item holds the pickup/drop-off pair and the second item holds the whole list,
		// so the card shows them in that order.
		adapterDataItems.add( new OrderHistoryCardAdapter.Item( order, pickup, dropOff, 0 ) );
		adapterDataItems.add( new OrderHistoryCardAdapter.Item( order, order.getOrderFulfillments() ) );
		return adapterDataItems;
	}

}
