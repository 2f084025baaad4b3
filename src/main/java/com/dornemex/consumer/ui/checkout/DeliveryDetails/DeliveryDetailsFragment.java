/*
 * Drives the checkout delivery-details screen: a DeliveryDetailsPresenter does the cart, timeslot
 * and payment work and calls back into this fragment through the DeliveryDetailsView methods, and
 * the fragment forwards them to the compound delivery details view, dialogs and other activities.
 * Sub-screens for address, pickup and delivery time, card entry, top-up and terms are opened with
 * startActivityForResult, and onActivityResult writes their results into the cart manager, the
 * session and the view. The refreshOnResume flag links onActivityResult to onResume and decides
 * whether the presenter subscribes again. Payment itself is handed to the host through the
 * Listener once the presenter has validated and calculated the cart.
 */
package com.dornemex.consumer.ui.checkout.DeliveryDetails;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.TopUpFlowActivity;
import com.dornemex.consumer.dortedor.TopUpSuccessfulActivity;
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity;
import com.dornemex.consumer.dortedor.topup.AutoTopupConfigDialogFragment;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.SelectPaymentMethodBottomPopUp;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.payment.UnityV2SelectPaymentMethodController;
import com.dornemex.consumer.payment.cybs.CybsAddCardActivity;
import com.dornemex.consumer.payment.cybs.CybsCheckoutActivity;
import com.dornemex.consumer.payment.stripe.StripeAddCardActivity;
import com.dornemex.consumer.reactnative.ChooseRNTimeslotActivity;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SimpleDialogBuilder;
import com.dornemex.consumer.ui.address.AddressDetailsActivity;
import com.dornemex.consumer.ui.checkout.ChooseDeliveryTimeActivity;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.PickupDeliveryTimeslotView;
import com.dornemex.consumer.view.TimeslotView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.utils.LogUtils;

import java.util.Collection;
import java.util.List;

/**
 * Serves as the presenter's view, as the payment popup's listener and as the listener of the
 * compound delivery details view, so most overrides are one-line forwards in one of those
 * directions.
 */
public class DeliveryDetailsFragment extends BaseFragment implements SelectPaymentMethodBottomPopUp.Listener, DeliveryDetailsView, com.dornemex.consumer.view.DeliveryDetailsView.Listener {

    private static final String logTag = "DeliveryDetailsFragment";

    /**
     * Host callback for the final pay step; while it is null, pay and payAndroidPay return without
     * doing anything.
     */
    private Listener listener;

    @BindView(R.id.androidpay_container)
    View androidPayContainer;

    @BindView(R.id.delivery_details_view)
    com.dornemex.consumer.view.DeliveryDetailsView deliveryDetailsView;

