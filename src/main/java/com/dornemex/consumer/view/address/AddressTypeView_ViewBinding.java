/*
 * Fills AddressTypeView's icon and label fields from the children with ids icon and text, and
 * loads its black and white colours from resources. unbind can run only once, and a second call
 * throws IllegalStateException.
 */
package com.dornemex.consumer.view.address;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class AddressTypeView_ViewBinding implements Unbinder {
	private AddressTypeView target;

	@UiThread
	public AddressTypeView_ViewBinding(AddressTypeView target) {
		// Searches the target's own children, which matches ButterKnife.bind(this) in the view.
		this(target, target);
	}

	@UiThread
	public AddressTypeView_ViewBinding(AddressTypeView target, View source) {
		this.target = target;

		// Throws, naming the field, if the id is missing from the inflated layout.
		target.ivAddressIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivAddressIcon'", ImageView.class);
		target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvAddressType'", TextView.class);

		Context context = source.getContext();
		target.COLOR_BLACK = ContextCompat.getColor(context, R.color.black);
		target.COLOR_WHITE = ContextCompat.getColor(context, R.color.white);
	}

	@Override
	@CallSuper
	public void unbind() {
		AddressTypeView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Only the view references are dropped, and the colour ints keep their values.
		target.ivAddressIcon = null;
		target.tvAddressType = null;
	}
}
