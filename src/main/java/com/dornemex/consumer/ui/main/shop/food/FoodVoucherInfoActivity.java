/*
 * Shows one dining voucher's details and lets an active member redeem it. onCreate reads the
 * voucher, store and membership ids from the intent extras. It then builds a presenter with those
 * ids, makes the toolbar transparent, links app bar scrolling to title fading, and adds the
 * numbered how-to rules. The presenter is subscribed in onResume and unsubscribed in onPause. It
 * answers through setVoucherInfo, setVoucherDescription or handleNetworkError, and calls
 * getSpannedFromHtml to turn the HTML description into styled text. The app bar expanded flag and
 * scroll range live in the presenter, not in this activity.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.RedeemDialogBuilder;
import com.dornemex.consumer.util.HtmlUtils;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.consumer.view.food.FoodShopHeaderView;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.utils.HBObservable;

import rx.Emitter;
import rx.Observable;

public class FoodVoucherInfoActivity extends BaseActivity implements FoodVoucherInfoView {
    /**
     * Extra keys shared by createIntent and getBundleData, so a change to one key must be made in
     * both places.
     */
    private static final String EXTRA_VOUCHER_ID = "voucherId";
    private static final String EXTRA_SHOP_ID = "storeId";
    private static final String EXTRA_MEMBERSHIP_ID = "membership_id";

    /**
     * Rule texts shown in array order, numbered from 1 by populateRuleViews.
     */
    private static final int[] voucherRuleTextIds = {
            R.string.dine_in_voucher_how_to_content_1,
            R.string.dine_in_voucher_how_to_content_2,
            R.string.dine_in_voucher_how_to_content_3,
            R.string.dine_in_voucher_how_to_content_4,
            R.string.dine_in_voucher_how_to_content_5
    };

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.voucher_info_layout)
    LinearLayout voucherInfoLayout;

    @BindView(R.id.food_shop_header)
    FoodShopHeaderView foodShopHeaderView;

    @BindView(R.id.voucher_desc)
    TextView voucherDescView;

    @BindView(R.id.redeem_title)
    TextView redeemTitleView;

    @BindView(R.id.restaurant_title)
    TextView restaurantTitleView;

    @BindView(R.id.restaurant_address)
    TextView restaurantAddressView;

    @BindView(R.id.voucher_condition)
    TextView voucherConditionView;

    @BindView(R.id.button_redeem)
    Button redeemButton;
    /**
     * Created in onCreate only after getBundleData, because the constructor copies the ids at that
     * moment.
     */
    private FoodVoucherInfoPresenter presenter;
    /**
     * Any of these ids stays null when the intent carries no extras; onRedeemClick then does
     * nothing.
     */
    private String voucherId;
    private String storeId;
    private String membershipId;


    // Intent Builder Method
    public static Intent createIntent(Context context, String voucherId, String storeId, String membershipId) {
        // Any id may be null here, but redeeming later works only if all three are non-empty.
        Intent intent = new Intent(context, FoodVoucherInfoActivity.class);
        intent.putExtra(EXTRA_VOUCHER_ID, voucherId);
        intent.putExtra(EXTRA_SHOP_ID, storeId);
        intent.putExtra(EXTRA_MEMBERSHIP_ID, membershipId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_voucher_info);
        ButterKnife.bind(this);

        // Must run before the presenter is built, or the presenter would receive null ids.
        getBundleData();

        presenter = new FoodVoucherInfoPresenter(
                ApplicationEx.getInstance().getNetworkService().getDiningVoucherService(),
                this,
                voucherId,
                storeId,
                membershipId
        );
        setupToolbar();
        // Reads presenter.isAppBarLayoutExpanded, so it has to come after the presenter exists.
        setupAppBarListener();
        populateRuleViews();
    }

    @Override
    public void getBundleData() {
        // Leaves all three ids null instead of failing when there is no bundle.
        if (getIntent() == null || getIntent().getExtras() == null) return;

        Bundle b = getIntent().getExtras();
        voucherId = b.getString(EXTRA_VOUCHER_ID);
        storeId = b.getString(EXTRA_SHOP_ID);
        membershipId = b.getString(EXTRA_MEMBERSHIP_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onPause, so presenter work is tied to the visible screen.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @OnClick(R.id.button_redeem)
    protected void onRedeemClick(View view) {
        // A missing id means there is nothing valid to redeem, so the click is ignored.
        if (TextUtils.isEmpty(voucherId) || TextUtils.isEmpty(storeId) || TextUtils.isEmpty(membershipId)) {
            return;
        }
        RedeemDialogBuilder builder = new RedeemDialogBuilder(this, membershipId, voucherId, session.getCurrentServiceType(), storeId, new RedeemDialogBuilder.Listener() {
            @Override
            public void onRedeemSuccess() {
                // RESULT_OK tells the calling screen that a redemption went through before this
                // one closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void showLoadingView() {
                FoodVoucherInfoActivity.this.showLoadingDialog();
            }

            @Override
            public void dismissLoadingView() {
                FoodVoucherInfoActivity.this.dismissLoadingDialog();
            }
        });

        builder.show();
    }

    private void setupToolbar() {
        ToolbarView toolbarView = getToolbarView();
        // The title starts fully transparent and only fades in as the app bar collapses.
        toolbarView.setBackgroundColor(Color.TRANSPARENT);
        toolbarView.setToolbarTitleTextColor(Color.WHITE);
        toolbarView.setToolbarTitleTextAlpha(0.F);
        toolbarView.showUpButtonLight();
        toolbarView.show();
    }

    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> updateToolbarOnScroll(appBarLayout, verticalOffset));
        // Restores the expansion state kept in the presenter, which starts as expanded.
        appBarLayout.setExpanded(presenter.isAppBarLayoutExpanded());
    }

    private void updateToolbarOnScroll(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded; any scroll gives a negative offset.
        presenter.setAppBarLayoutExpanded(verticalOffset == 0);

        // The range is measured once, on the first callback; 0 means not yet stored.
        if (presenter.getMaxAppbarLayoutScrollRange() == 0) {
            presenter.setMaxAppbarLayoutScrollRange(appBarLayout.getTotalScrollRange());
        }

        // Example: with a range of 300 and an offset of -150, alpha is 0.5, so the toolbar title
        // and header text each show at half strength; at -300 the title is opaque and the header
        // text is hidden.
        float alpha = Math.min((float) Math.abs(verticalOffset) / presenter.getMaxAppbarLayoutScrollRange(), 1.F);
        getToolbarView().setToolbarTitleTextAlpha(alpha);
        foodShopHeaderView.setTextAlpha(1 - alpha);
    }

    private void populateRuleViews() {
        for (int i = 0; i < voucherRuleTextIds.length; i++) {
            // Each rule row is inflated with no parent and then appended to the layout.
            View view = View.inflate(this, R.layout.item_voucher_info_rule, null);
            TextView ruleNum = view.findViewById(R.id.voucher_rule_num);
            ruleNum.setText(String.valueOf(i + 1));
            String str = getString(voucherRuleTextIds[i]);
            TextView ruleText = view.findViewById(R.id.voucher_rule);
            ruleText.setText(str);
            voucherInfoLayout.addView(view);
        }
    }

    // FoodVoucherInfoView Implementation methods
    @Override
    public void showLoadingView() {
        super.showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        super.dismissLoadingDialog();
    }

    @Override
    public void setVoucherInfo(DiningVoucher diningVoucher) {
        Membership membership = MembershipManager.getInstance().getHBMembership();
        // A null membership counts as not a member, the same as an inactive one.
        boolean isMember = membership != null && membership.isActive();

        foodShopHeaderView.setVoucherInfo(diningVoucher);
        getToolbarView().setToolbarTitle(diningVoucher.getBrandName());

        int availableVoucherCount = diningVoucher.getAvailableUsageCount();

        // Active members see the available voucher count,
        // everyone else sees the membership subheader with the maximum usage amount
        String desc = isMember ? String.format(getString(R.string.vouchers_available), Integer.toString(availableVoucherCount)) : String.format(getString(R.string.membership_voucher_info_subheader), Integer.toString(diningVoucher.getMaximumUsageAmount()));
        voucherDescView.setText(desc);

        // Needs both an active membership and at least one use left; a count of 0 disables the
        // button even for members.
        redeemButton.setEnabled(isMember && availableVoucherCount > 0);
        redeemTitleView.setText(diningVoucher.getVoucherType());
        restaurantTitleView.setText(diningVoucher.getBrandName());
        // Only the first address line is shown.
        restaurantAddressView.setText(diningVoucher.getAddress().getAddress1());
    }

    @Override
    public Observable<Spanned> getSpannedFromHtml(String str) {
        // Wraps the HTML conversion in an observable built by HBObservable, so the presenter can
        // combine it with the voucher in one stream.
        return HBObservable.createDefaultObservable(emitter -> emitHtmlSpanned(str, emitter));
    }

    private void emitHtmlSpanned(String str, Emitter emitter) {
        Spanned spanned = HtmlUtils.fromHtml(this, str);
        // Emits exactly one Spanned and then completes, which gives the presenter's zip its single
        // pair.
        emitter.onNext(spanned);
        emitter.onCompleted();
    }

    @Override
    public void setVoucherDescription(CharSequence str) {
        voucherConditionView.setText(str);
    }

    @Override
    public void handleNetworkError(Throwable throwable) {
        // No dialog is shown while the activity is already closing.
        if (isFinishing()) return;
        DialogUtils.showNetworkErrorDialog(this, throwable, (dialog, which) -> onErrorDialogDismissed(dialog, which));
    }

    private void onErrorDialogDismissed(DialogInterface dialog, int which) {
        // Closing the error dialog by any button closes the screen, since no voucher could be
        // loaded.
        finish();
    }
}
