/*
 * Shows the status of a laundry order. It adds a pickup/delivery timeslot view under the parent's
 * content area and uses laundry-specific utilities for the process status and the tracker image.
 * After the parent bind has run, it reads the inherited processStatus and uses it to decide
 * whether the timeslots are shown.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.view.AddressPickupDeliveryTimeslotView;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.DeliveryTimeslot;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

public class LaundryStatusHolder extends OrderStatusHolder {

	AddressPickupDeliveryTimeslotView timeslotView;

	public LaundryStatusHolder( ViewGroup parent ) {
		super( parent );

		// Created once per holder and reused on every bind, so each bind must reset its visibility
		// and text.
		timeslotView = new AddressPickupDeliveryTimeslotView( getContext() );
		contentContainer.addView( timeslotView );
	}

	@Override
	public void bind( Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer> orderFulfillmentPair, @Nullable String driverPhoneNumber ) {
		super.bind( orderFulfillmentPair, driverPhoneNumber );

		// Set on every bind because a recycled holder may arrive with the container in another
		// state.
		contentContainer.setVisibility( View.VISIBLE );

		// The pair's first member is the pickup fulfillment and the second is the delivery; both
		// members must be non-null.
		DeliveryTimeslot pickupTimeslot = orderFulfillmentPair.first.getDeliveryTimeslot();
		DeliveryTimeslot deliveryTimeslot = orderFulfillmentPair.second.getDeliveryTimeslot();
		updateTimeslotViews( processStatus, pickupTimeslot, deliveryTimeslot );

	}

	@Override
	protected void updateStatusView( FulfillmentStatus fulfillmentStatusPickup, FulfillmentStatus fulfillmentStatusDelivery, ShippingMode shippingMode ) {
		super.updateStatusView( fulfillmentStatusPickup, fulfillmentStatusDelivery, shippingMode );

		// Replaces the tracker image with one chosen from the two laundry statuses together.
		statusImageView.setImageResource( OrderFulfillmentUtils.getLaundryStatusTrackerImgResid( fulfillmentStatusPickup, fulfillmentStatusDelivery ) );
	}

	/**
	 * Ranks the pickup and delivery statuses together with the laundry-specific precedence rule.
	 */
	@Override
	protected int getProcessStatus( FulfillmentStatus fulfillmentStatusPickup, FulfillmentStatus fulfillmentStatusDelivery ) {
		return OrderFulfillmentUtils.getLaundryFulfillmentStatusPrecedence( fulfillmentStatusPickup, fulfillmentStatusDelivery );
	}

	private void updateTimeslotViews( int processStatus, DeliveryTimeslot pickupTimeslot, DeliveryTimeslot deliveryTimeslot ) {
		if( processStatus != 5 ) { // Timeslots are hidden for process status 5.
			if( pickupTimeslot != null && pickupTimeslot.getTimeslot() != null )
				timeslotView.setPickupTime( pickupTimeslot.getTimeslot() );
			if( deliveryTimeslot != null && deliveryTimeslot.getTimeslot() != null )
				timeslotView.setDeliveryTime( deliveryTimeslot.getTimeslot() );
			// Only the times are shown here, so the address part of the shared view is hidden.
			timeslotView.hideAddressView();
			// The parent is the container the view was added to in the constructor; its background
			// is set to white whenever timeslots are shown.
			View parent = ( View ) timeslotView.getParent();
			parent.setBackgroundColor( ContextCompat.getColor( timeslotView.getContext(), R.color.white ) );

			timeslotView.setVisibility( View.VISIBLE );
		}
		else {
			// GONE, not INVISIBLE, so the hidden timeslots take no space in the card.
			timeslotView.setVisibility( View.GONE );
		}
	}

}
