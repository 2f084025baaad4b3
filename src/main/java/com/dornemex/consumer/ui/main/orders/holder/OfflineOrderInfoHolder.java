/*
 * Fills the order info card for an offline order from its order detail. The constructor hides the
 * phone and notes views, and the generic bind does nothing, so only the offline overload renders.
 * That overload takes the first fulfillment and then binds the address, the order-placed time and
 * the payment method in turn. Each step copes with a missing detail or fulfillment by hiding its
 * view or falling back to a default text.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.TopUpUtils;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

public class OfflineOrderInfoHolder extends OrderInfoHolder {

	public OfflineOrderInfoHolder( ViewGroup parent ) {
		super( parent );

		// Offline orders hide the contact and notes views.
		phoneNumberTextView.setVisibility( View.GONE );
		phoneNumberTextView.setVisibility( View.GONE );
		notesText.setVisibility( View.GONE );
	}


	/**
	 * A no-op, so a generic OrderInfo item renders nothing here; callers must use the
	 * OfflineOrderInfo overload.
	 */
	@Override
	public void bind( OrderFulfillmentDetailsAdapter.Item.OrderInfo orderInfo ) {
		//Don't do anything.
	}

	public void bind( OrderFulfillmentDetailsAdapter.Item.OfflineOrderInfo offlineOrderInfo ) {

		OrderDetailConsumer orderDetailConsumer = offlineOrderInfo.getOrderDetailConsumer();
		OrderFulfillmentConsumer orderFulfillmentConsumer = null;
		// Only the first fulfillment is used. A null detail, a null list or an empty list leaves
		// it null, so a non-null fulfillment always implies a non-null detail.
		if( orderDetailConsumer != null && orderDetailConsumer.getOrderFulfillments() != null && !orderDetailConsumer.getOrderFulfillments()
																													 .isEmpty() ) {
			orderFulfillmentConsumer = orderDetailConsumer.getOrderFulfillments()
														  .get( 0 );
		}

		bindAddress( orderDetailConsumer, orderFulfillmentConsumer );
		bindDeliveryTiming( orderDetailConsumer, orderFulfillmentConsumer );
		showPaymentMethod( orderDetailConsumer );
	}

	private void bindDeliveryTiming( OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer orderFulfillmentConsumer ) {
		// Timing needs both the order's creation time and a fulfillment, so it is hidden if either
		// is missing.
		if( orderDetailConsumer == null || orderFulfillmentConsumer == null ) {
			deliveryTime.setVisibility( View.GONE );
		}
		else {
			// orderFulfillmentConsumer is non-null here; orders with no fulfillments hide the
			// timing above.
			int precedenceStatus = OrderFulfillmentUtils.getFulfillmentStatusPrecedence( orderFulfillmentConsumer.getFulfillmentStatusType(),
					Session.getInstance()
						   .getCurrentServiceType(), false );
			// Food orders show the placed time only at precedence 4; for example, a food order at
			// precedence 3 is hidden. Other service types always show it. The precedence is
			// computed with the session's current service type, not the fulfillment's.
			if( ServiceType.FOOD.getValue()
							   .equals( orderFulfillmentConsumer.getServiceType() ) && precedenceStatus != 4 ) {
				deliveryTime.setVisibility( View.GONE );
			}
			else {
				// The shown time is the order's creation time, not a fulfillment time.
				deliveryTime.setText( itemView.getContext()
											  .getString( R.string.order_placed_with_time, DateUtils.getDateTime( itemView.getContext(),
													  orderDetailConsumer.getCreatedAt() ) ) );
			}
		}
	}

	private void bindAddress( OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer orderFulfillmentConsumer ) {

		if( orderFulfillmentConsumer != null ) {
			// orderDetailConsumer is non-null here because the fulfillment came from it.
			if( ServiceType.fromValue( orderFulfillmentConsumer.getServiceType() ) == ServiceType.FOOD && orderFulfillmentConsumer.getShippingMode() == ShippingMode.OFFLINE ) {
				// With no brands, the address view is left unchanged.
				if( orderDetailConsumer.getBrandList() != null && !orderDetailConsumer.getBrandList()
																					  .isEmpty() ) {
					if( ShippingMode.isOfflineMode( orderFulfillmentConsumer
							.getShippingMode() ) ) {
						// The collect-point format string is filled with the first brand's name.
						addressTextView.setText( String.format( itemView.getContext()
																		.getString( R.string.habitat_restaurant_collect_point ), orderDetailConsumer
								.getBrandList()
								.get( 0 ) ) );
					}
					else {
						addressTextView.setText( orderDetailConsumer.getBrandList()
																	.get( 0 ) );
					}
				}
			}
			else {
				// Non-food offline orders show the generic pickup text, and any other shipping
				// mode hides the address.
				if( orderFulfillmentConsumer.getShippingMode() == ShippingMode.OFFLINE ) {
					addressTextView.setText( R.string.pickup_at_beepoint );
				}
				else {
					addressTextView.setVisibility( View.GONE );
				}
			}
		}
		else {
			// With no fulfillment, the card falls back to the pickup text.
			addressTextView.setText( R.string.pickup_at_beepoint );
		}
	}

	private void showPaymentMethod( OrderDetailConsumer orderDetailConsumer ) {
		if( orderDetailConsumer == null ) {
			paymentText.setVisibility( View.GONE );
		}
		else {
			PaymentDevice paymentDevice = orderDetailConsumer.getPaymentDevice();
			if( paymentDevice != null ) {
				// A payment device is present, so the payment method must be non-null here because
				// equalsIgnoreCase is called on it.
				if( orderDetailConsumer.getPaymentMethod()
									   .equalsIgnoreCase( "dortedor" ) ) {
					// If either card part is missing, only the wallet name is shown; otherwise the
					// linked card is shown masked.
					if( TextUtils.isEmpty( paymentDevice.getIssuerIdentificationNumber() ) || TextUtils.isEmpty(
							paymentDevice.getAccountMask() ) ) {
						paymentText.setText( getContext().getString( R.string.dortedor ) );
					}
					else {
						paymentText.setText( getContext().getString( R.string.auto_to_debited_from, TopUpUtils.maskCreditCard(
								paymentDevice.getIssuerIdentificationNumber(), paymentDevice.getAccountMask() ) ) );
					}
					// The wallet icon is set in both branches.
					paymentText.setImageResource( R.drawable.ic_bee_pay );
				}
				else {
					// A result of 0 means no card-brand icon is known for this device type.
					int resIdForView = ResourceUtils.getCreditCardResId( paymentDevice.getDeviceTypeName() );

					if( resIdForView != 0 ) {
						ImageSpan imageSpan = new ImageSpan( getContext(), resIdForView );
						// The leading "$" is a placeholder that the image span covers. For
						// example, mask "1234" gives "$  •••• 1234", which is drawn as the card
						// icon followed by "•••• 1234".
						String creditCard = "$  \u2022\u2022\u2022\u2022 " + paymentDevice.getAccountMask();
						SpannableString spannableString = new SpannableString( creditCard );
						// The span covers only index 0, so the icon replaces exactly the
						// placeholder character.
						spannableString.setSpan( imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE );

						paymentText.setText( spannableString );
					}
					else {
						// Without an icon, only the bullets and the mask are shown.
						paymentText.setText( "\u2022\u2022\u2022\u2022 " + paymentDevice.getAccountMask() );
					}
				}
			}
			else {
				// With no device, cash and corporate credit get fixed labels and anything else
				// hides the payment row; this comparison also accepts a null method.
				if( "cash".equalsIgnoreCase( orderDetailConsumer.getPaymentMethod() ) ) {
					paymentText.setText( R.string.cash_on_delivery );
				}
				else {
					if( PaymentUtils.isCorporateCredit( orderDetailConsumer.getPaymentMethod() ) ) {
						paymentText.setText( R.string.corporate_credit_card );
					}
					else {
						paymentText.setVisibility( View.GONE );
					}
				}

			}
		}
	}
}
