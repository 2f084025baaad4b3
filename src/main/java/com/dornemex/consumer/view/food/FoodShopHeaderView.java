/*
 * Header for a food shop screen that shows the shop banner, name, description and a tappable
 * delivery info section, plus an optional group order area. The constructor inflates the layout
 * and reads whether group order is shown, and onFinishInflate binds the views and applies that
 * flag. setBrand stores the brand that the banner failure handler and setDeliveryOption use later.
 * setDeliveryOption picks pre-order text, using isPreOrderRequired, or ASAP text from
 * setAsapDeliveryInfo. Callers wire clicks through setListener and
 * setOnDeliveryPreferenceClickListener, and fade parts of the header with setTextAlpha and
 * setBackgroundAlpha.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.consumer.R;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.image.ImageHandlerV2;

public class FoodShopHeaderView extends FrameLayout {
    @BindView(R.id.group_order_container)
    ViewGroup groupOrderContainer;
    @BindView(R.id.food_shop_image)
    ImageView foodShopImage;
    @BindView(R.id.food_shop_info_layout)
    LinearLayout foodShopInfoLayout;
    @BindView(R.id.food_shop_delivery_info_section)
    ViewGroup foodShopDeliveryInfoSection;
    @BindView(R.id.food_shop_description)
    TextView foodShopDescription;
    @BindView(R.id.food_shop_name)
    TextView foodShopName;
    @BindView(R.id.food_shop_delivery_info_progress_bar)
    ProgressBar getFoodShopDeliveryInfoProgressBar;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.food_shop_delivery_info_arrow)
    View foodShopDeliveryInfoArrow;
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.food_shop_delivery_info)
    TextView foodShopDeliveryInfo;
    @BindString(R.string.store_status_closed)
    String closedString;
    @BindString(R.string.range_min)
    String rangeInMin;
    @BindString(R.string.opens)
    String opens;
    @BindString(R.string.set_delivery_timeslot_btn_title)
    String setDeliveryTimeslotBtnTitle;
    @BindString(R.string.food_pickup_set_time)
    String setPickupTimeBtnTitle;
    @BindString(R.string.food_pickup_time_opened)
    String textPickupIn;
    @BindString(R.string.food_pickup_restaurant_daytime)
    String textPickupDayTime;
    @BindString(R.string.food_pickup_restaurant_datetime)
    String textPickupDateTime;
    /**
     * Last non-null brand passed to setBrand. While it is null, setDeliveryOption skips its ASAP
     * branch and the banner failure handler skips its colour fallback.
     */
    @Nullable
    private Brand brand;
    /**
     * Read in the constructor and applied in onFinishInflate, so it must be set before binding
     * runs.
     */
    private boolean groupOrderVisible;
    private Listener listener;

    public FoodShopHeaderView(Context context) {
        this(context, null);
    }

    public FoodShopHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodShopHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_food_shop_header, this);

        // Views built in code have no attributes, so group order stays hidden. They get no
        // onFinishInflate call either, so it is run here to bind the views.
        if (attrs == null) {
            onFinishInflate();
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FoodShopHeaderView, defStyleAttr, 0);
        // Reads index 0 of the FoodShopHeaderView styleable; if the attribute is absent, the group
        // order area stays hidden.
        groupOrderVisible = a.getBoolean(0, false);
        a.recycle();
    }

    public interface Listener {
        void onClickInviteFriends();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        // The mask follows the group order container, so both appear or disappear together.
        if (groupOrderVisible) {
            groupOrderContainer.setVisibility(VISIBLE);
            mask.setVisibility(VISIBLE);
        } else {
            groupOrderContainer.setVisibility(GONE);
            mask.setVisibility(GONE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBrand(@Nullable Brand brand) {
        // A null brand is ignored, which leaves both the shown brand and the stored field
        // unchanged.
        if (brand == null) {
            return;
        }
        this.brand = brand;
        setFoodShopImage(brand.getSlug());
        foodShopName.setText(brand.getName());
        String description = brand.getDescription();
        foodShopDescription.setText(description);
    }

    /**
     * Shows a dining voucher instead of a brand. The delivery section and description become
     * invisible but keep their space. The stored brand is not touched, so a failed banner load
     * still uses any brand set earlier.
     */
    public void setVoucherInfo(DiningVoucher voucher) {
        setFoodShopImage(voucher.getBrandSlug());
        foodShopName.setText(voucher.getBrandName());
        foodShopDescription.setText(R.string.dine_in_voucher_desc);

        foodShopDeliveryInfoSection.setVisibility(INVISIBLE);
        description.setVisibility(INVISIBLE);
    }

    /**
     * Both listener callbacks return false, so the image loader still applies its normal result or
     * error handling to foodShopImage.
     */
    private void setFoodShopImage(String slug) {
        ImageHandlerV2.getInstance().with(getContext())
                .loadStoreBanner(slug, R.drawable.placeholder)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // On failure the whole header background takes the brand colour, parsed
                        // from hex, with hb_yellow as the fallback.
                        if (brand != null) {
                            setBackgroundColor(UIUtils.parseHexColor(getContext(), brand.getBrandColor(), R.color.hb_yellow));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(foodShopImage);

    }
    /**
     * Closed brands show the closed text or the opens template. Open brands in offline mode show a
     * minutes range built from buffer time. Other open brands show the pickup-in template with
     * buffer time in CnC modes, or else a minutes range from estimated delivery time.
     */
    public void setAsapDeliveryInfo(Brand brand, DeliveryOption deliveryOption) {
        boolean hasCnCMode = ShippingMode.isCnCMode(deliveryOption.getShippingMode());

        if (brand.isClosedWithMode(deliveryOption.getShippingMode())) {
            // A missing or empty opening time falls back to the plain closed text.
            if (TextUtils.isEmpty(brand.getOpensAt())) {
                foodShopDeliveryInfo.setText(closedString);
            } else {
                foodShopDeliveryInfo.setText(String.format(opens,
                        DateUtils.formatPickupTime(getContext(), brand.getOpensAt())));
            }
        } else {
            if (ShippingMode.isOfflineMode(deliveryOption.getShippingMode())) {
                foodShopDeliveryInfo.setText(UIUtils.getMinsInInterval(rangeInMin, brand.getBufferTime()));
            } else {

                foodShopDeliveryInfo.setText(hasCnCMode ?
                    String.format(textPickupIn, brand.getBufferTime()) :
                    UIUtils.getMinsInInterval(rangeInMin, brand.getEstimatedDeliveryTime()));
            }
        }
    }

    public void showDeliveryInfoLoadingView() {
        UIUtils.setBackgroundResKeepPadding(foodShopDeliveryInfoSection,
                R.drawable.slightly_round_border_white);
        getFoodShopDeliveryInfoProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.MULTIPLY);
        getFoodShopDeliveryInfoProgressBar.setVisibility(VISIBLE);
    }

    /**
     * Only the spinner is hidden; the white border set by showDeliveryInfoLoadingView stays.
     */
    public void dismissDeliveryInfoLoadingView() {
        getFoodShopDeliveryInfoProgressBar.setVisibility(GONE);
    }

    /**
     * Example: a CnC option for a brand that supports pre-order but not ASAP, with no timing
     * chosen, makes hasPreOrderRequired true. The arrow shows, the background turns algae green
     * and the text asks for a pickup time.
     */
    public void setDeliveryOption(DeliveryOption option) {
        boolean hasPreOrderRequired = isPreOrderRequired(brand, option);

        if (option.isPreOrder() || hasPreOrderRequired) {
            foodShopDeliveryInfoArrow.setVisibility(VISIBLE);
            if (option.getDeliveryTiming() == null) {
                UIUtils.setBackgroundResKeepPadding(foodShopDeliveryInfoSection,
                        R.drawable.bg_corner_round_rectangle_algae_green);
                foodShopDeliveryInfo.setText(hasPreOrderRequired ? setPickupTimeBtnTitle : setDeliveryTimeslotBtnTitle);
            } else {
                UIUtils.setBackgroundResKeepPadding(foodShopDeliveryInfoSection,
                        R.drawable.slightly_round_border_white);
                if (hasPreOrderRequired) {
                    // Pickups today or tomorrow use the day-time template and later days the
                    // date-time template; both receive the formatted pickup time.
                    String textPickup = DateUtils.isTodayOrTomorrow(
                            option.getDeliveryTiming().getDeliveryDay()) ?
                            textPickupDayTime :
                            textPickupDateTime;
                    foodShopDeliveryInfo.setText(String.format(textPickup,
                            DateUtils.formatPickupTime(getContext(),
                            option.getDeliveryTiming().getDeliveryTime())));
                } else {
                    foodShopDeliveryInfo.setText(DateUtils.formatDeliveryTime(getContext(),
                            option.getDeliveryTiming()));
                }
            }
        } else {
            // Without a stored brand, the arrow, background and text keep their previous state.
            if (brand == null) {
                return;
            }

            // The arrow appears only for brands that support pre-order outside offline mode. When
            // it is hidden, the background is not reset.
            if (brand.isSupportPreorder() && !ShippingMode.isOfflineMode(option.getShippingMode())) {
                foodShopDeliveryInfoArrow.setVisibility(VISIBLE);
                UIUtils.setBackgroundResKeepPadding(foodShopDeliveryInfoSection,
                        R.drawable.slightly_round_border_white);

            } else {
                foodShopDeliveryInfoArrow.setVisibility(GONE);
            }
            setAsapDeliveryInfo(brand, option);
        }
    }

    /**
     * True only for a non-null brand in a CnC mode that supports pre-order, and only when ASAP is
     * ruled out: the option is already a pre-order, the brand lacks ASAP support, or it is
     * officially closed.
     */
    private boolean isPreOrderRequired(Brand brand, DeliveryOption option) {
        boolean hasCnCMode = ShippingMode.isCnCMode(option.getShippingMode());
        return brand != null && hasCnCMode && brand.isSupportPreorder()
                && (option.isPreOrder() || !brand.isSupportAsap() || brand.isOfficialClosed());
    }

    public void setOnDeliveryPreferenceClickListener(View.OnClickListener onDeliveryPreferenceClickListener) {
        foodShopDeliveryInfoSection.setOnClickListener(onDeliveryPreferenceClickListener);
    }

    public void setTextAlpha(float textAlpha) {
        // Skipped while the layout field is null, that is, before binding or after the bindings
        // are cleared.
        if (foodShopInfoLayout != null) {
            foodShopInfoLayout.setAlpha(textAlpha);
        }
    }

    public void hideDescription() {
        description.setVisibility(GONE);
    }

    public void setBackgroundAlpha(float backgroundAlpha) {
        mask.setAlpha(backgroundAlpha);
    }

    @OnClick(R.id.invite_friends)
    void inviteFriends() {
        // Taps are dropped when no listener has been set.
        if (listener != null) {
            listener.onClickInviteFriends();
        }
    }
}
