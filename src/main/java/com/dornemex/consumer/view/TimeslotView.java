/*
 * Renders one cart row's timeslot in one of three states, which callers read back through getState
 * along with the brand, store and timing values kept from the last BrandCartData. The
 * four-argument setBrandCartData shows a select prompt unless a timing exists and the row is
 * selected; otherwise it defers to the three-argument form, which hands over to
 * setFoodBrandCartData whenever the session is in food mode. The food path reads the brand given
 * to setBrand, so that call belongs before it, and setBrandCartData(data, isFull) reuses the
 * coupon kept by the last three-argument call.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.PreorderUtil;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.DeliveryOption;

import java.util.List;
import java.util.Locale;

public class TimeslotView extends FrameLayout {

    /**
     * getState returns one of these: STATE_NONE when no time is chosen, STATE_SELECTED when one is
     * shown, and STATE_FULL when the shown slot is full.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_FULL = 2;

    @BindView(R.id.brand)
    TextView brandTextView;

    @BindView(R.id.timeslot)
    TextView timesloTextView;

    @BindView(R.id.price)
    TextView priceTextView;

    @BindView(R.id.select)
    TextView selectTextView;

    @BindView(R.id.separator)
    View separator;

    @BindString(R.string.food_pickup_cart_delivery_selected)
    String deliveryText;

    @BindString(R.string.food_pickup_cart_pickup_selected)
    String pickupText;

    @BindString(R.string.food_pickup_select_time)
    String textPickupIn;

    private String brandId;
    private String storeId;
    private int estimatedDeliveryTime;
    private boolean supportAsap;
    private boolean storeClosed;
    private int state;
    private BrandCartDeliveryTiming brandCartDeliveryTiming;
    /**
     * Read only by the food path. When it is null, the ASAP branches fall back to an upper-case
     * ASAP label.
     */
    @Nullable private Brand brand;
    private Coupon coupon;

    public TimeslotView(Context context) {
        this(context, null);
    }

    public TimeslotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeslotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true the item_timeslot views sit directly under this FrameLayout, so
        // binding against the returned view finds them.
        View view = LayoutInflater.from(context).inflate(R.layout.item_timeslot, this, true);
        ButterKnife.bind(this, view);
    }

    public void setBrand(@Nullable Brand brand) {
        this.brand = brand;
    }

    /**
     * Copies the row values even when it ends in the unselected state, so the getters still
     * reflect this data.
     */
    public void setBrandCartData(BrandCartData data, Coupon coupon, boolean isSelected, boolean isFull) {

        this.brandId = data.getBrandId();
        this.storeId = data.getStoreId();
        this.brandCartDeliveryTiming = data.getDelivery();
        this.storeClosed = data.isStoreClosed();
        this.supportAsap = data.isSupportAsap();
        this.estimatedDeliveryTime = data.getEstimatedDeliveryTime();

        brandTextView.setText(data.getBrandName());

        // A missing timing or an unselected row shows only the select prompt with STATE_NONE, and
        // on these paths the coupon is not stored.
        if (data.getDelivery() == null) {
            // Select state
            selectTextView.setVisibility(VISIBLE);
            priceTextView.setVisibility(GONE);
            timesloTextView.setVisibility(GONE);
            state = STATE_NONE;
        } else {
            if (!isSelected) {
                // Select state
                selectTextView.setVisibility(VISIBLE);
                priceTextView.setVisibility(GONE);
                timesloTextView.setVisibility(GONE);
                state = STATE_NONE;
            } else {
                // Delivery state
                setBrandCartData(data, coupon, isFull);
            }
        }
    }

    /**
     * Food sessions go to setFoodBrandCartData and return before the coupon is stored. The charge
     * and full handling below therefore apply only outside food mode, and there isFull is ignored.
     */
    public void setBrandCartData(BrandCartData data, Coupon coupon, boolean isFull) {

        if (Session.getInstance().isFood()) {
            setFoodBrandCartData(data);
            return;
        }
     
        this.coupon = coupon;
        this.brandId = data.getBrandId();
        this.storeId = data.getStoreId();
        this.brandCartDeliveryTiming = data.getDelivery();
        this.storeClosed = data.isStoreClosed();
        this.supportAsap = data.isSupportAsap();
        this.estimatedDeliveryTime = data.getEstimatedDeliveryTime();

        brandTextView.setText(data.getBrandName());

        if (brandCartDeliveryTiming == null) {
            // Select state
            selectTextView.setVisibility(VISIBLE);
            priceTextView.setVisibility(GONE);
            timesloTextView.setVisibility(GONE);
            state = STATE_NONE;
        } else {
            // Delivery state
            priceTextView.setVisibility(VISIBLE);

            // The charge depends on the coupon. A charge equal to zero shows the free label, and
            // any other value shows the formatted price.
            float deliveryCharge = data.getDeliveryCharge(coupon);
            if (Utils.equals(deliveryCharge, 0D)) {
                priceTextView.setText(R.string.label_free);
            } else {
                priceTextView.setText(Utils.formatPrice(deliveryCharge));
            }
            selectTextView.setVisibility(GONE);

            String timeslotText = DateUtils.formatDeliveryTime(getContext(), brandCartDeliveryTiming);
            // A full slot appends a separator and the full label to the formatted time and turns
            // it red. With slot text T, the row reads T, then " - ", then the full label.
            if (isFull) {
                state = STATE_FULL;
                timeslotText += " - " + getContext().getString(R.string.full);
                timesloTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.hb_red));
            } else {
                state = STATE_SELECTED;
                timesloTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
            }

            timesloTextView.setVisibility(VISIBLE);
            timesloTextView.setText(timeslotText);
        }
    }

    /**
     * Builds a two-line text: the first line says whether pickup or delivery was chosen, and the
     * second gives the time. The select view becomes an edit action, and the three branches below
     * are tried in order, each setting state itself.
     */
    public void setFoodBrandCartData(BrandCartData data) {
        this.brandId = data.getBrandId();
        this.storeId = data.getStoreId();
        this.brandCartDeliveryTiming = data.getDelivery();
        this.storeClosed = data.isStoreClosed();
        this.supportAsap = data.isSupportAsap();
        this.estimatedDeliveryTime = data.getEstimatedDeliveryTime();

        priceTextView.setVisibility(GONE);
        selectTextView.setText(R.string.edit);
        selectTextView.setVisibility(VISIBLE);

        brandTextView.setText(R.string.food_pickup_cart_option_header);
        brandTextView.setTypeface(null, Typeface.NORMAL);
        brandTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));

        StringBuilder builder;
        // cnc is true when ShippingMode.isCnCMode accepts the row's shipping mode. In every branch
        // it picks pickup wording over delivery wording.
        boolean cnc = ShippingMode.isCnCMode(data.getShippingMode());
        builder = new StringBuilder(cnc ? pickupText : deliveryText);

        builder.append(System.getProperty("line.separator"));

        // brand only supports ASAP: show its ASAP time, editable only when both modes are supported
        if (PreorderUtil.isBrandOnlySupportAsap(brand)) {
            // The edit action stays hidden unless the brand lists both delivery and CnC modes.
            selectTextView.setVisibility(GONE);

            if (brand != null) {
                List<ShippingMode> shippingModeList = brand.getShippingModeList();
                if (ShippingMode.isSupportDeliveryMode(shippingModeList) &&
                        ShippingMode.isSupportCnCMode(shippingModeList)) {
                    selectTextView.setVisibility(VISIBLE);
                }
                // For CnC, the pickup template is formatted with the brand's buffer time, so a
                // buffer of 15 fills the template with 15. For delivery, the brand's estimated
                // delivery time is rendered through the range_min string.
                builder.append(cnc ?
                        String.format(textPickupIn, brand.getBufferTime()) :
                        UIUtils.getMinsInInterval(getContext().getString(R.string.range_min), brand.getEstimatedDeliveryTime()));
            } else {
                builder.append(getContext().getString(R.string.asap).toUpperCase(Locale.getDefault()));
            }

            timesloTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
            timesloTextView.setVisibility(VISIBLE);
            timesloTextView.setText(builder);
            state = STATE_SELECTED;
            return;
        }

        // The row counts as unselected when a pre-order has no delivery day yet, or when an
        // immediate order's brand is closed in this shipping mode or has no ASAP support.
        String deliveryType = data.getDeliveryType();
        // no usable time chosen yet, show unselected
        if ((DeliveryOption.isPreOrder(deliveryType) && TextUtils.isEmpty(brandCartDeliveryTiming.getDeliveryDay()))
                || (!DeliveryOption.isPreOrder(deliveryType)
                && (brand.isClosedWithMode(data.getShippingMode()) || !brand.isSupportAsap()))) {
            // The select view is relabelled from edit to select, and STATE_NONE tells callers that
            // no time is chosen.
            builder.append(getContext().getString(R.string.food_pickup_cart_time_unselected));
            selectTextView.setText(R.string.select);
            priceTextView.setVisibility(GONE);
            timesloTextView.setVisibility(VISIBLE);
            timesloTextView.setText(builder);

            state = STATE_NONE;
            return;
        }

        // Immediate orders show the same brand-based ASAP time as the first branch. Pre-orders
        // format the stored timing: as a pickup time for CnC, or as a delivery window otherwise.
        if (!DeliveryOption.isPreOrder(deliveryType)) {
            if (brand != null) {
                builder.append(cnc ?
                        String.format(textPickupIn, brand.getBufferTime()) :
                        UIUtils.getMinsInInterval(getContext().getString(R.string.range_min), brand.getEstimatedDeliveryTime()));
            } else {
                builder.append(getContext().getString(R.string.asap).toUpperCase(Locale.getDefault()));
            }
        } else if (brandCartDeliveryTiming != null) {
            if (cnc) {
                builder.append(DateUtils.formatPickupTime(getContext(), brandCartDeliveryTiming.getDeliveryTime()));
            } else {
                builder.append(DateUtils.formatDeliveryTime(getContext(), brandCartDeliveryTiming));
            }
        }

        state = STATE_SELECTED;

        // The colour is reset here because the non-food path may have turned the same view red for
        // a full slot.
        timesloTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
        timesloTextView.setVisibility(VISIBLE);
        timesloTextView.setText(builder);
    }

    public void setBrandCartData(BrandCartData data, boolean isFull) {
        // Reuses the coupon from the last three-argument call outside food mode; before any such
        // call it is null.
        setBrandCartData(data, coupon, isFull);
    }

    public String getBrandId() {
        return brandId;
    }

    public String getStoreId() {
        return storeId;
    }

    public BrandCartDeliveryTiming getBrandCartDeliveryTiming() {
        return brandCartDeliveryTiming;
    }

    public int getState() {
        return state;
    }

    public void showSeparator(boolean show) {
        separator.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isSupportAsap() {
        return supportAsap;
    }

    public boolean isStoreClosed() {
        return storeClosed;
    }

    public int getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }
}
