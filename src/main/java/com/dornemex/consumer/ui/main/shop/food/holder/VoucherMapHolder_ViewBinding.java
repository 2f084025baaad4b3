/*
 * Looks up the holder's map container and pin view by id in the inflated row, failing when either
 * is missing or has the wrong type. unbind clears both fields and may run only once; a second call
 * throws IllegalStateException.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.map.MapsPinView;

public class VoucherMapHolder_ViewBinding implements Unbinder {
  private VoucherMapHolder target;

  @UiThread
  public VoucherMapHolder_ViewBinding(VoucherMapHolder target, View source) {
    this.target = target;

    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_fragment_container, "field 'mapContainer'", FrameLayout.class);
    target.mapsPinView = Utils.findRequiredViewAsType(source, R.id.maps_pin_view, "field 'mapsPinView'", MapsPinView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherMapHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapContainer = null;
    target.mapsPinView = null;
  }
}
