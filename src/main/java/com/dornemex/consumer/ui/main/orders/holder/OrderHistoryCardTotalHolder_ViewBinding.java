/*
 * Attaches an OrderHistoryCardTotalHolder to its inflated layout and detaches it again. The
 * constructor finds each required child view by id, casts it to the declared type and stores it in
 * the holder's package-visible fields. It routes clicks on three views to holder methods through
 * debouncing listeners, and reads colours, drawables and strings from the source view's context.
 * unbind clears the view fields and removes the listeners, and it may run only once per binding.
 * The constructor is marked to run on the UI thread.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderHistoryCardTotalHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and a null value then means the binding has
   * already been cleared.
   */
  private OrderHistoryCardTotalHolder target;

  /**
   * Kept so that unbind can remove this view's click listener after the holder's own
   * totalContainer field has been nulled.
   */
  private View totalContainerView;

  /**
   * The total row has no holder field, so this is the only reference through which its listener
   * can be removed.
   */
  private View totalRowView;

  /**
   * Same role for the add-all button. The holder holds only its container at
   * add_all_to_cart_container, not the button itself.
   */
  private View addAllToCartView;

  @UiThread
  public OrderHistoryCardTotalHolder_ViewBinding(final OrderHistoryCardTotalHolder target,
                                                 View source) {
    this.target = target;

    // One local is reused for each of the three clickable views before it is copied into the
    // matching field above.
    View view;
    target.totalText = Utils.findRequiredViewAsType(source, R.id.total_text, "field 'totalText'", TextView.class);
    target.fulfillmentTotalContainer = Utils.findRequiredViewAsType(source, R.id.fulfillment_total_container, "field 'fulfillmentTotalContainer'", LinearLayout.class);
    // Fails with an exception if the id is absent. The description names both the field and the
    // click method so the error points at the right binding.
    view = Utils.findRequiredView(source, R.id.total_container, "field 'totalContainer' and method 'onTotalClick'");
    target.totalContainer = Utils.castView(view, R.id.total_container, "field 'totalContainer'", LinearLayout.class);
    totalContainerView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls onTotalClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTotalClick();
      }
    });
    target.arrowImage = Utils.findRequiredViewAsType(source, R.id.arrow_image, "field 'arrowImage'", ImageView.class);
    target.subTotalText = Utils.findRequiredViewAsType(source, R.id.sub_total_text, "field 'subTotalText'", TextView.class);
    target.deliveryFeeText = Utils.findRequiredViewAsType(source, R.id.delivery_fee_text, "field 'deliveryFeeText'", TextView.class);
    target.conciergeFeeText = Utils.findRequiredViewAsType(source, R.id.concierge_fee_text, "field 'conciergeFeeText'", TextView.class);
    target.minimumSpendExtraFeeTextView = Utils.findRequiredViewAsType(source, R.id.minimum_spend_extra_fee, "field 'minimumSpendExtraFeeTextView'", TextView.class);
    // Bound as a plain View with no type check, so the layout may use any view class for this id.
    target.minimumSpendExtraFeeLayout = Utils.findRequiredView(source, R.id.minimum_spend_extra_fee_layout, "field 'minimumSpendExtraFeeLayout'");
    target.memberDiscountLayout = Utils.findRequiredView(source, R.id.member_discount_layout, "field 'memberDiscountLayout'");
    target.memberDiscountTextView = Utils.findRequiredViewAsType(source, R.id.member_discount_text, "field 'memberDiscountTextView'", TextView.class);
    target.nonMemberFeeLayout = Utils.findRequiredView(source, R.id.non_member_fee_layout, "field 'nonMemberFeeLayout'");
    target.nonMemberFeeTextView = Utils.findRequiredViewAsType(source, R.id.nonmember_fee_text, "field 'nonMemberFeeTextView'", TextView.class);
    target.couponContainer = Utils.findRequiredViewAsType(source, R.id.coupon_container, "field 'couponContainer'", ViewGroup.class);
    target.couponFeeText = Utils.findRequiredViewAsType(source, R.id.coupon_fee_text, "field 'couponFeeText'", TextView.class);
    target.cncDiscountContainer = Utils.findRequiredViewAsType(source, R.id.cnc_discount_container, "field 'cncDiscountContainer'", ViewGroup.class);
    target.cncDiscountText = Utils.findRequiredViewAsType(source, R.id.cnc_discount_text, "field 'cncDiscountText'", TextView.class);
    target.addOnFeeContainer = Utils.findRequiredViewAsType(source, R.id.add_on_fee_container, "field 'addOnFeeContainer'", ViewGroup.class);
    target.addOnFeeText = Utils.findRequiredViewAsType(source, R.id.add_on_fee_text, "field 'addOnFeeText'", TextView.class);
    target.refundContainer = Utils.findRequiredViewAsType(source, R.id.refund_container, "field 'refundContainer'", ViewGroup.class);
    target.refundText = Utils.findRequiredViewAsType(source, R.id.refund_text, "field 'refundText'", TextView.class);
    target.taxAmountContainer = Utils.findRequiredViewAsType(source, R.id.tax_amount_container, "field 'taxAmountContainer'", ViewGroup.class);
    target.taxAmountText = Utils.findRequiredViewAsType(source, R.id.tax_amount_text, "field 'taxAmountText'", TextView.class);
    target.taxText = Utils.findRequiredViewAsType(source, R.id.tax_text, "field 'taxText'", TextView.class);
    target.addAllToCartContainer = Utils.findRequiredViewAsType(source, R.id.add_all_to_cart_container, "field 'addAllToCartContainer'", ViewGroup.class);
    // A second view that also calls onTotalClick, so tapping either the row or the total container
    // runs the same handler.
    view = Utils.findRequiredView(source, R.id.total_row, "method 'onTotalClick'");
    totalRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTotalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_all_to_cart, "method 'setAddAllToCart'");
    addAllToCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAddAllToCart();
      }
    });

    // Resources are resolved once, when binding, from the context of the inflated view rather than
    // from the holder.
    Context context = source.getContext();
    Resources res = context.getResources();
    // unbind does not reset these colour, drawable and string fields. Only the view fields are
    // cleared.
    target.whiteColor = ContextCompat.getColor(context, R.color.white);
    target.blackColor = ContextCompat.getColor(context, R.color.black);
    target.drawableBgGreen = ContextCompat.getDrawable(context, R.drawable.bg_corner_round_rectangle_algae_green);
    target.downArrow = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_light);
    target.upArrow = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_green);
    target.freeText = res.getString(R.string.label_free);
    target.negative = res.getString(R.string.negative);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a second
    // unbind call reaches the throw.
    OrderHistoryCardTotalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the holder no longer references the layout's views after unbind.
    target.totalText = null;
    target.fulfillmentTotalContainer = null;
    target.totalContainer = null;
    target.arrowImage = null;
    target.subTotalText = null;
    target.deliveryFeeText = null;
    target.conciergeFeeText = null;
    target.minimumSpendExtraFeeTextView = null;
    target.minimumSpendExtraFeeLayout = null;
    target.memberDiscountLayout = null;
    target.memberDiscountTextView = null;
    target.nonMemberFeeLayout = null;
    target.nonMemberFeeTextView = null;
    target.couponContainer = null;
    target.couponFeeText = null;
    target.cncDiscountContainer = null;
    target.cncDiscountText = null;
    target.addOnFeeContainer = null;
    target.addOnFeeText = null;
    target.refundContainer = null;
    target.refundText = null;
    target.taxAmountContainer = null;
    target.taxAmountText = null;
    target.taxText = null;
    target.addAllToCartContainer = null;

    // Each listener is removed before its stored view reference is dropped. These three views are
    // the only ones given listeners in the constructor.
    totalContainerView.setOnClickListener(null);
    totalContainerView = null;
    totalRowView.setOnClickListener(null);
    totalRowView = null;
    addAllToCartView.setOnClickListener(null);
    addAllToCartView = null;
  }
}
