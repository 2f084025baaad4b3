/*
 * Shows the header for one brand in the food cart: the brand image and name, a free-delivery
 * progress section or promo, a member banner in its place when requested, and a points hint. The
 * constructor inflates the layout into itself, computes the orange hex and binds fields through
 * FoodCartBrandView_ViewBinding. Callers then set the brand, call showProgressToFreeDelivery and
 * toggle the banner. The delivery logic matches DeliveryFeeViewHolder's, but this view hides only
 * the delivery container, never itself, and also checks brand-level eligibility and the shipping
 * mode.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.cart.BeePointsHintView;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.Locale;

public class FoodCartBrandView extends RelativeLayout {
    @BindView(R.id.brand_image)
    ImageView brandImageView;
    @BindView(R.id.brand_name)
    TextView brandNameTextView;
    @BindView(R.id.delivery_info_container)
    FrameLayout deliveryInfoContainer;
    @BindView(R.id.delivery_info)
    ViewGroup deliveryInfo;
    @BindView(R.id.delivery_member_banner)
    ViewGroup deliveryMemberBanner;
    @BindView(R.id.info)
    TextView deliveryInfoTextView;
    @BindView(R.id.progressbar)
    ProgressBar deliveryProgressBar;
    @BindView(R.id.bee_points_hint)
    BeePointsHintView beePointsHintView;

    @BindColor(R.color.black)
    int beeBlackColor;
    @BindColor(R.color.hb_orange)
    int hbOrangeColor;

    @BindString(R.string.trial_launch_promo)
    String trialLaunchPromo;
    @BindString(R.string.enjoy_free_delivery)
    String enjoyFreeDelivery;
    @BindString(R.string.free_delivery_unlocked_html)
    String freeDeliveryUnlockedHtml;
    @BindString(R.string.remaining_spend_for_free_delivery_html)
    String remainingSpendForFreeDeliveryHtml;
    @BindString(R.string.range_min)
    String rangeInMin;

    /**
     * Hex form of the orange colour, passed as the first argument to both HTML templates.
     */
    final String hbOrangeHex;

    public FoodCartBrandView(Context context) {
        this(context, null);
    }

    public FoodCartBrandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodCartBrandView(Context context, AttributeSet  attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout and returns this view, so the
        // bind below searches within it.
        View view = inflater.inflate(R.layout.view_food_cart_brand, this);
        hbOrangeHex = UIUtils.parseColorIntToHex(ContextCompat.getColor(context, R.color.hb_orange));
        ButterKnife.bind(this, view);
    }

    public void setBrand(@NonNull BrandCartData brandCart) {
        ImageHandlerV2.getInstance()
                .with(getContext())
                .loadStoreBanner(brandCart.getSlug(), R.drawable.placeholder)
                .centerCrop()
                .into(brandImageView);

        brandNameTextView.setText(brandCart.getBrandName());
    }

    /**
     * brand may be null. In that case only cart-level eligibility and the shipping mode decide
     * visibility, and the promo branch is skipped. Fee strings go through Float.parseFloat and
     * nothing here catches a failure, so a null or non-numeric fee on a non-null brand throws to
     * the caller.
     */
    public void showProgressToFreeDelivery(Brand brand, @NonNull BrandCartData brandCart, Coupon coupon) {

        // hide info when free delivery does not apply or the order is not delivered
        if ((brand != null && !brand.isFreeDeliveryEligible()) ||
            !brandCart.isFreeDeliveryEligible() ||
            ShippingMode.CLICK_AND_COLLECT.equals(brandCart.getShippingMode()) ||
            ShippingMode.isOfflineMode(brandCart.getShippingMode())) {

            deliveryInfoContainer.setVisibility(View.GONE);
            return;

        } else {
            // The container is made visible again whenever the checks pass, since an earlier call
            // or hideDeliveryInfoSection may have hidden it.
            deliveryInfoContainer.setVisibility(View.VISIBLE);
        }

        // Brands without a default delivery fee show a promo text instead of the progress
        if (brand != null && Float.parseFloat(brand.getDefaultDeliveryFee()) <= 0) {
            deliveryInfoTextView.setTextColor(hbOrangeColor);
            // trial promo when a minimum order for free delivery still applies
            if (Float.parseFloat(brand.getMinimumOrderFreeDelivery()) > 0f) {
                deliveryInfoTextView.setText(trialLaunchPromo.toUpperCase(Locale.getDefault()));

            } else {
                // brands with free delivery at any order amount
                deliveryInfoTextView.setText(enjoyFreeDelivery.toUpperCase(Locale.getDefault()));
            }

            return;
        }

        // Black resets the orange that a promo call may have set earlier on this view.
        deliveryInfoTextView.setTextColor(beeBlackColor);
        float remainingSpendForFreeDelivery = brandCart.getRemainingSpendForFreeDelivery(coupon);
        final float freeDeliveryAmount = brandCart.getFreeDeliveryAmount(coupon);
        String infoText;
        // Zero remaining spend uses the unlocked template with only the colour. Otherwise the
        // formatted remaining amount is passed as the second argument after the colour.
        if (Utils.equals(remainingSpendForFreeDelivery, 0.0)) {
            infoText = String.format(Locale.getDefault(), freeDeliveryUnlockedHtml, hbOrangeHex);
        } else {
            infoText = String.format(Locale.getDefault(), remainingSpendForFreeDeliveryHtml, hbOrangeHex, Utils.formatPrice(remainingSpendForFreeDelivery));
        }

        int progress;
        // Example: a threshold of 40 with 10 left gives (40 - 10) / 40 * 100 = 75. A threshold of
        // zero or less is shown as complete at 100 instead of dividing by zero.
        if (freeDeliveryAmount > 0) {
            progress = (int) (((freeDeliveryAmount - remainingSpendForFreeDelivery) / freeDeliveryAmount) * 100);
        } else {
            progress = 100;
        }

        deliveryProgressBar.setMax(100);
        deliveryProgressBar.setProgress(progress);
        deliveryProgressBar.setVisibility(View.VISIBLE);
        deliveryInfoTextView.setText(TextUtils.isEmpty(infoText)? null: Html.fromHtml(infoText));
    }

    /**
     * After this call exactly one of the delivery block and the member banner is visible.
     */
    public void setDeliveryMemberBanner(boolean showBanner) {
        if (showBanner) {
            deliveryInfo.setVisibility(View.GONE);
            deliveryMemberBanner.setVisibility(View.VISIBLE);

        } else {
            deliveryInfo.setVisibility(View.VISIBLE);
            deliveryMemberBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the delivery section regardless of eligibility; a later showProgressToFreeDelivery
     * call whose checks pass shows it again.
     */
    public void hideDeliveryInfoSection() {
        deliveryInfoContainer.setVisibility(View.GONE);
    }

    public void setLearnMoreClickListener(View.OnClickListener listener) {
        beePointsHintView.setLearnMoreOnClickListener(listener);
    }

    /**
     * A count of zero hides the hint, and any other value, negative included, shows it. The count
     * is passed to the hint in both cases.
     */
    public void setBeePoints(int beePoint) {
        if (getContext() == null) {
            return;

        }

        beePointsHintView.setVisibility(beePoint == 0? View.GONE: View.VISIBLE);
        beePointsHintView.setBeePoint(beePoint);
    }
}
