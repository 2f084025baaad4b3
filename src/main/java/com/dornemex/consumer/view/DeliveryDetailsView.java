/*
 * A checkout form view that inflates its own layout and gathers timeslot rows per brand, the
 * address, phone, tax id and payment method, then checks them before an order goes ahead. Callers
 * add or refresh rows in timeslotsContainer, supply cart data through setCartData and the chosen
 * payment through renderPaymentMethodSection. isFormValid reads that stored state and the inputs,
 * and stops at the first failing check. For a failed check it shows an error dialog or scrolls to
 * the matching section, or both. Payment-edit taps reach the Listener only while payment selection
 * is enabled, and banner calls pass straight through to the banner view.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.viewstate.SumoBannerView;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.form.AddressForm;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.Validator;
import com.dornemex.consumer.util.PreorderUtil;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

public class DeliveryDetailsView extends LinearLayout {

    private static final String TAG = DeliveryDetailsView.class.getSimpleName();

    /**
     * Holds a mix of TimeslotView, OfflineTimeslotView and PickupDeliveryTimeslotView rows; the
     * update, separator and validation methods find their rows by checking each child's type.
     */
    @BindView(R.id.timeslots)
    ViewGroup timeslotsContainer;
    @BindView(R.id.phone)
    EditText phoneEditText;
    @BindView(R.id.address_section)
    AddressForm addressForm;
    @BindView(R.id.scrollview)
    ScrollView scrollView;
    @BindView(R.id.timeslot_section)
    ViewGroup timeslotSection;
    @BindView(R.id.substitute_header_text)
    TextView tvSubstituteHeader;
    @BindView(R.id.payment_text)
    TextView paymentMethodText;
    @BindView(R.id.payment_edit)
    TextView tvPaymentSelect;
    @BindView(R.id.payment_loading)
    ProgressBar paymentLoading;
    @BindView(R.id.payment_info)
    ViewGroup paymentInfoContainer;
    @BindView(R.id.image_timeslot)
    ImageView imageTimeslot;
    @BindView(R.id.tax_input_layout)
    RectangleTextInputLayout taxInputContainer;
    @BindView(R.id.edit_tax_id)
    EditText editTaxId;
    @BindView(R.id.phone_input_layout)
    RectangleTextInputLayout phoneTextInputLayout;
    @BindView(R.id.sumo_banner_view)
    SumoBannerView dorteDorBannerView;

    @BindView(R.id.address_section_container)
    ViewGroup addressSectionContainer;

    /**
     * Kept in step with tvPaymentSelect's visibility by setPaymentMethodSelectable, and checked
     * before a payment-edit tap is forwarded.
     */
    private boolean paymentMethodSelectable;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Listener listener;
    /**
     * When false, isFormValid skips the address form check entirely; it defaults to true.
     */
    private boolean checkAddress = true;
    /**
     * Read by validateTimeslots in laundry mode without a null check, so setCartData must have
     * been called before isFormValid runs for a laundry session.
     */
    private CartData cartData;
    /**
     * Recomputed each time a food row is added, so it reflects only the most recently added brand.
     */
    private boolean brandOnlySupportsAsap;
    /**
     * Written only by renderPaymentMethodSection; isFormValid treats a credit-card method with a
     * null device as no payment chosen.
     */
    private PaymentDevice paymentDevice;
    private String paymentMethod;

    public void setDorteDorBannerVisibility(boolean dorteDorBannerVisibility) {
        dorteDorBannerView.setVisibility(dorteDorBannerVisibility ? View.VISIBLE : View.GONE);
    }

    public DeliveryDetailsView(Context context) {
        super(context);
        inflateView();
    }

    public DeliveryDetailsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public DeliveryDetailsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DeliveryDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // ButterKnife fills the @BindView fields here, after a constructor has already inflated
        // delivery_details_view under this view; until this runs, every bound field is null.
        ButterKnife.bind(this);
    }

    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and no
        // separate root is returned for use.
        inflater.inflate(R.layout.delivery_details_view, this, true);
    }

    public void showSubstituteDescription(boolean show) {
        tvSubstituteHeader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Clear out previously set timeslots.
     */
    public void clearTimeSlots() {
        timeslotsContainer.removeAllViews();
    }

    public void hideTimeSlotsSection() {
        timeslotSection.setVisibility(View.GONE);
    }



    public void addTimeSlotViewForBrand(BrandCartData brandCartData, Coupon coupon, OnClickListener onClickListener) {
        // The count is taken before adding so the new row knows if it is the first. With the
        // separator call below, one row shows a separator. With three rows, rows 0 and 1 show one
        // and the last row does not.
        int count = timeslotsContainer.getChildCount();
        // Runs before addView, so it switches on the separator of the row that was last until now.
        showLastSeparator();

        TimeslotView timeslotView = new TimeslotView(getContext());
        timeslotView.setBrandCartData(brandCartData, coupon, false);
        timeslotView.setOnClickListener(onClickListener);
        timeslotView.showSeparator(count == 0);
        timeslotsContainer.addView(timeslotView);
    }


    public void addFoodTimeSlotViewForBrand(Brand brand,
                                            BrandCartData brandCartData,
                                            Coupon coupon,
                                            OnClickListener onClickListener) {
        TimeslotView timeslotView = new TimeslotView(getContext());
        timeslotView.setBrand(brand);
        timeslotView.setBrandCartData(brandCartData, coupon, false);
        List<ShippingMode> shippingModeList = brand.getShippingModeList();
        brandOnlySupportsAsap = PreorderUtil.isBrandOnlySupportAsap(brand);
        // A row is made untappable when the brand is ASAP-only and lacks pickup or delivery
        // support, leaving nothing to change. Example: an ASAP-only, delivery-only brand gets a
        // null listener. An ASAP-only brand with both modes keeps the listener so the user can
        // switch mode.
        if (brandOnlySupportsAsap && (!ShippingMode.isSupportCnCMode(shippingModeList)
                || !ShippingMode.isSupportDeliveryMode(shippingModeList))) {
            timeslotView.setOnClickListener(null);
        } else {
            timeslotView.setOnClickListener(onClickListener);
        }
        // Food rows never show a separator, and this path does not touch the previous row's
        // separator either.
        timeslotView.showSeparator(false);
        timeslotsContainer.addView(timeslotView);
    }

    public void addOfflineTimeSlotViewForBrand(Brand brand) {
        showLastSeparator();
        OfflineTimeslotView offlineTimeSlotView = new OfflineTimeslotView(getContext());
        offlineTimeSlotView.setTitle(R.string.self_collect);
        // The brand name is formatted into the localized collect-point template.
        String desc = String.format(
                getContext().getString(R.string.habitat_restaurant_collect_point), brand.getName());
        offlineTimeSlotView.setDescription(desc);
        offlineTimeSlotView.showSeparator(false);
        timeslotsContainer.addView(offlineTimeSlotView);
        // The address icon replaces the timeslot icon only when this offline row is the
        // container's only child.
        if (timeslotsContainer.getChildCount() == 1) {
            imageTimeslot.setImageResource(R.drawable.ic_address);
        }

    }

    public void updateTimeSlotViewForBrand(@NonNull BrandCartData brandCartData) {
        // Passes a null brand, so the matching row keeps whatever brand it already had.
        updateTimeSlotViewForBrand(null, brandCartData);
    }

    public void updateTimeSlotViewForBrand(Brand brand, @NonNull BrandCartData brandCartData) {
        // The parameter is marked @NonNull but is still checked. A null value or an empty brand id
        // is logged, and the method returns without changing any row.
        if (null == brandCartData || TextUtils.isEmpty(brandCartData.getBrandId())) {
            LogUtils.e(TAG, brandCartData == null ? "[updateTimeSlotViewForBrand] brandCartData is null!" : "[updateTimeSlotViewForBrand] brandCartData id is null!");
            return;
        }

        int count = timeslotsContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View timeslotView = timeslotsContainer.getChildAt(index);
            // Only TimeslotView rows are compared by brand id; the break means only the first
            // match is refreshed, through the overload that takes no coupon.
            if ((timeslotView instanceof TimeslotView) && brandCartData.getBrandId().equals(((TimeslotView) timeslotView).getBrandId())) {
                if (null != brand) {
                    ((TimeslotView) timeslotView).setBrand(brand);
                }
                ((TimeslotView) timeslotView).setBrandCartData(brandCartData,  false);
                break;
            }
        }
    }

    public void updatePickupDeliveryTimeSlotView(BrandCartDeliveryTiming pickupShipping, BrandCartDeliveryTiming deliveryShipping) {
        int count = timeslotsContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View timeslotView = timeslotsContainer.getChildAt(index);
            // No break here: every pickup-delivery row in the container receives both timings.
            if (timeslotView instanceof PickupDeliveryTimeslotView) {
                ((PickupDeliveryTimeslotView)timeslotView).setPickupTime(pickupShipping);
                ((PickupDeliveryTimeslotView)timeslotView).setDeliveryTime(deliveryShipping);
            }
        }
    }

    public void addTimeSlotViewForBrand(BrandCartData brandCartData, Coupon coupon, boolean coldChainEnabled, boolean expressDefault, Brand brand, OnClickListener onClickListener) {
        // Switches on the previous row's separator but sets none on the new row.
        showLastSeparator();
        TimeslotView timeslotView = new TimeslotView(getContext());
        timeslotView.setBrandCartData(brandCartData, coupon, coldChainEnabled, expressDefault);
        timeslotView.setOnClickListener(onClickListener);
        timeslotsContainer.addView(timeslotView);
    }

    public void addPickUpDeliveryTimeslotView(BrandCartDeliveryTiming pickupTiming, BrandCartDeliveryTiming deliveryTiming, PickupDeliveryTimeslotView.Listener listener) {
        PickupDeliveryTimeslotView pickupDeliveryTimeslotView = new PickupDeliveryTimeslotView(getContext());
        pickupDeliveryTimeslotView.setPickupTime(pickupTiming);
        pickupDeliveryTimeslotView.setDeliveryTime(deliveryTiming);
        pickupDeliveryTimeslotView.setListener(listener);
        // No separator handling for this row type, and showLastSeparator skips it later because it
        // is not a TimeslotView.
        timeslotsContainer.addView(pickupDeliveryTimeslotView);
    }

    /**
     * Utility method to show separator in the last TimeslotView in timeslotsContainer.
     */
    private void showLastSeparator() {
        int count = timeslotsContainer.getChildCount();
        TimeslotView lastTimeslotView;
        // The separator is changed only when the last child is a TimeslotView; offline or
        // pickup-delivery rows at the end are left alone.
        if (count > 0 && timeslotsContainer.getChildAt(count-1) instanceof TimeslotView) {
            lastTimeslotView = (TimeslotView) timeslotsContainer.getChildAt(count-1);
            if (lastTimeslotView != null) {
                lastTimeslotView.showSeparator(true);
            }
        }
    }

    public void setPhone(String phone) {
        phoneEditText.setText(phone);
    }

    public String getPhone() {
        return phoneEditText.getText().toString();
    }

    public void setNote(String note) {
        addressForm.setNote(note);
    }

    public String getNote() {
        return addressForm.getNote();
    }

    public void setAddress2(String address2) {
        addressForm.setAddress2(address2);
    }

    public String getAddress2() {
        return addressForm.getAddress2();
    }

    //Note: if there are any issues with address form or phone, scroll to respective input
    public void scrollToAddressSection() {
        // Scrolls unconditionally, whereas the phone variant below scrolls only when the field is
        // not already on screen.
        scrollView.smoothScrollTo(0, getScrollOffset(addressForm, scrollView));
    }
    public void scrollToPhoneSection() {
        if (!isVisibleInScrollView(scrollView, phoneEditText)) {
            scrollView.smoothScrollTo(0, getScrollOffset(phoneEditText, scrollView));
        }
    }

    public void scrollToPaymentSection() {
        scrollView.smoothScrollTo(0, getScrollOffset(paymentMethodText, scrollView));
    }
    public void scrollToTaxSection() {
        scrollView.smoothScrollTo(0, getScrollOffset(editTaxId, scrollView));
    }

    public void setCheckAddress(boolean checkAddress) {
        this.checkAddress = checkAddress;
    }

    private boolean validateTimeslots(){
        boolean failed;
        // Timeslot rules depend on the session's vertical: laundry, food, or the default branch.
        // Each failure shows its own error dialog, and none of these branches scroll.
        if (Session.getInstance().isLaundry()) {
            BrandCartData brandCartData = cartData.getFirstBrandCart();
            // Laundry needs both a pickup and a delivery on the first brand cart; other brand
            // carts are not checked.
            failed = (brandCartData.getPickup() == null || brandCartData.getDelivery() == null);
            if (failed) {
                DialogUtils.showErrorDialog(getContext(), R.string.error_choose_laundry_timeslot, null);
                return false;
            }
        } else if(Session.getInstance().isFood()){
            // Food passes only if every TimeslotView has state 1. Other row types are ignored, and
            // an empty container passes.
            for ( int i=0; i < timeslotsContainer.getChildCount(); i++) {
                if ( timeslotsContainer.getChildAt(i) instanceof TimeslotView ) {
                    int state = ((TimeslotView)timeslotsContainer.getChildAt(i)).getState();
                    //Every timeslot must be selected
                    if (state != 1) {
                        DialogUtils.showErrorDialog(getContext(), R.string.error_choose_timeslot, null);
                        return false;
                    }
                }
            }
            return true;
        } else {
            boolean bempty = false;
            boolean binvalid = false;

            // In the default branch an empty container counts as no selection. Scanning stops at
            // the first TimeslotView whose timing is null or whose state is 0 or 2. A container
            // with no TimeslotView children passes.
            if (timeslotsContainer.getChildCount() > 0) {
                for ( int i=0; i < timeslotsContainer.getChildCount(); i++) {
                    if ( timeslotsContainer.getChildAt(i) instanceof TimeslotView ) {
                        TimeslotView tv = (TimeslotView)timeslotsContainer.getChildAt(i);
                        if ( tv.getBrandCartDeliveryTiming() == null){
                            bempty = true;
                            break;
                        } else if ( tv.getState() == 0) {
                            bempty = true;
                            break;
                        } else if ( tv.getState() == 2) {
                            binvalid = true;
                            break;
                        }
                    }
                }
            } else {
                bempty = true;
            }
            // The no-selection error is checked first, but the scan breaks on the first problem it
            // finds, so at most one of these flags is ever set.
            if ( bempty) {
                DialogUtils.showErrorDialog(getContext(), R.string.error_choose_timeslot, null);
                return false;
            } else if ( binvalid ) {
                DialogUtils.showErrorDialog(getContext(), R.string.error_time_slot_invalidated, null);
                return false;
            }
        }
        return true;
    }
    public boolean isFormValid() {
        // Checks run in a fixed order: timeslots, address, phone present, phone format, payment,
        // then tax id. The method returns at the first failure, so only one section is reported
        // per call.
        if (!validateTimeslots()) {
            return false;
        }
        String phone = phoneEditText.getText().toString();

        // The address is skipped when checkAddress is false; on failure the view scrolls to the
        // address form, and the form's own validate handles any message.
        if (checkAddress && null != addressForm && !addressForm.validate()) {
            scrollToAddressSection();
            return false;
        }

        if (!Validator.validateNotEmpty(phone, getContext().getString(R.string.error_phone_number_is_not_valid), phoneTextInputLayout)) {
            scrollToPhoneSection();
            return false;
        }

        // The phone format is checked against the session's current country code, not the
        // address's country.
        if (!Validator.validatePhoneNumber(phone, Session.getInstance().getCurrentCountryCode(), phoneTextInputLayout)) {
            scrollToPhoneSection();
            return false;
        }
        // Counts as unselected when the method is empty, or when it is a credit card with no
        // stored device.
        if (TextUtils.isEmpty(paymentMethod) ||
                (PaymentUtils.isCreditCard(paymentMethod) && paymentDevice == null)){
            //payment method hasnt selected
            DialogUtils.showErrorDialog(getContext(), R.string.error_choose_payment_method, null);
            scrollToPaymentSection();
            return false;
        }

        String taxId = editTaxId.getText().toString();
        // The tax id is validated whether or not taxInputContainer is visible.
        if (!Validator.validateTaxNumber(taxId, taxInputContainer)) {
            scrollToTaxSection();
            return false;
        }
        return true;
    }

    private boolean isVisibleInScrollView(ScrollView scrollView, View childView)
    {
        Rect scrollViewHitRect = new Rect();
        scrollView.getHitRect(scrollViewHitRect);
        // The rect is only a buffer: getLocalVisibleRect overwrites it and returns true if any
        // part of childView is currently shown.
        return childView.getLocalVisibleRect(scrollViewHitRect);
    }

    /**
     * Adds up getTop from targetView through each parent until scrollViewContainer, which adds 0.
     * Example: a field at top 40 inside a section at top 300 inside a content child at top 0 gives
     * 340. If the chain ends before the container, the sum so far is returned.
     */
    private int getScrollOffset(View targetView, ViewGroup scrollViewContainer) {
        if (targetView == scrollViewContainer) {
            return 0;
        }
        else if (!(targetView.getParent() instanceof ViewGroup)) {
            return 0;
        } else {
            ViewGroup parent = (ViewGroup) targetView.getParent();
            return targetView.getTop() + getScrollOffset(parent, scrollViewContainer);
        }
    }

    public void showPaymentMethodLoading() {
        paymentLoading.setVisibility(VISIBLE);
        // Loading turns selection off, and dismissing the spinner does not turn it back on; the
        // caller must call setPaymentMethodSelectable(true).
        setPaymentMethodSelectable(false);
    }

    public void dimissPaymentMethodLoading() {
        paymentLoading.setVisibility(GONE);
    }
    public void setPaymentMethodSelectable(boolean selectable) {
        tvPaymentSelect.setVisibility(selectable ? VISIBLE : GONE);
        this.paymentMethodSelectable = selectable;
    }

    public boolean isPaymentMethodSelectable() {
        return paymentMethodSelectable;
    }

    public void showStripePaymentInfo(boolean show) {
        paymentInfoContainer.setVisibility(show? VISIBLE : GONE);
    }

    public void setAddress(Address address){
        addressForm.init(address);
        // The address must be non-null. Only a Taiwan address shows the tax field and pre-fills
        // it. Other countries only hide the field, leaving any text already typed in it.
        if (CountryUtils.TAIWAN.getCountryCode().equals(address.getCountryCode())){
            taxInputContainer.setVisibility(VISIBLE);
            setTaxId(address);
        } else {
            taxInputContainer.setVisibility(GONE);
        }
    }

    public void showBrandMapForm(Brand brand) {
        addressForm.setBrandMap(brand);
        addressForm.showBrandMap();
    }

    public void showAddressForm() {
        addressForm.showAddressDetail();
    }

    public void showAddressFormContainer(boolean show) {
        addressSectionContainer.setVisibility(show? VISIBLE : GONE);
    }

    private void setTaxId(Address address) {
        String company = address.getCompany();
        if (TextUtils.isEmpty(company)){
            return;
        }
        // The tax id is taken as the last space-separated word of the company field, matching
        // what updateCompanyWithTaxId appends. Example: "Acme 12345678" fills "12345678". A
        // one-word company leaves the field unchanged.
        String[] split = company.split(" ");
        if (split.length > 1){
            String taxId = split[split.length - 1];
            editTaxId.setText(taxId);
        }

    }

    public void updateAddressBasedOnForm(Address address) {
        if (addressForm == null) return;
        addressForm.updateAddressBasedOnForm(address);
        // Runs after the form has copied its values into the address, so the tax id is appended to
        // the company value the form just wrote.
        updateCompanyWithTaxId(address);
    }

    private void updateCompanyWithTaxId(Address address) {
        String taxId = editTaxId.getText().toString();
        String company =  address.getCompany();
        // With no company the tax id becomes the whole company. Otherwise it is appended after a
        // space unless already present. Example: "Acme" with tax id "123" gives "Acme 123", and a
        // second call leaves "Acme 123" unchanged. An empty tax id leaves an existing company
        // unchanged, since every string contains "".
        if (company == null){
            address.setCompany(taxId);
        }else {
            if (!company.contains(taxId)){
                address.setCompany(company + " " + taxId);
            }
        }
    }

    public void setCartData(CartData cartData) {
        this.cartData = cartData;
    }

    public void setAddressListener(AddressForm.AddressListener listener) {
        if (addressForm == null) return;

        addressForm.setAddressListener(listener);
    }
    public void showDorteDorBannerLoadingView() {
        dorteDorBannerView.loading();
    }

    public void hideDorteDorBannerLoadingView() {
        dorteDorBannerView.finish();
    }

    public void refreshBannerView(SumoViewStateData stateData, boolean hideDorteDorView) {
        dorteDorBannerView.bindData(stateData, hideDorteDorView);
    }

    public void onDorteDorBannerError() {
        dorteDorBannerView.error();
    }

    public boolean validateCheckout() {
        return dorteDorBannerView.validateCheckout();
    }

    @OnClick({R.id.payment_edit})
    void onClickPaymentMethodSelection() {
        // Taps are dropped while selection is disabled, such as during payment loading.
        if (!isPaymentMethodSelectable())  return;

        if (listener!= null) {
            listener.onEditPaymentMethod();
        }
    }

    public void renderPaymentMethodSection(String paymentMethod, PaymentDevice paymentDevice, SumoViewStateData stateData) {
        // Both values are stored before any branch runs, so isFormValid sees them even when no
        // branch matches; an unrecognised method leaves the previous payment text on screen.
        this.paymentMethod = paymentMethod;
        this.paymentDevice = paymentDevice;
        if (PaymentUtils.isDorteDor(paymentMethod)) {
            showDorteDorPayment(stateData);

        } else if (PaymentUtils.isCreditCard(paymentMethod)) {
            showCreditCardPayment(paymentDevice);
        } else if (PaymentUtils.isCashOnDelivery(paymentMethod)) {
            showPaymentWithIcon(R.drawable.ic_cod_dark, getContext().getString(R.string.cash_on_delivery));
        } else if (PaymentUtils.isAndroidPay(paymentMethod)) {
            showPaymentWithIcon(R.drawable.android_pay_logo, getContext().getString(R.string.android_pay));
        } else if (PaymentUtils.isCorporateCredit(paymentMethod)) {
            showPaymentWithIcon(R.drawable.ic_cc_dark, getContext().getString(R.string.corporate_credit_card));
        }
    }

    private void showDorteDorPayment(SumoViewStateData stateData) {
        if (stateData != null) {
            setDorteDorPaymentText(stateData);
        }else {
            // Without state data only the select prompt is set; paymentMethodText keeps its
            // previous content.
            tvPaymentSelect.setText(R.string.select);
        }
    }

    private void showCreditCardPayment(PaymentDevice paymentDevice) {
        if (paymentDevice != null) {
            setCreditCardPaymentText(paymentDevice);
        }else {
            // Without a device the label is cleared, and isFormValid will report that no payment
            // was chosen.
            tvPaymentSelect.setText(R.string.select);
            paymentMethodText.setText("");
        }
    }

    private void setDorteDorPaymentText(SumoViewStateData stateData) {
        // The leading "$" is a placeholder that the image span over index 0 to 1 replaces with the
        // icon; the following space separates icon and label.
        ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.ic_bee_pay);

        // The " - " and formatted balance suffix is added only when an account is present;
        // otherwise the label is just the icon and name.
        String dorteDorText = stateData != null && stateData.getAccount() != null ?
                " - " + Utils.formatPrice(stateData.getAccount().getBalance()) : "";
        String text = "$ " + getContext().getString(R.string.dortedor) + dorteDorText;
        SpannableString ssb = new SpannableString(text);
        ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        paymentMethodText.setText(ssb);
    }

    private void setCreditCardPaymentText(PaymentDevice paymentDevice) {
        @DrawableRes int resId = ResourceUtils.getCreditCardResId(paymentDevice.getDeviceTypeName());
        String text = "$ " + "\u2022\u2022\u2022\u2022 " + paymentDevice.getAccountMask();
        // A resource id of 0 means no icon for this card type, so the fallback text leaves out the
        // "$ " placeholder rather than showing a bare "$".
        if (resId != 0) {
            ImageSpan imageSpan = new ImageSpan(getContext(), resId);
            SpannableString ssb = new SpannableString(text);
            ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            paymentMethodText.setText(ssb);
        } else {
            paymentMethodText.setText("\u2022\u2022\u2022\u2022 " + paymentDevice.getAccountMask());
        }

    }

    private void showPaymentWithIcon(@DrawableRes int resId, String method) {
        String text = "$ " + method;
        // Same icon-or-plain pattern as the credit card text: with id 0 only the method name is
        // shown.
        if (resId != 0) {
            ImageSpan imageSpan = new ImageSpan(getContext(), resId);
            SpannableString ssb = new SpannableString(text);
            ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            paymentMethodText.setText(ssb);
        } else {
            paymentMethodText.setText(method);
        }
    }

    /**
     * Callback for payment-edit taps, fired only when a listener is set and payment selection is
     * enabled.
     */
    public static interface Listener {
        void onEditPaymentMethod();
    }
}
