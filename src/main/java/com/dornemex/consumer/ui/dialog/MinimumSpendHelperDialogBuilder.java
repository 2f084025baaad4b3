/*
 * Builds a dialog explaining the extra fee charged when a cart's minimum spend is not met.
 * setContent inflates the minimum-spend layout and binds it to this builder. It writes a food or
 * groceries tooltip with the first brand cart's extra fee in place of {price}, then shows the
 * cart's total extra fee. Finally, it lists each brand that carries an extra fee.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortedor.core.R;
import com.dornemex.consumer.ui.DialogBuilder;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;

import java.util.Collection;

public class MinimumSpendHelperDialogBuilder extends DialogBuilder {

  /**
   * The bare R in this file is com.dortedor.core.R, so the other ids and strings are qualified with
   * the consumer R.
   */
  @BindView(com.dornemex.consumer.R.id.minimum_spend_extra_fee)
  TextView minSpendExtraFee;

  @BindView(R.id.container)
  LinearLayout container;

  @BindView(com.dornemex.consumer.R.id.dialog_fees_scrollview)
  ScrollView scrollView;

  @BindView(com.dornemex.consumer.R.id.dialog_fees_description)
  TextView dialogFeesDescription;

  @BindString(com.dornemex.consumer.R.string.groceries_min_spend_not_met_tooltip)
  String groceriesMinSpendNotMetTooltip;

  @BindString(com.dornemex.consumer.R.string.food_min_spend_not_met_tooltip)
  String foodMinSpendNotMetTooltip;

  @BindString(com.dornemex.consumer.R.string.store_name_min_spend)
  String storeNameMinSpend;

  @BindString(com.dornemex.consumer.R.string.label_free)
  String freeText;

  /**
   * The positive button is preset as in the fees dialog: the label_okay_got_it string in
   * shamrock_03, and tapping it dismisses the dialog.
   */
  public MinimumSpendHelperDialogBuilder(Context context) {
    super(context);
    setPositiveColor(ContextCompat.getColor(context, com.dornemex.consumer.R.color.shamrock_03));
    setPositiveButton(com.dornemex.consumer.R.string.label_okay_got_it, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Requires getBrandCarts() to return a non-null map, since its values are iterated without a
   * check.
   */
  public MinimumSpendHelperDialogBuilder setContent(CartData cartData, boolean isFoodCart) {
    View rootView = LayoutInflater.from(getContext())
        .inflate(com.dornemex.consumer.R.layout.dialog_minimum_spend_helper, null,
            false);
    setView(rootView);
    ButterKnife.bind(this, rootView);

    // The tooltip uses only the first brand cart's extra fee, while the fee line below uses the
    // cart-wide total.
    String formattedNotMetSpend =
        Utils.formatPrice(cartData.getFirstBrandCart().getMinimumSpendExtraFee());
    if (isFoodCart) {
      dialogFeesDescription.setText(
          foodMinSpendNotMetTooltip.replace("{price}", formattedNotMetSpend));
    } else {
      dialogFeesDescription.setText(
          groceriesMinSpendNotMetTooltip.replace("{price}", formattedNotMetSpend));
    }

    minSpendExtraFee.setText(Utils.formatPrice(cartData.getMinimumSpendExtraFee(), freeText));

    int index = 0;
    Collection<BrandCartData> brandCartDataList = cartData.getBrandCarts().values();
    for (BrandCartData brandCart : brandCartDataList) {
      // Brands whose extra fee is zero or negative get no row.
      float extraFee = brandCart.getMinimumSpendExtraFee();
      if (extraFee <= 0) {
        continue;
      }
      View feeItem =
          LayoutInflater.from(getContext()).inflate(com.dornemex.consumer.R.layout.item_fee, container, false);
      float minSpend = brandCart.getMinimumSpend();
      String text;
      // Without a positive minimum spend, the row shows just the brand name. Otherwise,
      // store_name_min_spend is filled: {brand} becomes the brand name and {price} becomes
      // formatPrice(minSpend), e.g. formatPrice(20) for a minimum spend of 20.
      if (minSpend <= 0) {
        text = brandCart.getBrandName();
      } else {
        text = storeNameMinSpend.replace("{brand}", brandCart.getBrandName())
            .replace("{price}", Utils.formatPrice(minSpend));
      }
      ((TextView) feeItem.findViewById(com.dornemex.consumer.R.id.brand)).setText(text);
      ((TextView) feeItem.findViewById(com.dornemex.consumer.R.id.fee)).setText(Utils.formatPrice(extraFee));
      // Post-increment inserts rows at 0, 1, 2 and so on, so they keep iteration order and sit
      // ahead of the layout's own children.
      container.addView(feeItem, index++);
    }

    return this;
  }
}
