/*
 * Connects DisplayReceiptFragment's annotated fields to the views of its inflated layout. It also
 * attaches debounced click listeners that call the fragment's two click handlers, and loads the
 * bound colours and strings from resources. The constructor does all the wiring against one view
 * tree, and unbind undoes it exactly once. After unbind the fragment holds no views and the two
 * clickable views hold no listeners.
 */
package com.dornemex.consumer.ui.checkout;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class DisplayReceiptFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private DisplayReceiptFragment target;

  /**
   * Views whose click listeners were set are kept here so unbind can detach them.
   */
  private View goToRewardsView;

  private View orderDetailsView;

  @UiThread
  public DisplayReceiptFragment_ViewBinding(final DisplayReceiptFragment target, View source) {
    this.target = target;

    View view;
    // Each quoted description names the field in the exception raised when the id is missing from
    // the layout or the view has a different type.
    target.thankContainer = Utils.findRequiredViewAsType(source, R.id.thank_container, "field 'thankContainer'", ViewGroup.class);
    target.orderInfoLinearLayout = Utils.findRequiredViewAsType(source, R.id.order_info_container, "field 'orderInfoLinearLayout'", ViewGroup.class);
    target.contNameTimeslots = Utils.findRequiredViewAsType(source, R.id.cont_name_timeslots, "field 'contNameTimeslots'", ViewGroup.class);
    target.addressContainer = Utils.findRequiredViewAsType(source, R.id.address_container, "field 'addressContainer'", ViewGroup.class);
    target.thankNameTextView = Utils.findRequiredViewAsType(source, R.id.thank_name, "field 'thankNameTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageTextView'", TextView.class);
    target.tvSubtotal = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'tvSubtotal'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'tvCoupon'", TextView.class);
    target.tvDeliveryFee = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'tvDeliveryFee'", TextView.class);
    target.tvConciergeFee = Utils.findRequiredViewAsType(source, R.id.fees, "field 'tvConciergeFee'", TextView.class);
    target.minimumSpendExtraFeeTextView = Utils.findRequiredViewAsType(source, R.id.minimum_spend_extra_fee, "field 'minimumSpendExtraFeeTextView'", TextView.class);
    target.minimumSpendExtraFeeLayout = Utils.findRequiredView(source, R.id.minimum_spend_extra_fee_layout, "field 'minimumSpendExtraFeeLayout'");
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'tvTotal'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'addressTextView'", TextView.class);
    target.addressPickupTextView = Utils.findRequiredViewAsType(source, R.id.address_pickup, "field 'addressPickupTextView'", TextView.class);
    target.loyaltyThankContainer = Utils.findRequiredViewAsType(source, R.id.loyalty_thank_container, "field 'loyaltyThankContainer'", ViewGroup.class);
    target.loyaltyThankNameTextView = Utils.findRequiredViewAsType(source, R.id.loyalty_thank_name, "field 'loyaltyThankNameTextView'", TextView.class);
    target.loyaltyMessageTextView = Utils.findRequiredViewAsType(source, R.id.loyalty_message, "field 'loyaltyMessageTextView'", TextView.class);
    // One lookup serves both the button field and the onClickRewards listener, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.go_to_rewards, "field 'loyaltyGoToRewardButton' and method 'onClickRewards'");
    target.loyaltyGoToRewardButton = Utils.castView(view, R.id.go_to_rewards, "field 'loyaltyGoToRewardButton'", Button.class);
    goToRewardsView = view;
    // A debouncing listener ignores further clicks that come in quick succession, so a double tap
    // opens the rewards screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRewards();
      }
    });
    target.loyaltyThankWithPointsTextView = Utils.findRequiredViewAsType(source, R.id.thank_name_with_points, "field 'loyaltyThankWithPointsTextView'", TextView.class);
    target.autoDebitInfoTextView = Utils.findRequiredViewAsType(source, R.id.auto_debit_info_textview, "field 'autoDebitInfoTextView'", TextView.class);
    // This button has no field, only a click handler, so the view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.btn_order_details, "method 'onClickOrderDetailsBtn'");
    orderDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickOrderDetailsBtn();
      }
    });

    // Colours are resolved through ContextCompat with the layout's own context; strings come
    // straight from its resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.black = ContextCompat.getColor(context, R.color.black);
    target.green = ContextCompat.getColor(context, R.color.shamrock_03);
    target.negative = res.getString(R.string.negative);
    target.labelFree = res.getString(R.string.label_free);
    target.loyaltyOrderPlaceTitle = res.getString(R.string.order_placed_title_hint);
    target.orderPlaceTitle = res.getString(R.string.order_placed_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayReceiptFragment target = this.target;
    // A second unbind fails here instead of quietly clearing things again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a later call hits the check above.
    this.target = null;

    // Setting the view fields to null means the fragment keeps no references to views after its
    // view is destroyed.
    target.thankContainer = null;
    target.orderInfoLinearLayout = null;
    target.contNameTimeslots = null;
    target.addressContainer = null;
    target.thankNameTextView = null;
    target.messageTextView = null;
    target.tvSubtotal = null;
    target.tvCoupon = null;
    target.tvDeliveryFee = null;
    target.tvConciergeFee = null;
    target.minimumSpendExtraFeeTextView = null;
    target.minimumSpendExtraFeeLayout = null;
    target.tvTotal = null;
    target.addressTextView = null;
    target.addressPickupTextView = null;
    target.loyaltyThankContainer = null;
    target.loyaltyThankNameTextView = null;
    target.loyaltyMessageTextView = null;
    target.loyaltyGoToRewardButton = null;
    target.loyaltyThankWithPointsTextView = null;
    target.autoDebitInfoTextView = null;

    // The anonymous listeners hold the fragment, so removing them frees it even if the views live
    // on.
    goToRewardsView.setOnClickListener(null);
    goToRewardsView = null;
    orderDetailsView.setOnClickListener(null);
    orderDetailsView = null;
  }
}
