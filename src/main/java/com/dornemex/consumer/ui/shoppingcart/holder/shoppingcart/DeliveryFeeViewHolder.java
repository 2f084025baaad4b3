/*
 * Renders one cart row that shows how close a brand's cart is to free delivery, or a promo text
 * for brands whose default delivery fee is zero. bind chooses the branch. It first toggles the
 * member banner against the delivery info block, then either writes an uppercase promo in orange
 * or hands off to bindProgressInfo, which builds an HTML message and a 0–100 progress value.
 * DeliveryFeeViewHolder_ViewBinding fills the view, colour and string fields. The constructor
 * computes the orange hex string once, and both HTML templates use it.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.cart.CartTabItemDeliveryFeeInfo;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.Locale;

public class DeliveryFeeViewHolder extends BaseRecyclerViewHolder<CartTabItemDeliveryFeeInfo> {
    private static final String logTag = DeliveryFeeViewHolder.class.getSimpleName();

    @BindView(R.id.info)
    TextView infoTextView;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.delivery_info)
    ViewGroup deliveryInfo;
    @BindView(R.id.delivery_member_banner)
    ViewGroup bannerView;

    @BindColor(R.color.black)
    int beeBlackColor;
    @BindColor(R.color.hb_orange)
    int hbOrangeColor;
    @BindString(R.string.free_delivery_unlocked_html)
    String freeDeliveryUnlockedHtml;
    @BindString(R.string.remaining_spend_for_free_delivery_html)
    String remainingSpendForFreeDeliveryHtml;

    @BindString(R.string.trial_launch_promo)
    String trialLaunchPromo;

    @BindString(R.string.enjoy_free_delivery)
    String enjoyFreeDelivery;

    /**
     * Orange colour as a hex string, passed as the first format argument to both HTML templates so
     * the markup can colour part of the text; computed once per holder from the colour resource.
     */
    final String hbOrangeHex;

    public DeliveryFeeViewHolder(ViewGroup parent) {
        super(R.layout.item_cart_delivery_fee, parent);
        hbOrangeHex = UIUtils.parseColorIntToHex(ContextCompat.getColor(parent.getContext(), R.color.hb_orange));
    }

    @Override
    public void bind(CartTabItemDeliveryFeeInfo data) {
        if (data == null) {
            return;
        }
        Brand brand = data.getBrand();
        BrandCartData brandCartData = data.getBrandCartData();
        Coupon coupon = data.getCartData() == null ? null: data.getCartData().getCoupon();

        // The banner and the delivery info block are mutually exclusive. This runs before the null
        // checks, so visibility is reset even when the row has no cart data.
        deliveryInfo.setVisibility(data.getShowMemberBanner() ? View.GONE : View.VISIBLE);
        bannerView.setVisibility(data.getShowMemberBanner() ? View.VISIBLE: View.GONE);

        // Without cart data nothing else is updated, so the text and progress keep whatever an
        // earlier bind of this recycled holder set.
        if (brandCartData == null) {
            return;
        }

        // A missing brand skips the promo check and goes straight to the progress view.
        if (brand == null) {
            LogUtils.d(logTag, "Invalid Brand for " + brandCartData.getBrandName());
            bindProgressInfo(brandCartData, coupon);
            return;
        }

        // Fee strings that are null or not numeric throw inside this block. The catch only logs
        // and falls through to the progress view below, the same path a positive fee takes.
        try {
            LogUtils.d(logTag, "Brand " + brandCartData.getBrandName()  +
                    " defaultDeliveryFree=" + brand.getDefaultDeliveryFee() +
                    ", minimumOrderFreeDelivery=" + brand.getMinimumOrderFreeDelivery());

            // Brands without a default delivery fee show a promo text instead of the progress bar
            if (Float.parseFloat(brand.getDefaultDeliveryFee()) <= 0) {
                // The whole row is forced visible because bindProgressInfo may have hidden it on
                // an earlier bind of this recycled holder.
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                infoTextView.setTextColor(hbOrangeColor);

                // trial promo when a minimum order for free delivery still applies
                if (Float.parseFloat(brand.getMinimumOrderFreeDelivery()) > 0) {
                    infoTextView.setText(trialLaunchPromo.toUpperCase(Locale.getDefault()));

                } else {
                    // brands with free delivery at any order amount
                    infoTextView.setText(enjoyFreeDelivery.toUpperCase(Locale.getDefault()));
                }

                return;
            }

        } catch (NullPointerException | NumberFormatException e) {
            LogUtils.d(logTag, e.getMessage());

        }

        LogUtils.d(logTag, "Brand " + brandCartData.getBrandName() + " using default progress view");
        bindProgressInfo(brandCartData, coupon);
    }

    /**
     * Shows the row only when the cart is free-delivery eligible, then derives the message and
     * progress from the remaining spend and the threshold, both read from BrandCartData with the
     * coupon passed in. Example: a threshold of 50 with 20 remaining gives (50 - 20) / 50 * 100 =
     * 60; with 16.7 remaining the result is 66.6, truncated by the cast to 66.
     */
    private void bindProgressInfo(BrandCartData brandCartData, Coupon coupon) {
        if (brandCartData.isFreeDeliveryEligible()) {
            itemView.setVisibility(View.VISIBLE);

        } else {
            itemView.setVisibility(View.GONE);
        }

        // Black replaces the orange that a promo bind may have left on this recycled view.
        infoTextView.setTextColor(beeBlackColor);

        final float remainingSpendForFreeDelivery = brandCartData.getRemainingSpendForFreeDelivery(coupon);
        final float freeDeliveryAmount = brandCartData.getFreeDeliveryAmount(coupon);
        String infoText;
        // Zero remaining spend picks the unlocked template, which takes only the colour. Otherwise
        // the remaining amount is formatted as a price and passed after the colour.
        if (Utils.equals(remainingSpendForFreeDelivery, 0.0)) {
            infoText = String.format(Locale.getDefault(), freeDeliveryUnlockedHtml, hbOrangeHex);

        } else {
            infoText = String.format(Locale.getDefault(), remainingSpendForFreeDeliveryHtml, hbOrangeHex, Utils.formatPrice(remainingSpendForFreeDelivery));
        }

        int progress;
        // A threshold of zero or less would divide by zero or invert the bar, so it counts as
        // fully reached.
        if (freeDeliveryAmount > 0) {
            progress = (int) (((freeDeliveryAmount - remainingSpendForFreeDelivery) / freeDeliveryAmount) * 100);

        } else {
            progress = 100;
        }

        progressBar.setMax(100);
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.VISIBLE);
        // The HTML is rendered into styled text; an empty format result clears the text instead.
        infoTextView.setText(TextUtils.isEmpty(infoText) ? null: Html.fromHtml(infoText));
    }
}
