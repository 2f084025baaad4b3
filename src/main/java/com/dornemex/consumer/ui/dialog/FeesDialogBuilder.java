/*
 * Builds fee-explanation dialogs on top of DialogBuilder. Each content setter inflates the same
 * fees layout, binds it to this builder and fills it for one case: the cart's concierge fee, a
 * laundry or food fee, or the concierge or delivery fee broken down by brand. A later setter call
 * inflates a fresh layout and rebinds the fields to it. Clicks on the description and on the
 * learn-more text go through one shared listener, which the concierge and delivery setters point
 * at help topics.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.DialogBuilder;
import com.dornemex.consumer.ui.help.HelpUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItemFeeDetails;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FeesDialogBuilder extends DialogBuilder {

  @BindView(R.id.iv_concierge_fee)
  ImageView iv_conciergeFee;
  @BindView(R.id.tv_concierge_fee_description)
  TextView tv_conciergeFeeDescription;
  @BindView(R.id.concierge)
  TextView conciergeTextView;
  @BindView(com.dortedor.core.R.id.container)
  LinearLayout container;
  @BindView(R.id.dialog_fees_scrollview)
  ScrollView scrollView;

  @BindView(R.id.learn_more_text)
  TextView learnMoreText;

  /**
   * Fee-type codes passed to addBrandFeeRows and isMembershipFeeWaived. Any value other than
   * TYPE_CONCIERGE_FEE is treated as delivery.
   */
  public static final int TYPE_CONCIERGE_FEE = 0;
  public static final int TYPE_DELIVERY_FEE = 1;

  @BindString(R.string.label_free)
  String freeText;

  /**
   * Shared by onDescriptionClick and onLearnMoreClick. While it is null, both clicks do nothing.
   */
  View.OnClickListener clickListener;

  @OnClick(R.id.learn_more_text)
  public void onLearnMoreClick(View view) {
    if (getContext() == null) {
      return;
    }
    if(clickListener != null) {
      clickListener.onClick(view);
    }
  }

  /**
   * The positive button is preset with the label_okay_got_it string and the shamrock_03 colour,
   * and pressing it only dismisses the dialog.
   */
  public FeesDialogBuilder(Context context) {
    super(context);
    setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
    setPositiveButton(R.string.label_okay_got_it, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Shows the cart-wide concierge fee, then one row per brand with that brand's concierge fee; no
   * membership check is made here. The learn-more text is made visible, but no listener is set, so
   * it reacts only if setOnClickListener was called.
   */
  public FeesDialogBuilder setContent(CartData cartData) {
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fees, null, false);
    setView(rootView);
    ButterKnife.bind(this, rootView);

    learnMoreText.setVisibility(View.VISIBLE);

    conciergeTextView.setText(Utils.formatPrice(cartData.getConciergeFee(), freeText));
    HashMap<String, BrandCartData> brandCarts = cartData.getBrandCarts();
    if (brandCarts != null) {
      int index = 0;
      Collection<BrandCartData> brandCartDataList = brandCarts.values();
      for (BrandCartData brandCart : brandCartDataList) {
        View feeItem =
            LayoutInflater.from(getContext()).inflate(R.layout.item_fee, container, false);
        ((TextView) feeItem.findViewById(R.id.brand)).setText(brandCart.getBrandName());
        ((TextView) feeItem.findViewById(R.id.fee)).setText(
            Utils.formatPrice(brandCart.getConciergeFee(), freeText));
        // Inserting at a rising index puts the brand rows first, in HashMap iteration order (which
        // is unsorted), ahead of any children the layout already gives the container.
        container.addView(feeItem, index);
        index++;
      }
    }

    return this;
  }

  /**
   * Swaps the image and description, hides the scroll view and shows only the single fee passed
   * in.
   */
  public FeesDialogBuilder setLaundryContent(float conciergeFee) {
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fees, null, false);
    setView(rootView);
    ButterKnife.bind(this, rootView);

    iv_conciergeFee.setImageResource(R.drawable.laundry_concierge_fee);
    tv_conciergeFeeDescription.setText(R.string.message_concierge_fee_laundry);
    scrollView.setVisibility(View.GONE);
    conciergeTextView.setText(Utils.formatPrice(conciergeFee, freeText));
    return this;
  }

  /**
   * Same as the laundry variant, but with the food image and text.
   */
  public FeesDialogBuilder setFoodContent(float conciergeFee) {
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fees, null, false);
    setView(rootView);
    ButterKnife.bind(this, rootView);

    iv_conciergeFee.setImageResource(R.drawable.img_concierge_food);
    tv_conciergeFeeDescription.setText(R.string.food_concierge_fee_content);
    scrollView.setVisibility(View.GONE);
    conciergeTextView.setText(Utils.formatPrice(conciergeFee, freeText));
    return this;
  }

  /**
   * isWithoutLearnMore hides the learn-more text and leaves the listener untouched. Otherwise,
   * both the description and learn-more clicks open the payments help topic.
   */
  public FeesDialogBuilder setConciergeContent(CartData cartData,
      Map<String, CartItemFeeDetails> feeDetailList,
      boolean isWithoutLearnMore) {
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fees, null, false);
    setView(rootView);
    ButterKnife.bind(this, rootView);

    tv_conciergeFeeDescription.setText(R.string.message_concierge_fee);

    if (isWithoutLearnMore) {
      learnMoreText.setVisibility(View.GONE);
    } else {
      setOnClickListener(paymentsHelpListener());
      learnMoreText.setVisibility(View.VISIBLE);
    }

    conciergeTextView.setText(Utils.formatPrice(cartData.getConciergeFee(), freeText));
    addBrandFeeRows(cartData, feeDetailList, FeesDialogBuilder.TYPE_CONCIERGE_FEE);

    return this;
  }

  private View.OnClickListener paymentsHelpListener() {
    return view -> showPaymentsHelp(view);
  }

  private void showPaymentsHelp(View view) {
    Context context = getContext();
    if (context == null) return;
    HelpUtils.showHelpActivity(context, "payments_topic", "payments_topic_4");
  }

  private View.OnClickListener deliveryHelpListener() {
    return view -> showDeliveryHelp(view);
  }

  private void showDeliveryHelp(View view) {
    Context context = getContext();
    if (context == null) return;
    HelpUtils.showHelpActivity(context, "delivery_topic", "delivery_topic_5");
  }

  /**
   * hideHelpIcon shows the plain help text and sets no listener. Otherwise, the text goes through
   * UIUtils.addHelpIcon, and both clicks open the delivery help topic. The header amount is the
   * cart's delivery charge.
   */
  public FeesDialogBuilder setDeliveryContent(CartData cartData,
      Map<String, CartItemFeeDetails> feeDetailList,
      boolean hideHelpIcon) {
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fees, null, false);
    setView(rootView);
    ButterKnife.bind(this, rootView);

    if (hideHelpIcon) {
      SpannableString spannText = new SpannableString(
          getContext().getString(R.string.delivery_fee_help));
      tv_conciergeFeeDescription.setText(spannText);
    } else {
      SpannableString spannText = UIUtils.addHelpIcon(getContext(),
          getContext().getString(R.string.delivery_fee_help));
      tv_conciergeFeeDescription.setText(spannText);
      setOnClickListener(deliveryHelpListener());
    }

    iv_conciergeFee.setImageResource(R.drawable.delivery_image);
    conciergeTextView.setText(Utils.formatPrice(cartData.getDeliveryCharge(), freeText));
    addBrandFeeRows(cartData, feeDetailList, FeesDialogBuilder.TYPE_DELIVERY_FEE);

    return this;
  }

  /**
   * Adds one row per brand for the given fee type. A brand whose detail entry shows a membership
   * deduction that lowered the fee gets the membership-free label. Any other brand, including one
   * with no entry, shows its own concierge or delivery price. Adds nothing if either map is null.
   */
  private void addBrandFeeRows(CartData cartData,
      Map<String, CartItemFeeDetails> feeDetailList,
      int feeType) {
    HashMap<String, BrandCartData> brandCarts = cartData.getBrandCarts();
    if ((brandCarts == null) || (feeDetailList == null)) {
      return;
    }

    int index = 0;
    Collection<BrandCartData> brandCartDataList = brandCarts.values();
    for (BrandCartData brandCart : brandCartDataList) {
      View feeItem =
          LayoutInflater.from(getContext()).inflate(R.layout.item_fee, container, false);
      ((TextView) feeItem.findViewById(R.id.brand)).setText(brandCart.getBrandName());

      // Details are keyed by brand id, so a brand missing from feeDetailList falls back to its
      // plain price.
      CartItemFeeDetails cartItemFeeDetails = feeDetailList.get(brandCart.getBrandId());

      if (cartItemFeeDetails != null && isMembershipFeeWaived(cartItemFeeDetails, feeType)) {
        ((TextView) feeItem.findViewById(R.id.fee)).setText(
            R.string.delivery_fee_membership_free);

      } else {
        if (feeType == TYPE_CONCIERGE_FEE) {
          ((TextView) feeItem.findViewById(R.id.fee)).setText(
              Utils.formatPrice(brandCart.getConciergeFee(), freeText));
        } else {
          ((TextView) feeItem.findViewById(R.id.fee)).setText(
              Utils.formatPrice(brandCart.getDeliveryCharge(), freeText));
        }
      }

      container.addView(feeItem, index);
      index++;
    }
  }

  /**
   * True only when the deduction flag is set and the charged fee is below the normal fee. For
   * example, concierge 0 against normal 5 gives true, while 5 against 5 gives false even with the
   * flag set.
   */
  private boolean isMembershipFeeWaived(CartItemFeeDetails cartItemFeeDetails,
      int feeType) {

    if (feeType == TYPE_CONCIERGE_FEE) {
      return (cartItemFeeDetails.getAppliedMembershipDeduction()
          && (cartItemFeeDetails.getConcierge() < cartItemFeeDetails.getNormalConcierge()));
    } else {
      return (cartItemFeeDetails.getAppliedMembershipDeduction()
          && (cartItemFeeDetails.getDelivery() < cartItemFeeDetails.getNormalDelivery()));
    }
  }

  /**
   * Replaces any earlier listener. Passing null disables both clickable views.
   */
  public void setOnClickListener(View.OnClickListener view) {
      clickListener = view;
  }

  /**
   * Uses the same clickListener as the learn-more text, so both views trigger one action.
   */
  @OnClick(R.id.tv_concierge_fee_description)
  public void onDescriptionClick(View view){
    if (getContext() == null) {
      return;
    }

    if(clickListener != null) {
      clickListener.onClick(view);
    }
  }
}
