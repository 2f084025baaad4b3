/*
 * Shows the receipt screen after checkout, using order data passed in through the arguments bundle
 * that newInstance builds and readArguments reads back. onViewCreated binds the views, fills in
 * the thank-you block (the loyalty or the plain variant) and then asks for the user's last order
 * and its auto-debit details off the main thread. When that stream ends, whether with a value,
 * with nothing or with an error, showReceipt fills in the address and the timeslot or pickup rows.
 * The lastOrder field it may read is set partway through that stream. The back action and the
 * order-details button both open the home screen on a chosen tab.
 */
package com.dornemex.consumer.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dornemex.consumer.ui.main.MainActivity;
import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.responses.AutoDebitOrderInfo;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.TopUpUtils;
import com.dornemex.consumer.dortedor.errors.Errors;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.AddressPickupDeliveryTimeslotView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.Timeslot;
import com.dornemex.core.network.response.CartCalculateResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DisplayReceiptFragment extends BaseFragment {

    private static final String ADDRESS_ARG = "ADDRESS_ARG";
    private static final String CART_CALCULATE_RESPONSE = "CART_CALCULATE_RESPONSE";
    private static final String FOOD_BRAND = "FOOD_BRAND";
    private static final String LOYALTY_ENABLED = "LOYALTY_ENABLED";
    private static final String CART_DATA = "CART_DATA";

    /**
     * Packs every input into the arguments bundle so the fragment can be rebuilt from it. The
     * cart-list key is a literal that must match the one readArguments uses.
     */
    public static DisplayReceiptFragment newInstance(Address address, CartData data, ArrayList<BrandCartData> brandCartDataList, CartCalculateResponse cartCalculateResponse, Brand foodBrand, boolean loyaltyEnabled) {
        DisplayReceiptFragment displayReceiptFragment = new DisplayReceiptFragment();
        Bundle args = new Bundle();
        args.putParcelable(ADDRESS_ARG, address);
        args.putParcelable(CART_DATA, data);
        args.putParcelableArrayList("BRAND_CART_LIST_ARG", brandCartDataList);
        args.putParcelable(CART_CALCULATE_RESPONSE, cartCalculateResponse);
        args.putParcelable(FOOD_BRAND, foodBrand);
        args.putBoolean(LOYALTY_ENABLED, loyaltyEnabled);
        displayReceiptFragment.setArguments(args);
        return displayReceiptFragment;
    }

    private Unbinder unbinder;
    private Address deliveryAddress;
    /**
     * Assumed non-null by updateAddressText, addTimeslotViews and addPickupDeliveryView, which
     * call methods on it directly; only loadAutoDebitInfo checks it for null.
     */
    private List<BrandCartData> brandCartList;
    private CartData cartData;
    private CartCalculateResponse cartCalculateResponse;
    private Brand foodBrand;
    private boolean loyaltyEnabled;

    @BindView(R.id.thank_container)
    ViewGroup thankContainer;
    @BindView(R.id.order_info_container)
    ViewGroup orderInfoLinearLayout;
    @BindView(R.id.cont_name_timeslots)
    ViewGroup contNameTimeslots;
    @BindView(R.id.address_container)
    ViewGroup addressContainer;
    @BindView(R.id.thank_name)
    TextView thankNameTextView;
    @BindView(R.id.message)
    TextView messageTextView;
    @BindView(R.id.subtotal)
    TextView tvSubtotal;
    @BindView(R.id.coupon)
    TextView tvCoupon;
    @BindView(R.id.delivery)
    TextView tvDeliveryFee;
    @BindView(R.id.fees)
    TextView tvConciergeFee;
    @BindView(R.id.minimum_spend_extra_fee)
    TextView minimumSpendExtraFeeTextView;
    @BindView(R.id.minimum_spend_extra_fee_layout)
    View minimumSpendExtraFeeLayout;
    @BindView(R.id.total)
    TextView tvTotal;
    @BindView(R.id.address_textview)
    TextView addressTextView;
    @BindView(R.id.address_pickup)
    TextView addressPickupTextView;
    @BindView(R.id.loyalty_thank_container)
    ViewGroup loyaltyThankContainer;
    @BindView(R.id.loyalty_thank_name)
    TextView loyaltyThankNameTextView;
    @BindView(R.id.loyalty_message)
    TextView loyaltyMessageTextView;
    @BindView(R.id.go_to_rewards)
    Button loyaltyGoToRewardButton;
    @BindView(R.id.thank_name_with_points)
    TextView loyaltyThankWithPointsTextView;
    @BindView(R.id.auto_debit_info_textview)
    TextView autoDebitInfoTextView;

    @BindColor(R.color.black)
    int black;
    /**
     * Colours and strings bound by ButterKnife; the two title strings are format patterns that
     * take the customer's given name.
     */
    @BindColor(R.color.shamrock_03)
    int green;

    @BindString(R.string.negative)
    String negative;
    @BindString(R.string.label_free)
    String labelFree;
    @BindString(R.string.order_placed_title_hint)
    String loyaltyOrderPlaceTitle;
    @BindString(R.string.order_placed_title)
    String orderPlaceTitle;
    /**
     * Set from the stream in fetchAutoDebitInfo and read by addTimeslotViews as a fallback for the
     * pickup time; it stays null if the last-order request fails.
     */
    private Order lastOrder;
    /**
     * Kept so onDestroyView can cancel the request before the views it updates are unbound.
     */
    private Subscription autoDebitSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receipt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding must come first because every later step touches bound views. The arguments must
        // be read before the thank-you message and the request, which depend on loyaltyEnabled,
        // cartCalculateResponse and brandCartList.
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        readArguments();
        setupThankMessage();
        updateRewardButtonVisibility();
        loadAutoDebitInfo();
    }

    private void loadAutoDebitInfo() {
        // The shipping mode sent with the last-order query is REGULAR unless this is a food
        // session with at least one cart; then the first cart's mode is used.
        ShippingMode shippingMode = ShippingMode.REGULAR;
        if (Session.getInstance().isFood() && brandCartList != null && !brandCartList.isEmpty()) {
            shippingMode = brandCartList.get(0).getShippingMode();
        }
        // The order is fetched, then its auto-debit info is fetched with its GUID, and the info is
        // kept only when enabled. doOnTerminate sits after observeOn, so showReceipt runs on the
        // main thread after showAutoDebitInfo, or before the error handler when a step fails. If
        // the info is disabled, nothing is shown for it, but the receipt still appears.
        autoDebitSubscription = ApplicationEx.getInstance().getNetworkService().getOrderService().
                getLastOrder(getSession().getCurrentServiceType(), shippingMode).
                flatMap(order -> fetchAutoDebitInfo(order)).
                filter(autoDebitOrderInfo -> isAutoDebitEnabled(autoDebitOrderInfo)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnTerminate(() -> showReceipt()).
                subscribe(autoDebitOrderInfo -> showAutoDebitInfo(autoDebitOrderInfo), throwable -> handleLoadError(throwable));
    }

    private Observable<AutoDebitOrderInfo> fetchAutoDebitInfo(Order order) {
        // Runs inside flatMap on the io scheduler and saves the order so the timeslot fallback can
        // use it later.
        lastOrder = order;
        return ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                .fetchAutoDebitOrderInfo(order.getOrderGuid());
    }

    /**
     * Returns a boxed Boolean to fit the filter predicate.
     */
    private static Boolean isAutoDebitEnabled(AutoDebitOrderInfo autoDebitOrderInfo) {
        return autoDebitOrderInfo.isEnable();
    }

    private void showAutoDebitInfo(AutoDebitOrderInfo autoDebitOrderInfo) {
        autoDebitInfoTextView.setVisibility(View.VISIBLE);
        // The amount comes in cents and is turned into a currency value before formatting. The
        // card is shown masked, built from its IIN and account mask.
        autoDebitInfoTextView.setText(getString(R.string.auto_debit_order_info,
                Utils.formatPrice(autoDebitOrderInfo.getDetails().getCurrency(),
                        MoneyHelper.amountFromCents(autoDebitOrderInfo.getDetails().getAmount())),
                TopUpUtils.maskCreditCard(autoDebitOrderInfo.getDetails().getPaymentDevice().getIinNumber(),
                        autoDebitOrderInfo.getDetails().getPaymentDevice().getAccountMask())));
    }

    private void handleLoadError(Throwable throwable) {
        // By the time this runs, doOnTerminate has already called showReceipt, so the receipt is
        // still shown after a failure. Only the fragment tag is passed on.
        Errors.handler(TAG);
    }

    private void readArguments() {
        deliveryAddress = getArguments().getParcelable(ADDRESS_ARG);
        cartData = getArguments().getParcelable(CART_DATA);
        brandCartList = getArguments().getParcelableArrayList("BRAND_CART_LIST_ARG");
        cartCalculateResponse = getArguments().getParcelable(CART_CALCULATE_RESPONSE);
        foodBrand = getArguments().getParcelable(FOOD_BRAND);
        loyaltyEnabled = getArguments().getBoolean(LOYALTY_ENABLED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling first stops showReceipt or showAutoDebitInfo from running against the view
        // fields that unbind sets to null.
        if (autoDebitSubscription != null) {
            autoDebitSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    private void updateRewardButtonVisibility() {
        loyaltyGoToRewardButton.setVisibility(loyaltyEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Laundry sessions show one combined pickup and delivery view; all other sessions show
     * timeslot rows.
     */
    private void showReceipt() {
        updateAddressText(deliveryAddress, brandCartList);
        if (Session.getInstance().isLaundry()) {
            this.addPickupDeliveryView(brandCartList);
        } else {
            addTimeslotViews(brandCartList);
        }
    }

    @Override
    public boolean onBack() {
        // Returns true to consume the back press. Carts with offline payment go to the
        // TAB_HABITAT_SHOP tab and all others to TAB_SHOP.
        boolean isOfflinePayment = this.cartData != null && cartData.hasOfflineBrandCartData();
        startActivity(BaseActivity.getHomeScreenIntent(getActivity(), Session.getInstance().getCurrentBrand(), isOfflinePayment ? MainActivity.TAB_HABITAT_SHOP : MainActivity.TAB_SHOP));
        return true;
    }

    @OnClick(R.id.go_to_rewards)
    public void onClickRewards() {
        // Started through the host activity, so the result with REQUEST_LOYALTY goes to the
        // activity, not to this fragment.
        Intent intent = LoyaltyActivity.createIntent(getActivity(), LoyaltyActivity.LoyaltyPage.REWARDS_MARKET);
        getActivity().startActivityForResult(intent, LoyaltyActivity.REQUEST_LOYALTY);
    }

    @OnClick(R.id.btn_order_details)
    public void onClickOrderDetailsBtn() {
        startActivity(BaseActivity.getHomeScreenIntent(getActivity(), Session.getInstance().getCurrentBrand(), MainActivity.TAB_ORDER));
    }

    private void setupThankMessage() {
        // Exactly one of the two thank-you containers is left visible.
        if (loyaltyEnabled) {
            thankContainer.setVisibility(View.GONE);
            loyaltyThankContainer.setVisibility(View.VISIBLE);
            loyaltyThankNameTextView.setText(String.format(loyaltyOrderPlaceTitle, getCustomerName()));
            // Both points views are hidden when there is no calculate response or it reports zero
            // points.
            if (cartCalculateResponse == null || cartCalculateResponse.getLoyaltyPoints() == 0) {
                loyaltyThankWithPointsTextView.setVisibility(View.GONE);
                loyaltyMessageTextView.setVisibility(View.GONE);
            } else {
                loyaltyMessageTextView.setText(getString(R.string.loyalty_coins, Utils.formatCoins(cartCalculateResponse.getLoyaltyPoints())));
            }
        } else {
            thankContainer.setVisibility(View.VISIBLE);
            loyaltyThankContainer.setVisibility(View.GONE);
            thankNameTextView.setText(String.format(orderPlaceTitle, getCustomerName()));
            messageTextView.setText(Session.getInstance().isFood() ? R.string.msg_thank_you_without_email : R.string.msg_thank_you_and_confirm);
        }
    }

    @NonNull
    private String getCustomerName() {
        // Falls back to an empty string so that String.format does not print "null" when no user
        // is signed in.
        return Session.getInstance().getUser() != null ? Session.getInstance().getUser().getGivenName() : "";
    }

    private void updateAddressText(Address address, List<BrandCartData> list) {
        // Works out one shipping mode from the carts, with list required to be non-null. Each
        // non-null cart overwrites the mode, except that an offline grocery cart sets OFFLINE only
        // while no earlier grocery cart was online. Example: for [grocery online, grocery offline]
        // the mode stays the first cart's mode. For [grocery offline, food cart] it becomes
        // OFFLINE and then the food cart's mode.
        ShippingMode shippingMode = ShippingMode.REGULAR;
        if (!list.isEmpty()) {
            boolean isGroceryOffline = true;
            for (BrandCartData data : list) {
                if (data == null) {
                    continue;
                }
                if (data.getServiceType() == ServiceType.GROCERIES) {
                    if (ShippingMode.isOfflineMode(data.getShippingMode())) {
                        if (isGroceryOffline) {
                            shippingMode = ShippingMode.OFFLINE;
                        }
                    } else {
                        isGroceryOffline = false; // Not offline mode, reset this flag
                        shippingMode = data.getShippingMode();
                    }
                } else {
                    shippingMode = data.getShippingMode();
                }
            }
        }

        // A collect mode with no food brand falls through to the later checks. The last branch
        // needs a non-null address.
        if (ShippingMode.isCnCMode(shippingMode) && foodBrand != null) {
            addressPickupTextView.setVisibility(View.VISIBLE);
            addressTextView.setText(foodBrand.getAddress().getAddress1());
        } else if (ShippingMode.isOfflineMode(shippingMode)) {
            addressContainer.setVisibility(View.GONE);
        } else {
            addressPickupTextView.setVisibility(View.GONE);
            addressTextView.setText(address.getFormattedAddressMultiLines());
        }
    }

    private void addTimeslotViews(List<BrandCartData> brandCarts) {
        // Food sessions get a single row for foodBrand, built from the first cart; other sessions
        // get one row per cart.
        if (Session.getInstance().isFood()) {
            if (foodBrand == null) {
                return;
            }
            String deliveryType = "";
            View timeslotView = getLayoutInflater().inflate(R.layout.item_receipt_timeslot, null);
            TextView tvTimeslot = timeslotView.findViewById(R.id.tv_timeslot);
            TextView tvStore = timeslotView.findViewById(R.id.tv_store);
            // This local shadows the cartData field; the pre-order branch below uses this.cartData
            // on purpose.
            BrandCartData cartData = null;
            boolean isPickup = false;
            if (!brandCarts.isEmpty()) {
                cartData = brandCarts.get(0);
                if (cartData != null) {
                    deliveryType = cartData.getDeliveryType();
                    // Pickup here means exactly CLICK_AND_COLLECT, which is a narrower test than
                    // the isCnCMode check in updateAddressText.
                    isPickup = ShippingMode.CLICK_AND_COLLECT == cartData.getShippingMode();
                }
            }

            if (isPickup) {
                // The pickup time comes from the cart's delivery time when present. Otherwise it
                // is the start of the first fulfilment timeslot of the last order. If neither
                // exists, the row is left with no time.
                if (cartData.getDelivery() != null) {
                    tvTimeslot.setText(DateUtils.formatPickupTime(getContext(), cartData.getDelivery().getDeliveryTime()));
                } else if (lastOrder != null
                        && lastOrder.getOrderFulfillments() != null
                        && !lastOrder.getOrderFulfillments().isEmpty()) {
                    Timeslot slot = lastOrder.getOrderFulfillments().get(0).getDeliveryTimeslot().getTimeslot();
                    tvTimeslot.setText(DateUtils.formatPickupTime(getContext(), slot.getStartDate()));
                }

            } else {
                // A pre-order shows the start and end of the first brand cart's delivery window.
                // Any other order shows the brand's estimated delivery minutes as a range.
                if (DeliveryOption.isPreOrder(deliveryType)) {
                    if (this.cartData != null && this.cartData.getFirstBrandCart() != null && this.cartData.getFirstBrandCart().getDelivery() != null) {
                        Timeslot timeslot = new Timeslot();
                        timeslot.setStartDate(this.cartData.getFirstBrandCart().getDelivery().getDeliveryTime());
                        timeslot.setEndDate(this.cartData.getFirstBrandCart().getDelivery().getDeliveryEndTime());
                        tvTimeslot.setText(DateUtils.formatDeliveryTime(getContext(), timeslot));
                    }
                } else {
                    tvTimeslot.setText(UIUtils.getMinsInInterval(getContext().getString(R.string.range_min), foodBrand.getEstimatedDeliveryTime()));
                }
            }
            tvStore.setText(foodBrand.getName());
            contNameTimeslots.addView(timeslotView);
        } else {
            // Each cart must be non-null here, unlike in updateAddressText. The time line is
            // hidden when a cart has no delivery or its formatted time is empty.
            for (BrandCartData brand : brandCarts) {
                View timeslotView = getLayoutInflater().inflate(R.layout.item_receipt_timeslot, null);
                TextView tvTimeslot = timeslotView.findViewById(R.id.tv_timeslot);
                TextView tvStore = timeslotView.findViewById(R.id.tv_store);
                if (brand.getDelivery() != null && !TextUtils.isEmpty(DateUtils.formatDeliveryTime(getActivity(), brand.getDelivery()))) {
                    tvTimeslot.setText(DateUtils.formatDeliveryTime(getActivity(), brand.getDelivery()));
                } else {
                    tvTimeslot.setVisibility(View.GONE);
                }

                tvStore.setText(brand.getBrandName());
                contNameTimeslots.addView(timeslotView);
            }
        }
    }

    private void addPickupDeliveryView(List<BrandCartData> brandCarts) {
        AddressPickupDeliveryTimeslotView addressPickupDeliveryTimeslotView = new AddressPickupDeliveryTimeslotView(getActivity());
        // Tests brandCartList but reads brandCarts; showReceipt passes the same list, so the two
        // match. The view is added even when there are no carts, but then it has no address or
        // times.
        if (brandCartList.size() > 0) {
            BrandCartData firstCart = brandCarts.get(0);
            addressPickupDeliveryTimeslotView.setAddress(deliveryAddress.getAddressString());
            if (firstCart.getPickup() != null) {
                addressPickupDeliveryTimeslotView.setPickupTime(firstCart.getPickup());
            }
            if (firstCart.getDelivery() != null) {
                addressPickupDeliveryTimeslotView.setDeliveryTime(firstCart.getDelivery());
            }
        }
        contNameTimeslots.addView(addressPickupDeliveryTimeslotView);
    }
}
