/*
 * Builds the membership dashboard screen. It fills in the user's name from the session, the expiry
 * date and payment label, which perk cards are shown, and the remaining fee-waive usage.
 * onViewCreated binds the views and creates a DashboardPresenter, and onResume asks that presenter
 * to load data. The presenter then calls back through the DashboardView methods to update the
 * bound views. Click handlers open activities or deeplinks, and some log analytics first. brandId
 * is shared state: updateBrandId stores it and the commodities store click reads it.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.app.DeeplinkHandler;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.main.shop.food.AllDineInRestaurantsActivity;
import com.dornemex.consumer.ui.main.shop.food.FoodVoucherHistoryActivity;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.FeeWaivePerk;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.data.model.history.PaymentTransaction;

public class DashboardFragment extends BaseFragment implements DashboardView {

    @BindView(R.id.name)
    TextView nameTextView;

    @BindView(R.id.membership_date)
    TextView membershipDateTextView;

    @BindView(R.id.credit_card_label)
    TextView creditCardTextView;

    @BindView(R.id.commodities_store_card)
    CardView commoditiesStoreCard;

    @BindView(R.id.dinein_vouchers_card)
    CardView dineInVouchersCard;

    @BindView(R.id.grocery_waive_perk_card)
    CardView groceryWaivePerkCard;

    @BindView(R.id.grocery_waive_perk_usage)
    TextView groceryWaivePerkUsage;

    @BindView(R.id.grocery_waive_perk_description)
    TextView groceryWaivePerkUsageDescription;

    @BindView(R.id.food_waive_perk_card)
    CardView foodWaivePerkCard;

    @BindView(R.id.food_waive_perk_usage)
    TextView foodWaivePerkUsage;

    @BindView(R.id.food_waive_perk_description)
    TextView foodWaivePerkUsageDescription;

    /**
     * In both icon branches of showPaymentDevice, the first character of this prefix is the one
     * the ImageSpan replaces.
     */
    private final String currencyPrefix = "$ ";
    /**
     * Four bullet characters and a space go before the account mask, so a mask of "1234" shows as
     * four bullets followed by 1234.
     */
    private final String maskPrefix = "\u2022\u2022\u2022\u2022 ";

    private DashboardPresenter presenter;

    /**
     * Stays 0 until the presenter calls updateBrandId, and showCommoditiesStore treats 0 as not
     * yet loaded.
     */
    private int brandId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the presenter exists, because every presenter callback writes into these
        // bound fields.
        ButterKnife.bind(this, view);

        // Created here rather than in onResume, so the fragment lifecycle guarantees presenter is
        // set by the time loadData is called. A recreated view gets a fresh presenter.
        presenter = new DashboardPresenter(
                this,
                ApplicationEx.getInstance().getNetworkService().getMembershipService(),
                MembershipManager.getInstance()
        );

        UserDetails user = Session.getInstance().getUser();
        // With no session user the name view keeps whatever text the layout gives it.
        if (user != null) {
            boolean hasGivenName = !TextUtils.isEmpty(user.getGivenName());
            boolean hasSurname = !TextUtils.isEmpty(user.getSurname());
            // Given name plus surname are joined with a space, and either one alone is used as is.
            // Only when both are empty does it fall back to getName.
            if (hasGivenName || hasSurname) {
                if (hasGivenName && hasSurname) {
                    nameTextView.setText(user.getGivenName() + " " + user.getSurname());
                } else if (hasGivenName) {
                    nameTextView.setText(user.getGivenName());
                } else {
                    nameTextView.setText(user.getSurname());
                }
            } else {
                nameTextView.setText(user.getName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so perk counts and membership info refresh when the user
        // returns from a details or shop screen.
        presenter.loadData();
    }

    @OnClick(R.id.used_vouchers_action)
    public void onVoucherHistoryClick() {
        AnalyticsHandler.getInstance()
                .trackDashboardVoucherHistory();
        startActivity(new Intent(getContext(), FoodVoucherHistoryActivity.class));
    }

    @Override
    public void updatePerks(boolean voucherPerkActive, boolean commodityStorePerkActive) {
        // GONE rather than INVISIBLE, so a hidden card takes no layout space.
        dineInVouchersCard.setVisibility(voucherPerkActive ? View.VISIBLE : View.GONE);
        commoditiesStoreCard.setVisibility(commodityStorePerkActive ? View.VISIBLE : View.GONE);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void updateFeeWaivePerk(FeeWaivePerk feeWaivePerk) {
        // Each call updates one card, and the presenter calls it once per fee-waive perk. Service
        // types other than groceries and food are ignored.
        if (ServiceType.GROCERIES.equalsFrom(feeWaivePerk.getServiceType())) {
            groceryWaivePerkCard.setVisibility(feeWaivePerk.getActive() ? View.VISIBLE : View.GONE);

            // Both branches set the description's visibility, so a perk that changes between
            // unlimited and limited across reloads shows correctly. For example, a remaining
            // amount of 3 shows "3" with the description visible.
            if (feeWaivePerk.isUnlimited()) {
                groceryWaivePerkUsage.setText(R.string.hb_membership_concierge_groceries_unlimited);
                groceryWaivePerkUsageDescription.setVisibility(View.GONE);
            } else {
                groceryWaivePerkUsage.setText(Integer.toString(feeWaivePerk.getPeriodRemainingUsageAmount()));
                groceryWaivePerkUsageDescription.setVisibility(View.VISIBLE);
            }
        } else if (ServiceType.FOOD.equalsFrom(feeWaivePerk.getServiceType())) {
            foodWaivePerkCard.setVisibility(feeWaivePerk.getActive() ? View.VISIBLE : View.GONE);

            if (feeWaivePerk.isUnlimited()) {
                foodWaivePerkUsage.setText(R.string.hb_membership_concierge_food_unlimited);
                foodWaivePerkUsageDescription.setVisibility(View.GONE);
            } else {
                foodWaivePerkUsage.setText(Integer.toString(feeWaivePerk.getPeriodRemainingUsageAmount()));
                foodWaivePerkUsageDescription.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateMembershipInfo(Membership membership) {
        if (membership != null) {
            // The expiry date is formatted for the session's current language.
            membershipDateTextView.setText(DateUtils.getDateWithYearTimezone(membership.getExpiresOn(), getSession().getCurrentLanguage()));

            // The payment label comes from the first payment transaction in the list.
            PaymentTransaction transaction = membership.getPaymentTransactions().get(0);
            showPaymentDevice(transaction.getPaymentDevice());
        }
    }

    @OnClick(R.id.restaurants_action)
    public void showRestaurants() {
        AnalyticsHandler.getInstance().trackDashboardRestaurants();
        DeeplinkHandler.getInstance().handle(getContext(), DeeplinkHandler.getInstance().generateFoodDineIn());
    }

    @OnClick(R.id.see_all_restaurants)
    protected void onSeeAllRestaurantsClick() {
        startActivity(AllDineInRestaurantsActivity.createIntent(getContext()));
    }

    @OnClick(R.id.grocery_waive_perk_action)
    protected void onGroceriesShopNow() {
        DeeplinkHandler.getInstance().handle(getContext(), DeeplinkHandler.generateGroceriesShopList());
    }

    @OnClick(R.id.grocery_waive_perk_details)
    public void onGroceriesDetailClick() {
        startActivity(PerksDetailActivity.createIntent(getContext(), ServiceType.GROCERIES));
    }

    @OnClick(R.id.food_waive_perk_action)
    protected void onFoodOrderNow() {
        DeeplinkHandler.getInstance().handle(getContext(), DeeplinkHandler.generateFoodShopList());
    }

    @OnClick(R.id.food_waive_perk_details)
    public void onFoodDetailClick() {
        startActivity(PerksDetailActivity.createIntent(getContext(), ServiceType.FOOD));
    }

    @OnClick(R.id.commodities_store_card)
    public void showCommoditiesStore() {
        // Clicks made before the perks request has delivered a brand id do nothing.
        if (brandId == 0) {
            return;
        }

        AnalyticsHandler.getInstance().trackDashboardCommoditiesStore();

        DeeplinkHandler deeplinkHandler = DeeplinkHandler.getInstance();
        // The numeric brand id is passed as text into the store deeplink.
        Uri commoditiesStoreLink = deeplinkHandler.generateCommodityStoreLink(String.valueOf(brandId));
        deeplinkHandler.handle(getContext(), commoditiesStoreLink);
    }

    @Override
    public void showError(Throwable e) {
        // The dialog is shown only when isSafe() reports the fragment can show it.
        if (!isSafe()) return;
        DialogUtils.showNetworkErrorDialog(getContext(), e);
    }

    @Override
    public void updateBrandId(int brandId) {
        this.brandId = brandId;
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    private void showPaymentDevice(PaymentDevice paymentDevice) {
        // When there is no device or device type, the label text is left unchanged.
        if (paymentDevice == null || paymentDevice.getDeviceType() == null) {
            return;
        }

        // The resource label is followed by two spaces. For a 10-character label, labelPrefix is
        // 12 characters long.
        String labelPrefix = getString(R.string.hb_membership_annual_fee_label) + "  ";
        if ("dortedor".equalsIgnoreCase(paymentDevice.getDeviceType().name())) {
            ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.ic_bee_pay);
            String label = labelPrefix + currencyPrefix + " " + getString(R.string.dortedor);

            SpannableString spannableString = new SpannableString(label);
            // The span covers one character at index labelPrefix.length(). With a 12-character
            // labelPrefix that is index 12, the '$' of currencyPrefix, which is drawn as the icon.
            spannableString.setSpan(imageSpan, labelPrefix.length(), labelPrefix.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            creditCardTextView.setText(spannableString);
        } else if ("credit_card".equalsIgnoreCase(paymentDevice.getDeviceType().name())) {
            // A result of 0 means no icon resource exists for this card type name.
            int resID = ResourceUtils.getCreditCardResId(paymentDevice.getDeviceTypeName());

            if (resID != 0) {
                ImageSpan imageSpan = new ImageSpan(getContext(), resID);
                String label = labelPrefix + currencyPrefix + " " + maskPrefix + paymentDevice.getAccountMask();
                SpannableString spannableString = new SpannableString(label);
                spannableString.setSpan(imageSpan, labelPrefix.length(), labelPrefix.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                creditCardTextView.setText(spannableString);
            } else {
                // Without an icon, the plain label drops the currency prefix and shows only the
                // masked account.
                String label = labelPrefix + maskPrefix + paymentDevice.getAccountMask();
                creditCardTextView.setText(label);
            }
        }
    }
}
