/*
 * Shows the HB membership perks, which OnboardingActivity displays when there is no active HB
 * membership. A PerksPresenter is built once the view exists and reloads on every resume. It
 * pushes back card visibility, fee-waive perks and the brand id. Checking the terms box enables
 * the join button, which opens MembershipJoinFragment as a dialog. The other cards open detail
 * screens, the dine-in restaurant list, or a commodity-store deeplink.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.main.shop.food.AllDineInRestaurantsActivity;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.FeeWaivePerk;

public class PerksFragment extends BaseFragment implements PerksView {

    @BindView(R.id.dinein_vouchers_card)
    CardView dineInVouchersCard;
    @BindView(R.id.commodities_store_card)
    CardView commoditiesStoreCard;
    @BindView(R.id.food_free_info_card)
    CardView foodFreeInfoCard;
    @BindView(R.id.grocery_free_info_card)
    CardView groceryFreeInfoCard;
    @BindView(R.id.food_free_info_description)
    TextView foodDescription;
    @BindView(R.id.grocery_free_info_description)
    TextView groceryDescription;
    @BindView(R.id.join_membership)
    Button joinMembershipBtn;
    @BindView(R.id.checkbox)
    CheckBox tncCheckBox;
    @BindView(R.id.terms_label)
    TextView termsAndConditionsTextView;

    private PerksPresenter presenter;

    private int brandId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_perks, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // Built here rather than in onResume, so the presenter already exists when onResume first
        // calls loadData.
        presenter = new PerksPresenter(this,
                ApplicationEx.getInstance().getNetworkService().getMembershipService(),
                MembershipManager.getInstance());
        tncCheckBox.setOnCheckedChangeListener(this::onTncCheckedChanged);
    }

    private void onTncCheckedChanged(CompoundButton compoundButton, boolean isCheckedChanged) {
        // The second argument is the new checked state, so unchecking the box disables the button
        // again.
        joinMembershipBtn.setEnabled(isCheckedChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, not only once.
        presenter.loadData();
    }

    @OnClick(R.id.join_membership)
    void doJoinMembership() {
        openJoinMembership();
    }

    private void openJoinMembership() {
        // A detached fragment has no manager, and then the click does nothing. The tag is the one
        // OnboardingActivity uses to find the dialog.
        if (getFragmentManager() != null) {
            MembershipJoinFragment fragment = new MembershipJoinFragment();
            fragment.show(getFragmentManager(), MembershipJoinFragment.TAG);
        }
    }

    @Override
    public void updatePerks(boolean hasDineInVouchers, boolean hasCommodityStore) {
        dineInVouchersCard.setVisibility(hasDineInVouchers ? View.VISIBLE : View.GONE);
        commoditiesStoreCard.setVisibility(hasCommodityStore ? View.VISIBLE : View.GONE);

        // Puts the presenter's formatted price into the subscribe label as its format argument.
        joinMembershipBtn.setText(String.format( getContext().getString(R.string.hb_membership_subscribe),
                presenter.getHBMembershipPrice()));
    }

    @Override
    public void updateFeeWaivePerk(FeeWaivePerk feeWaivePerk) {
        // Each call updates only the card that matches the perk's service type, and perks of any
        // other type are ignored. An unlimited perk shows the unlimited text, otherwise the period
        // maximum usage amount, next to the formatted minimum order amount.
        if (ServiceType.FOOD.equalsFrom(feeWaivePerk.getServiceType())) {
            foodFreeInfoCard.setVisibility(feeWaivePerk.getActive() ? View.VISIBLE : View.GONE);
            foodDescription.setText(getString(R.string.perks_concierge_fee_subheader_food,
                    feeWaivePerk.isUnlimited() ? getString(R.string.hb_membership_concierge_food_unlimited) : feeWaivePerk.getPeriodMaximumUsageAmount(),
                    Utils.formatPrice(feeWaivePerk.getMinimumOrderAmount())));
        } else if (ServiceType.GROCERIES.equalsFrom(feeWaivePerk.getServiceType())) {
            groceryFreeInfoCard.setVisibility(feeWaivePerk.getActive() ? View.VISIBLE : View.GONE);
            groceryDescription.setText(getString(R.string.perks_concierge_fee_subheader_groceries,
                    feeWaivePerk.isUnlimited() ? getString(R.string.hb_membership_concierge_groceries_unlimited) : feeWaivePerk.getPeriodMaximumUsageAmount(),
                    Utils.formatPrice(feeWaivePerk.getMinimumOrderAmount())));
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // Shows nothing when isSafe returns false.
        if (!isSafe()) {
            return;
        }
        DialogUtils.showNetworkErrorDialog(getContext(), throwable);
    }

    @Override
    public void updateBrandId(final int brandId) {
        // Stays 0 until the presenter supplies a brand, and while it is 0 the commodity-store card
        // does nothing.
        this.brandId = brandId;
    }

    @OnClick(R.id.terms_label)
    void showTermsAndConditions() {
        startActivity(WebActivity.createIntent(getActivity(),
                getString(R.string.terms_of_use),
                "/mobile-terms-of-use",
                Session.getInstance().getCurrentCountryCode()));
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @OnClick(R.id.see_all_dinein_restaurants_card)
    protected void onSeeAllRestaurantsClick() {
        AnalyticsHandler.getInstance().trackPerksVoucher();

        startActivity(AllDineInRestaurantsActivity.createIntent(getContext()));
    }

    @OnClick(R.id.grocery_free_info_card)
    void goToGroceryDetail() {
        startActivity(PerksDetailActivity.createIntent(getContext(), ServiceType.GROCERIES));
    }

    @OnClick(R.id.food_free_info_card)
    void goToFoodDetail() {
        startActivity(PerksDetailActivity.createIntent(getContext(), ServiceType.FOOD));
    }

    @OnClick(R.id.commodities_store_card)
    void goToCommoditiesStore() {
        // 0 means no brand has been received yet, so no deeplink is built.
        if (brandId == 0) {
            return;
        }
        // The brand id becomes a decimal string for the commodity-store link. For example, brand
        // 42 is passed as "42".
        DeeplinkHandler.getInstance().handle(getContext(), DeeplinkHandler.generateCommodityStoreLink(String
                .valueOf(brandId)));
    }
}