    @BindView(R.id.next)
    FrameLayout nextButton;

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.total)
    TextView totalTextView;

    @BindView(R.id.sub_title)
    TextView checkoutTotalTextView;

    /**
     * Built in onViewCreated and passed to whichever payment method controller onFetchToggleResult
     * creates.
     */
    private DorteDorController dorteDorController;
    /**
     * Set by onActivityResult and read once in onResume. True skips the next subscribe only if the
     * presenter already reports its timeslot views as set. onResume always resets it to false.
     */
    private boolean refreshOnResume = false;

    private DeliveryDetailsPresenter presenter;
    /**
     * Stays null until onFetchToggleResult runs, so every method that uses it depends on the
     * toggle fetch having finished first.
     */
    private SelectPaymentMethodBottomPopUp paymentMethodPopUp;
    /**
     * Shared by every brand timeslot view added through addTimeSlotViewForBrand and
     * setTimeSlotViews, so all of them open the same time picker with request code 3.
     */
    private View.OnClickListener timeslotClickListener = v -> onTimeslotClick(v);

    @Override
    public void onClickAddCreditCardBtn() {
        presenter.onClickAddCreditCard();
    }

    @Override
    public void addStripeCreditCard(String publishableKey, String[] allowTypes, String[] rejectTypes, boolean isAscending) {
        // Request code 100 has no case in onActivityResult, so a result from this screen reaches
        // only the default branch. The isAscending argument is not forwarded; false is passed in
        // its place.
        startActivityForResult(StripeAddCardActivity.newIntent(getContext(), publishableKey, allowTypes, rejectTypes, false), 100);
    }

    @Override
    public void addCybsCreditCard(String[] allowTypes, String[] rejectTypes) {
        // Request code 1 also has no case of its own in onActivityResult.
        startActivityForResult(CybsAddCardActivity.newIntent(getContext(), allowTypes, rejectTypes), 1);
    }

    @Override
    public void addCreditCard() {
        presenter.onAddUnityCreditCard();
    }

    @Override
    public void startAddUnityCreditCard(DortedorWrapper dortedorWrapper, String accountId) {
        // The add-card screen is started with this fragment as the result target, so its result
        // returns as request code 102, where the new device becomes the default card.
        if (!isSafe()) {return;}
        dortedorWrapper.startAddCardScreen(this, accountId, 102);
    }

    @Override
    public void showAutoTopupConfigEnabled(String accountId) {
        if (isSafe() && getFragmentManager() != null) {
            // Looks up the tag first so that repeated calls do not stack a second auto top-up
            // dialog on top of one already showing.
            if(getFragmentManager().findFragmentByTag(AutoTopupConfigDialogFragment.TAG) == null) {
                AutoTopupConfigDialogFragment instance = AutoTopupConfigDialogFragment.newInstance(accountId);
                instance.show(getFragmentManager(), AutoTopupConfigDialogFragment.TAG);
            }
        }
    }

    @Override
    public void showTopUpSuccessful(double topUpAmount, String currency) {
        if (isSafe()){
            startActivity(TopUpSuccessfulActivity.newInstance(getContext(), topUpAmount, currency));
        }
    }

    @Override
    public void onClickSetupDortedorBtn() {
        // The result is handled in onActivityResult, which reads an EXTRA_STATUS integer from the
        // returned intent.
        startActivityForResult(new Intent(getContext(), SumoTermsAndConditionsActivity.class), SumoTermsAndConditionsActivity.REQUEST_CODE_SUMO_TERMS_AND_CONDITIONS);
    }

    @Override
    public void onClickTopUpBtn(long pricePoint, Account account) {
        Intent intent = TopUpFlowActivity.newInstance(getContext(), account, pricePoint);
        // Request code 101 is the top-up flow. A cancelled result with this code is the one case
        // where cancelling leaves refreshOnResume false.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onEditPaymentMethod() {
        presenter.onClickPaymentSelectBtn();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_details, container, false);
    }

    /**
     * ButterKnife must bind before anything touches deliveryDetailsView. The presenter is rebuilt
     * each time the view is created, and it receives the same network service getters used
     * elsewhere in this class, together with the inherited cartManager.
     */
    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        ButterKnife.bind(this, root);
        dorteDorController = new DorteDorController(getSession(), Repository.getInstance(), ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(), ApplicationEx.getInstance().getNetworkService().getSumoCashbackService());
        presenter = new DeliveryDetailsPresenter(this, Session.getInstance(), Repository.getInstance(), ApplicationEx.getInstance().getNetworkService(), ApplicationEx.getInstance().getNetworkService().getCartService(), ApplicationEx.getInstance().getNetworkService().getStoreService(), ApplicationEx.getInstance().getNetworkService().getTimeSlotService(), cartManager, ApplicationEx.getInstance().getNetworkService().getDortedorWrapper());

        // Laundry and food sessions hide the substitute description; other service types keep the
        // view's default.
        if (Session.getInstance().isLaundry() || Session.getInstance().isFood()) {
            deliveryDetailsView.showSubstituteDescription(false);
        }

        ((BaseActivity) getActivity()).getToolbarView().setToolbarTitle(R.string.checkout, true);

        // The address row opens AddressDetailsActivity, and its result comes back as request code
        // 4.
        deliveryDetailsView.setAddressListener(this::openAddressDetails);
        deliveryDetailsView.setAddress(Session.getInstance().getCurrentAddress());
        deliveryDetailsView.setListener(this);
    }

    /**
     * Passes false as the third argument to AddressDetailsActivity.createIntent.
     */
    private void openAddressDetails(Address address) {
        Intent intent = AddressDetailsActivity.createIntent(getContext(), address, false);
        startActivityForResult(intent, 4);
    }

    /**
     * Subscribes unless refreshOnResume is true and the timeslot views are already set. For
     * example, after a pickup time result (code 2) the flag is true, so if the views exist this
     * resume skips subscribe. Because onPause unsubscribed, the presenter then stays unsubscribed
     * until a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!refreshOnResume || !presenter.isTimeslotViewsSet()) {
            presenter.subscribe();
        }
        refreshOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    /**
     * The feature toggle picks the UnityV2 or the plain payment method controller. Both get
     * identical arguments, so only the controller class differs. The same instance is given to the
     * presenter and to the new bottom popup, which keeps their payment state in one place.
     */
    @Override
    public void onFetchToggleResult(boolean enableUnityV2) {
        SelectPaymentMethodController paymentMethodController;
        if (enableUnityV2) {
            paymentMethodController = new UnityV2SelectPaymentMethodController(this, ApplicationEx.getInstance().getApplicationContext(), getSession(), ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(), ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(), ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(), dorteDorController, new AndroidPayController());
        } else {
            paymentMethodController = new SelectPaymentMethodController(this, ApplicationEx.getInstance().getApplicationContext(), getSession(), ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(), ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(), ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(), dorteDorController, new AndroidPayController());
        }
        presenter.setSelectPaymentMethodController(paymentMethodController);
        paymentMethodPopUp = new SelectPaymentMethodBottomPopUp(getContext(), this, paymentMethodController);
        paymentMethodPopUp.setOnClickOutsideDismiss(true);
    }

    @Override
    public void onFetchToggleError(Throwable throwable) {
        if (!isSafe()) {
            return;
        }
        DialogUtils.showNetworkErrorDialog(getContext(), throwable);
    }

    /**
     * Only TimeslotView clicks are handled. When the dynamic timeslot toggle is on, the React
     * Native picker gets the view's brand, store, closed, ASAP and estimate data; otherwise the
     * native picker gets brand and store. Either way the result arrives as request code 3.
     */
    private void onTimeslotClick(View view) {
        if (!(view instanceof TimeslotView)) {
            return;
        }
        TimeslotView timeslotView = (TimeslotView) view;

        Intent intent;
        if (getSession().getDynamicTimeSlotToggle()) {
            intent = ChooseRNTimeslotActivity.createIntent(getActivity(), timeslotView.getBrandId(), timeslotView.getStoreId(), timeslotView.isStoreClosed(), timeslotView.isSupportAsap(), timeslotView.getEstimatedDeliveryTime());
        } else {
            intent = ChooseDeliveryTimeActivity.getStartIntent(getActivity(), timeslotView.getBrandId(), timeslotView.getStoreId(), true);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Each started screen is told apart by its request code. A cancelled result returns early,
     * setting refreshOnResume to true for every code except 101, so a cancelled top-up leads to a
     * full subscribe on resume and other cancels may skip it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_CANCELED) {
            refreshOnResume = requestCode != 101;
            return;
        }

        switch (requestCode) {
            case 101:
                // A completed top-up makes DorteDor the default and refetches popup data;
                // paymentMethodPopUp exists only after onFetchToggleResult has run.
                paymentMethodPopUp.setDorteDorAsDefaultPaymentMethod();
                paymentMethodPopUp.fetchDataForTopUpSuccessful();
                break;
            case SumoTermsAndConditionsActivity.REQUEST_CODE_SUMO_TERMS_AND_CONDITIONS:
                int status = data.getIntExtra("EXTRA_STATUS", 0);
                // Only status 1 makes DorteDor the default; any other value, including the 0 used
                // when the extra is absent, changes nothing.
                if (status == 1){
                    paymentMethodPopUp.setDorteDorAsDefaultPaymentMethod();
                }
                break;
            // Pickup time result. For laundry the delivery timing is removed and the delivery slot
            // is cleared, so that a new delivery time has to be picked after the new pickup. Other
            // service types store the timing through the same cart manager call but put it in the
            // brand's delivery slot.
            case 2:
                if (data != null) {
                    String brandId = data.getStringExtra("EXTRA_BRAND_ID");
                    BrandCartDeliveryTiming deliveryTiming = data.getParcelableExtra("EXTRA_SELECTED_TIME_SLOT");
                    BrandCartData brandCartData = presenter.getBrandCartData(brandId);
                    if (Session.getInstance().isLaundry()) {
                        cartManager.removeDeliveryTiming(brandId);
                        cartManager.addOrUpdatePickupTimingFromBrandCart(deliveryTiming, brandId);
                        brandCartData.setPickup(deliveryTiming);
                        brandCartData.setDelivery(null);
                        deliveryDetailsView.updatePickupDeliveryTimeSlotView(brandCartData.getPickup(), brandCartData.getDelivery());
                    } else {
                        cartManager.addOrUpdatePickupTimingFromBrandCart(deliveryTiming, brandId);
                        brandCartData.setDelivery(deliveryTiming);
                        deliveryDetailsView.updateTimeSlotViewForBrand(brandCartData);
                    }
                    // Set only when data was returned, so that the next resume can skip the
                    // subscribe, since the view was already updated here.
                    refreshOnResume = true;
                }
                break;
            // Delivery time result. The timing is saved to the cart asynchronously, and both the
            // combined pickup/delivery view and the brand's timeslot view are refreshed, because
            // the screen may be showing either one.
            case 3:
                if (data != null) {
                    String brandId = data.getStringExtra("EXTRA_BRAND_ID");
                    BrandCartDeliveryTiming deliveryTiming = data.getParcelableExtra("EXTRA_SELECTED_TIME_SLOT");
                    BrandCartData brandCartData = presenter.getBrandCartData(brandId);
                    cartManager.addOrUpdateDeliveryTimingAsync(deliveryTiming, brandId);
                    brandCartData.setDelivery(deliveryTiming);

                    deliveryDetailsView.updatePickupDeliveryTimeSlotView(brandCartData.getPickup(), brandCartData.getDelivery());
                    deliveryDetailsView.updateTimeSlotViewForBrand(brandCartData);

                    // After the presenter is notified, refreshOnResume is set to false, so the
                    // next resume subscribes again.
                    presenter.notifyDeliveryTimeUpdated();
                    refreshOnResume = false;
                }
                break;
            // Address result. The view, the cart shipping data and the session postal-code address
            // all take the returned address. refreshOnResume becomes true even when data is null.
            case 4:
                if (data != null) {
                    Address address = data.getParcelableExtra("EXTRA_ADDRESS");

                    deliveryDetailsView.setAddress(address);
                    cartManager.addOrUpdateShippingFromCart(address);

                    // An invalid address is only logged, remotely and locally; the steps before
                    // and after this check still use it.
                    if (address != null && !AddressUtils.isValid(address)) {
                        RemoteLogger.getInstance().logError("invalid_data", "[DeliveryDetailFragment][REQUEST_EDIT_ADDRESS] Invalid address: " + address);
                        LogUtils.e(logTag, "[DeliveryDetailFragment][REQUEST_EDIT_ADDRESS] Invalid address: " + address);
                    }
                    Session.getInstance().setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(address));
                }
                refreshOnResume = true;
                break;
            // New card result from the add-card screen started in startAddUnityCreditCard. The
            // returned UnityPaymentDevice is converted to a PaymentDevice before it becomes the
            // popup's default card.
            case 102:
                if (data != null) {
                    UnityPaymentDevice unityPaymentDevice = data.getParcelableExtra("unity_payment_device");
                    PaymentDevice paymentDevice = PaymentUtils.getPaymentDevice(unityPaymentDevice);
                    paymentMethodPopUp.setCreditCardAsDefaultPaymentMethod(paymentDevice);
                }

            default:
                break;
        }
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Both the next button and the Android Pay button land here. The boolean passed to the
     * presenter is true only when the Android Pay button was tapped, and a form that fails
     * validation stops before any cart call.
     */
    @OnClick({R.id.next, R.id.pay_with_androidpay})
    void next(View view) {
        if(!isSafe()) {
            return;
        }

        if(!deliveryDetailsView.isFormValid()) {
            return;
        }

        presenter.validateAndCalculateCart(R.id.pay_with_androidpay == view.getId());
    }

    /**
     * Implemented by the host. Which method gets called depends on whether the presenter chose pay
     * or payAndroidPay after validation.
     */
    public static interface Listener
    {
        void onPay(Address address, String paymentMethod, CartCalculateResponse cartCalculateResponse, Brand offlineBrand, PaymentMethods.PaymentMethod selectedPaymentMethod, PaymentGatewayResponse paymentGatewayResponse, Coupon selectedCoupon, boolean checkAddressData);
        void onPayUsingAndroidPay(final Address selectedAddress, final CartCalculateResponse cartCalculateResponse, final Brand offlineBrand, PaymentGatewayResponse paymentGatewayResponse, boolean checkAddressData);
    }

    @Override
    public void setPhone(String phone) {
        deliveryDetailsView.setPhone(phone);
    }

    @Override
    public void setNote(String note) {
        deliveryDetailsView.setNote(note);
    }

    @Override
    public void showEmptyCartError()
    {
        // Confirming the empty-cart error finishes the hosting activity, which ends the checkout.
        final DialogInterface.OnClickListener confirmedListener = (dialog, which) -> onEmptyCartConfirmed(dialog, which);

        DialogUtils.showErrorDialog(getContext(), R.string.error_cart_empty, confirmedListener);
    }

    private void onEmptyCartConfirmed(DialogInterface dialog, int which)
    {
        getActivity().finish();
    }

    @Override
    public void showCouponValidationError()
    {
        DialogUtils.displayCouponValidationError(getContext());
    }

    @Override
    public void showNetworkErrorDialog(Throwable throwable)
    {
        DialogUtils.showErrorFromServerDialog(getContext(), throwable);
    }

    /**
     * Fills the popup from the controller's payment info together with the session's selected
     * device and current method, then shows it. It needs paymentMethodPopUp, so it depends on
     * onFetchToggleResult having run.
     */
    @Override
    public void showPaymentBottomPopUp(SelectPaymentMethodController.PaymentInfo paymentInfo) {
        paymentMethodPopUp.setPaymentList(paymentInfo.getPaymentDeviceList(), paymentInfo.getSumoViewStateData(), getSession().getSelectedPaymentDevice(), getSession().getCurrentPaymentMethod());
        paymentMethodPopUp.show();
    }

    @Override
    public String getPhone() {
      return deliveryDetailsView.getPhone();
    }

    @Override
    public String getNote() {
       return deliveryDetailsView.getNote();
    }

    @Override
    public void showStripePaymentInfo(boolean show) {
        deliveryDetailsView.showStripePaymentInfo(show);
    }

    @Override
    public void renderPaymentMethodSection(final String selectedPaymentMethod, final PaymentDevice selectedPaymentDevice, SumoViewStateData sumo) {
        // Each render also asks the presenter for cashback for the newly selected method before
        // the section is drawn.
        presenter.fetchCashbackWithSelectedMethod(selectedPaymentMethod);
        deliveryDetailsView.renderPaymentMethodSection(selectedPaymentMethod, selectedPaymentDevice, sumo);
        // Android Pay uses its own button and shows the latest cart total there; other methods use
        // the next button, titled "place order" for DorteDor and "continue" otherwise.
        if (PaymentUtils.isAndroidPay(selectedPaymentMethod)) {
            nextButton.setVisibility(View.GONE);
            androidPayContainer.setVisibility(View.VISIBLE);
            // The presenter's latest total is converted with Float.valueOf and then formatted for
            // the Android Pay button label.
            totalTextView.setText(Utils.formatPrice(Float.valueOf(presenter.getLatestCartTotal())));
        } else {
            int titleResourceId = PaymentUtils.isDorteDor(selectedPaymentMethod) ? R.string.place_order : R.string.continue_checkout;

            titleTextView.setText(titleResourceId);
            nextButton.setVisibility(View.VISIBLE);
            androidPayContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPaymentMethodViewLoading() {
        deliveryDetailsView.showPaymentMethodLoading();
    }

    @Override
    public void dismissPaymentMethodViewLoading() {
        deliveryDetailsView.dimissPaymentMethodLoading();
    }

    @Override
    public void startChoosePickUpTimeActivity(String brandId, String storeId) {
        Intent deliveryTimeIntent = ChooseDeliveryTimeActivity.getStartIntent(getActivity(), brandId, storeId, false);
        startActivityForResult(deliveryTimeIntent, 2);
    }

    /**
     * Laundry always uses the native picker, even when the dynamic timeslot toggle is on. Other
     * service types use the React Native picker when the toggle is on.
     */
    @Override
    public void startChooseDeliveryTimeActivity(BrandCartData cartData) {
        Intent intent;
        if (getSession().getDynamicTimeSlotToggle() && getSession().getCurrentServiceType() != ServiceType.LAUNDRY) {
            intent = ChooseRNTimeslotActivity.createIntent(getActivity(), cartData);
        } else {
            intent = ChooseDeliveryTimeActivity.getStartIntent(getActivity(), cartData.getBrandId(), cartData.getStoreId(), true);
        }
        startActivityForResult(intent, 3);
    }

    @Override
    public void updateAddressBasedOnForm(Address address) {
        deliveryDetailsView.updateAddressBasedOnForm(address);
    }

    @Override
    public void clearTimeSlots() {
        deliveryDetailsView.clearTimeSlots();
    }

    @Override
    public void addTimeSlotViewForBrand(BrandCartData brandCartData, Coupon selectedCoupon, boolean isShipping, boolean isSupportAsap, Brand offlineBrand) {
        deliveryDetailsView.addTimeSlotViewForBrand(brandCartData,
                selectedCoupon,
                isShipping,
                isSupportAsap,
                offlineBrand,
                timeslotClickListener);
    }

    /**
     * Replaces all timeslot views with one combined pickup/delivery view. Pickup taps go to
     * request code 2 and delivery taps to request code 3.
     */
    @Override
    public void setPickUpDeliveryTimeslotView(String brandId, String storeId, BrandCartData cartData) {
        deliveryDetailsView.clearTimeSlots();
        deliveryDetailsView.addPickUpDeliveryTimeslotView(cartData.getPickup(), cartData.getDelivery(), new PickupDeliveryTimeslotView.Listener() {
            @Override
            public void onClickPickupTimeSlot() {
                if (cartData == null) {
                    return;
                }
                startChoosePickUpTimeActivity(brandId, storeId);
            }

            @Override
            public void onClickDeliveryTimeSlot() {
                if (cartData == null) {
                    return;
                }
                startChooseDeliveryTimeActivity(cartData);
            }
        });
    }

    @Override
    public void payUsingAndroidPay(final Address selectedAddress, final CartCalculateResponse cartCalculateResponse, Brand offlineBrand, PaymentGatewayResponse paymentGatewayResponse, boolean checkAddressData) {
        if (listener == null) {
            return;
        }

        listener.onPayUsingAndroidPay(selectedAddress, cartCalculateResponse, offlineBrand, paymentGatewayResponse, checkAddressData);
    }

    /**
     * The payment method string comes from the session rather than from the selectedPaymentMethod
     * argument; both are passed to the host.
     */
    @Override
    public void pay(Address selectedAddress, CartCalculateResponse cartCalculateResponse, Brand offlineBrand, PaymentMethods.PaymentMethod selectedPaymentMethod, PaymentGatewayResponse paymentGatewayResponse, Coupon selectedCoupon, boolean checkAddressData) {
        if (listener == null) {
            return;
        }

        listener.onPay(selectedAddress, getSession().getCurrentPaymentMethod(), cartCalculateResponse, offlineBrand, selectedPaymentMethod, paymentGatewayResponse, selectedCoupon, checkAddressData);
    }

    @Override
    public void setCartData(CartData cartData) {
        deliveryDetailsView.setCartData(cartData);
    }

    /**
     * Online brands each get a timeslot view in list order, while offline brands are collected and
     * only one offline view is added, after the loop, for the last offline brand seen. For
     * example, with A online, B offline and C offline, the screen shows A's view and then one
     * offline view built from C.
     */
    @Override
    public void setTimeSlotViews(Collection<BrandCartData> brandCartDataList, Coupon selectedCoupon) {
        deliveryDetailsView.clearTimeSlots();
        Brand brand = null;
        for (BrandCartData brandCartData : brandCartDataList) {
            if (ShippingMode.isOfflineMode(brandCartData.getShippingMode())) {
                brand = new Brand(brandCartData);
            } else {
                deliveryDetailsView.addTimeSlotViewForBrand(brandCartData, selectedCoupon, timeslotClickListener);
            }
        }
        if (brand != null) {
            deliveryDetailsView.addOfflineTimeSlotViewForBrand(brand);
        }
    }

    @Override
    public boolean isValidateCheckout() {
        return deliveryDetailsView.validateCheckout();
    }

    /**
     * The popup is updated first because the view's selectable state is read back from the popup
     * afterwards.
     */
    @Override
    public void setSupportedPaymentMethods(List<String> supportedPaymentMethods) {
        paymentMethodPopUp.setSupportedPaymentMethods(supportedPaymentMethods);
        deliveryDetailsView.setPaymentMethodSelectable(paymentMethodPopUp.isSelectable());
    }

    @Override
    public void showDorteDorBannerLoadingView() {
        deliveryDetailsView.showDorteDorBannerLoadingView();
    }

    @Override
    public void hideDorteDorBannerLoadingView() {
        deliveryDetailsView.hideDorteDorBannerLoadingView();
    }

    @Override
    public void setDorteDorBannerVisible(boolean isVisible) {
        deliveryDetailsView.setDorteDorBannerVisibility(isVisible);
    }

    @Override
    public void updateDorteDorBannerView(SumoViewStateData sumoViewStateData, boolean isDortedorAllowed) {
        deliveryDetailsView.refreshBannerView(sumoViewStateData, isDortedorAllowed);
    }

    @Override
    public void onDorteDorBannerError() {
        deliveryDetailsView.onDorteDorBannerError();
    }

    @Override
    public void startCybsCheckoutActivity(CartCalculateResponse cartCalculateResponse) {
        startActivity(CybsCheckoutActivity.createIntent(getContext(), cartCalculateResponse));
    }

    @Override
    public void showAllItemUnavailable() {
        if (!isSafe()) {
            return;
        }

        DialogUtils.showInfoDialog(
                getActivity(),
                getString(R.string.cart_all_items_out_of_stock_title),
                getString(R.string.cart_all_items_out_of_stock_description));
    }

    /**
     * Tells the user the cart changed, and tapping the positive button reloads the checkout data
     * through the presenter.
     */
    @Override
    public void showSomeItemsUnavailable() {
        if (!isSafe()) {
            return;
        }

        new SimpleDialogBuilder(getActivity())
                .setPositiveColor(ContextCompat.getColor(getActivity(), R.color.shamrock_03))
                .setTitle(R.string.cart_updated_title)
                .setMessage(R.string.cart_updated_description)
                .setPositiveButton(R.string.label_okay_got_it, (dialog, which) -> onContinueWithoutPermission(dialog, which))
                .show();
    }

    private void onContinueWithoutPermission(DialogInterface dialog, int which) {

        //reload the checkout data after the cart was updated
        presenter.loadData();
    }

    /**
     * Once the refresh succeeds, the form is submitted with the same Android Pay flag and null as
     * the second argument.
     */
    @Override
    public void checkoutRefreshSuccess(boolean isAndroidPay) {
        presenter.submitForm(isAndroidPay, null);
    }

    @Override
    public void addOfflineTimeSlotViewForBrand(Brand brand) {
        deliveryDetailsView.addOfflineTimeSlotViewForBrand(brand);
    }

    /**
     * One flag drives both the address check and the form container, so the address is validated
     * only while it is shown.
     */
    @Override
    public void showAddressSection(boolean isShow) {
        deliveryDetailsView.setCheckAddress(isShow);
        deliveryDetailsView.showAddressFormContainer(isShow);
    }

    @Override
    public void setCheckoutTotalText(String checkoutTotalString) {
        checkoutTotalTextView.setText(checkoutTotalString);
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }
}
