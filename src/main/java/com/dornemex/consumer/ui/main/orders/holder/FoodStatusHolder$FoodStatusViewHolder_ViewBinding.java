/*
 * Attaches the sixteen view fields of a FoodStatusViewHolder to views looked up by id under a
 * source view, and detaches them again. The constructor fills every field through ButterKnife's
 * Utils lookups, which throw when a required id is missing or has the wrong view type. unbind
 * nulls the same sixteen fields. It also nulls this binding's own target, so unbind can run only
 * once per binding.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.CircleTimeView;

public class FoodStatusHolder$FoodStatusViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder from construction until unbind; a null value means the bindings are already
   * cleared.
   */
  private FoodStatusHolder.FoodStatusViewHolder target;

  @UiThread
  public FoodStatusHolder$FoodStatusViewHolder_ViewBinding(FoodStatusHolder.FoodStatusViewHolder target,
      View source) {
    this.target = target;

    // The quoted field description is only used to build the exception message when this id is not
    // found or is not a CircleTimeView.
    target.circleTimeView = Utils.findRequiredViewAsType(source, R.id.circle_time_view, "field 'circleTimeView'", CircleTimeView.class);
    target.circleTimeDescription = Utils.findRequiredViewAsType(source, R.id.circle_time_description, "field 'circleTimeDescription'", TextView.class);
    target.circleTimeContainer = Utils.findRequiredViewAsType(source, R.id.circle_time_container, "field 'circleTimeContainer'", ViewGroup.class);
    target.singleDescription = Utils.findRequiredViewAsType(source, R.id.order_status_single_description, "field 'singleDescription'", TextView.class);
    target.singleDescriptionContent = Utils.findRequiredViewAsType(source, R.id.order_status_single_description_content, "field 'singleDescriptionContent'", TextView.class);
    target.storeBanner = Utils.findRequiredViewAsType(source, R.id.store_banner, "field 'storeBanner'", ImageView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_fragment_container, "field 'mapContainer'", FrameLayout.class);
    target.debugPhantomDriverInfo = Utils.findRequiredViewAsType(source, R.id.debug_phantomdriver_info, "field 'debugPhantomDriverInfo'", TextView.class);
    // rateButton and nonGPSPromptView are plain View fields, so they are looked up without a type
    // cast.
    target.rateButton = Utils.findRequiredView(source, R.id.rate_order_button, "field 'rateButton'");
    target.normalStatusContainer = Utils.findRequiredViewAsType(source, R.id.normal_status_container, "field 'normalStatusContainer'", ViewGroup.class);
    target.qrcodeContainer = Utils.findRequiredViewAsType(source, R.id.qrcode_container, "field 'qrcodeContainer'", ViewGroup.class);
    target.qrCodeImageView = Utils.findRequiredViewAsType(source, R.id.qr_code_image, "field 'qrCodeImageView'", ImageView.class);
    target.statusTitle = Utils.findRequiredViewAsType(source, R.id.order_detail_status_qrcode_title, "field 'statusTitle'", TextView.class);
    target.statusDescription = Utils.findRequiredViewAsType(source, R.id.order_detail_status_qrcode_description, "field 'statusDescription'", TextView.class);
    target.nonGPSPromptView = Utils.findRequiredView(source, R.id.nongps_prompt_layout, "field 'nonGPSPromptView'");
    target.etaTextView = Utils.findRequiredViewAsType(source, R.id.eta_text, "field 'etaTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodStatusHolder.FoodStatusViewHolder target = this.target;
    // A second unbind call fails here rather than silently nulling fields on a holder that may
    // already be bound elsewhere.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the views; any later use of these
    // fields on the holder throws NullPointerException.
    target.circleTimeView = null;
    target.circleTimeDescription = null;
    target.circleTimeContainer = null;
    target.singleDescription = null;
    target.singleDescriptionContent = null;
    target.storeBanner = null;
    target.mapContainer = null;
    target.debugPhantomDriverInfo = null;
    target.rateButton = null;
    target.normalStatusContainer = null;
    target.qrcodeContainer = null;
    target.qrCodeImageView = null;
    target.statusTitle = null;
    target.statusDescription = null;
    target.nonGPSPromptView = null;
    target.etaTextView = null;
  }
}
