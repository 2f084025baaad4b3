/*
 * Fills the header holder's annotated fields from a source view. It looks up the required header
 * view and loads the drawables through ContextCompat and the strings from resources. unbind clears
 * only the header reference, and a second call throws.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderFulfillmentItemsHeaderHolder_ViewBinding implements Unbinder {
	private OrderFulfillmentItemsHeaderHolder target;

	@UiThread
	public OrderFulfillmentItemsHeaderHolder_ViewBinding( OrderFulfillmentItemsHeaderHolder target, View source ) {
		this.target = target;

		// Throws if the view is missing or is not a TextView, so a layout without this id fails
		// when the holder is created.
		target.header = Utils.findRequiredViewAsType( source, R.id.order_detail_sub_header, "field 'header'", TextView.class );

		Context context = source.getContext();
		Resources res = context.getResources();
		// ContextCompat loads each drawable with the context's theme in a way that works across
		// API levels.
		target.drawableFulfilled = ContextCompat.getDrawable( context, R.drawable.ic_fulfilled_green );
		target.drawableSubstituted = ContextCompat.getDrawable( context, R.drawable.ic_substituted_green );
		target.drawableOutOfStock= ContextCompat.getDrawable( context, R.drawable.ic_oos_red );

		target.fulfilledItemsText = res.getString( R.string.fulfilled_items );
		target.substitutedItemsText = res.getString( R.string.substituted_items );
		}

	@Override
	@CallSuper
	public void unbind() {
		OrderFulfillmentItemsHeaderHolder target = this.target;
		// The target is nulled on the first call, so a second unbind fails here.
		if ( target == null )
			throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		// Only the view reference is cleared; the drawables and strings stay on the holder.
		target.header = null;
	}
}
