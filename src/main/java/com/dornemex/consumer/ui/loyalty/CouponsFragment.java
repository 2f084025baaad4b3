package com.dornemex.consumer.ui.loyalty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.model.RewardWrapper;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.NotificationBarUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.BottomPopUp;
import com.dornemex.consumer.view.EmptyPage;
import com.dornemex.consumer.view.LoyaltyCouponView;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.loyalty.RewardEntity;
import com.dornemex.core.service.loyalty.LoyaltyUserService;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * The user's rewards: coupons from credit accounts and, with the reward market on, the rewards
 * bought there. A coupon opens its detail screen; an applied coupon goes back to the caller under
 * "coupon" and the host activity finishes. With canApply the rows also apply or remove a coupon
 * directly.
 */
public class CouponsFragment extends BaseFragment implements CouponsView {

    /**
     * This is a fragment argument key, separate from the activity's intent extra of the same name.
     */
    private static final String EXTRA_CAN_APPLY = "EXTRA_CAN_APPLY";

    @Inject
    LoyaltyUserService loyaltyUserService;

    private AdvanceSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView couponList;
    private EmptyPage emptyPage;

    private CouponsPresenter presenter;
    private final CouponAdapter adapter = new CouponAdapter();
    private boolean canApply;

    /**
     * The credit account whose coupon is being applied; it is returned to the caller once the
     * cart holds the coupon.
     */
    private CreditAccount pendingAccount;

    /**
     * The reward tab of LoyaltyActivity builds this fragment without arguments, which means the
     * rows show no apply button.
     */
    public static CouponsFragment newInstance(boolean canApply) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CAN_APPLY, canApply);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rewards, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        couponList = view.findViewById(R.id.reward_list);
        emptyPage = view.findViewById(R.id.tv_empty_page);

        // The presenter takes loyaltyUserService, which is null until injection.
        injectDependencies();
        presenter = new CouponsPresenter(this,
                ApplicationEx.getInstance().getNetworkService().getUserService(),
                loyaltyUserService,
                Session.getInstance(),
                cartManager,
                Repository.getInstance());
        // Missing arguments mean no apply button, as in the reward tab.
        canApply = getArguments() != null && getArguments().getBoolean(EXTRA_CAN_APPLY, false);

        emptyPage.setImage(R.drawable.rewards_coming_soon_balloon);
        emptyPage.setTitle(R.string.cart_no_rewards_hint);
        // Stays hidden until a fetch returns an empty list or fails with nothing shown.
        emptyPage.hide();

        couponList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnClickListener(this::openDetail);
        couponList.setAdapter(adapter);
        // Pull-to-refresh starts again from the reward market check.
        swipeRefreshLayout.setOnRefreshListener(presenter::loadData);
    }

    private void injectDependencies() {
        ApplicationEx.getInstance().getApplicationComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each subscribe here is matched by unsubscribe in onPause.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        presenter.unsubscribe();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, and results without data, leave the list as it is.
        if (requestCode != RewardDetailActivity.REQUEST_COUPON_DETAIL || data == null) {
            return;
        }
        if (resultCode == RewardDetailActivity.RESULT_APPLY) {
            applyCoupon(data.getParcelableExtra(RewardDetailActivity.LOYALTY_COUPON));
        } else if (resultCode == RewardDetailActivity.RESULT_REMOVE) {
            presenter.cancelCoupon();
        }
    }

    private void applyCoupon(CreditAccount account) {
        // Stored before the request because the success and replace callbacks read it, not the
        // coupon.
        pendingAccount = account;
        presenter.applyCoupon(account.getCoupon());
    }

    private void openDetail(int position) {
        RewardWrapper item = adapter.getItem(position);
        // Only coupon rows open for a result, since only they can be applied or removed from the
        // detail screen.
        if (item.getType() == RewardWrapper.COUPON) {
            CreditAccount account = item.getCreditAccount();
            startActivityForResult(RewardDetailActivity.createIntent(getContext(), account, getStatus(account)),
                    RewardDetailActivity.REQUEST_COUPON_DETAIL);
        } else {
            startActivity(RewardDetailActivity.createIntent(getContext(), item.getRewardEntity()));
        }
    }

    /**
     * The cart's own coupon counts as applied even when it has expired since; a coupon that does
     * not cover the current service can be looked at but not applied.
     */
    private CouponStatus getStatus(CreditAccount account) {
        Coupon coupon = account.getCoupon();
        Coupon cartCoupon = presenter.getCoupon();
        // Compared by id; a cart coupon without an id never counts as this one.
        if (cartCoupon != null && cartCoupon.getId() != null && cartCoupon.getId().equals(coupon.getId())) {
            return CouponStatus.APPLIED;
        }
        // A coupon with no expiration date is never treated as expired.
        if (!TextUtils.isEmpty(coupon.getExpirationDate()) && coupon.isExpired()) {
            return CouponStatus.EXPIRED;
        }
        // Checked last, so an expired coupon shows as expired even where its service is not
        // covered.
        if (!coupon.isServiceAvailable(getSession().getCurrentServiceType())) {
            return CouponStatus.CAN_NOT_APPLY;
        }
        return CouponStatus.AVAILABLE;
    }

    private void onCouponButtonClick(CreditAccount account) {
        // The same button removes the cart's coupon or applies this one.
        if (getStatus(account) == CouponStatus.APPLIED) {
            presenter.cancelCoupon();
        } else {
            applyCoupon(account);
        }
    }

    private void copyRewardCode(RewardEntity rewardEntity) {
        UIUtils.copyToClipBoard(getContext(), rewardEntity.getEntityIdentifier());
    }

    @Override
    public void showLoadingView() {
        if (!isSafe()) return;
        swipeRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissLoadingView() {
        if (!isSafe()) return;
        swipeRefreshLayout.stopRefreshing();
    }

    @Override
    public void onFetchRewardMarketEnable(Boolean enabled) {
        // Bought rewards exist only with the reward market; without it the list holds coupons,
        // limited to the current service when they are to be applied to its cart.
        if (enabled) {
            presenter.fetchNewRewardData();
        } else if (canApply) {
            presenter.fetchRewardData();
        } else {
            presenter.fetchAllRewardData();
        }
    }

    @Override
    public void onFetchCreditAccount(List<RewardWrapper> creditAccounts) {
        if (!isSafe()) return;
        adapter.setItems(creditAccounts);
        adapter.notifyDataSetChanged();
        // An empty list first asks whether loyalty runs; onFetchLoyaltyEnable then shows the page
        // either way.
        if (creditAccounts.isEmpty()) {
            // The empty page points to how rewards are earned only where loyalty runs.
            presenter.fetchLoyaltyEnable();
        } else {
            emptyPage.hide();
        }
    }

    @Override
    public void onFetchLoyaltyEnable(boolean enable) {
        if (!isSafe()) return;
        // Without loyalty the page is shown with no action button.
        if (enable) {
            emptyPage.setActionButton(R.string.rewards_how_to_navigation);
            emptyPage.setListener(this::showLoyaltyInfo);
        }
        emptyPage.show();
    }

    private void showLoyaltyInfo() {
        startActivity(LoyaltyInfoActivity.createIntent(getContext(), true));
    }

    @Override
    public void onFetchFailed(Throwable th) {
        // Logged before the guard, so failures are recorded even when the view is gone.
        LogUtils.e(TAG, th);
        if (!isSafe()) return;
        // A failed refresh keeps an existing list on screen; the empty page shows only when
        // nothing is listed.
        if (adapter.getItemCount() == 0) {
            emptyPage.show();
        }
    }

    /**
     * The coupon is in the cart now; the caller gets the credit account and this screen closes.
     */
    @Override
    public void onApplyCouponSuccessed(Coupon coupon) {
        if (!isSafe()) return;
        Intent intent = new Intent();
        // The caller gets the credit account kept in pendingAccount, not the coupon passed in.
        intent.putExtra(LoyaltyActivity.COUPON, pendingAccount);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The cart holds another coupon; confirming puts the chosen one in its place.
     */
    @Override
    public void onAppliedFailed() {
        if (!isSafe()) return;
        // The colour goes into the string as a signed decimal ARGB int; a colour of 0xFFFF0000
        // would read "-65536".
        String redColor = String.valueOf(ContextCompat.getColor(getContext(), R.color.red));
        new BottomPopUp(getActivity())
                .setPopupTitle(R.string.apply_reward_instead_title)
                .setOnClickOutsideDismiss(true)
                .setDescription(Html.fromHtml(getString(R.string.apply_reward_instead_content, redColor)))
                .setPositiveBtnText(R.string.loyalty_confirm)
                .setOnConfirmListener(this::replaceCartCoupon)
                .show();
    }

    private void replaceCartCoupon() {
        // Setting the cart's coupon overwrites the one it holds.
        Coupon coupon = pendingAccount.getCoupon();
        cartManager.setCoupon(coupon);
        // From here it ends like a normal apply: the account goes back to the caller and the
        // screen closes.
        onApplyCouponSuccessed(coupon);
    }

    @Override
    public void onCartEmptyFailed() {
        if (!isSafe()) return;
        new BottomPopUp(getActivity())
                .setPopupTitle(R.string.loaylty_apply_coupon_failed_title)
                .setOnClickOutsideDismiss(true)
                .setDescription(R.string.loyalty_apply_failed_description)
                .setPositiveBtnText(R.string.loyalty_confirm)
                .show();
    }

    @Override
    public void onRemoveCouponSuccess(String couponName) {
        if (!isSafe()) return;
        NotificationBarUtils.Notification.Builder.success()
                .message(couponName + " - " + getString(R.string.item_removed_from_cart))
                .show();
        // The statuses of the rows depend on the cart's coupon.
        adapter.notifyDataSetChanged();
    }

    /**
     * One row per coupon or bought reward, drawn with LoyaltyCouponView.
     */
    class CouponAdapter extends BaseRecyclerViewAdapter<RewardWrapper> {
        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            ((CouponHolder) holder).bind(getItem(position));
        }

        /**
         * Coupon and reward rows fill different parts of the view, so they are not recycled into
         * each other.
         */
        @Override
        public int getItemViewType(int position) {
            // The wrapper type is the view type, so each holder is only rebound with rows of its
            // own kind.
            return getItem(position).getType();
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One holder class serves both types; bind picks what to fill.
            return new CouponHolder(parent);
        }
    }

    class CouponHolder extends BaseRecyclerViewHolder<RewardWrapper> {
        private final LoyaltyCouponView couponView;
        private final View couponButton;

        CouponHolder(ViewGroup parent) {
            super(R.layout.item_loyalty_coupon, parent);
            couponView = itemView.findViewById(R.id.coupon_layout);
            couponButton = itemView.findViewById(R.id.coupon_btn);
        }

        @Override
        public void bind(RewardWrapper item) {
            if (item.getType() == RewardWrapper.COUPON) {
                bindCoupon(item.getCreditAccount());
            } else {
                RewardEntity rewardEntity = item.getRewardEntity();
                couponView.setRewardEntity(rewardEntity);
                // On a bought reward the button copies its code instead of applying anything.
                couponView.setApplyListener(v -> copyRewardCode(rewardEntity));
            }
        }

        private void bindCoupon(CreditAccount account) {
            couponView.setCreditAccount(account);
            CouponStatus status = getStatus(account);
            // setEnabled and setSelected both relabel the button, so they run after the data; an
            // expired coupon keeps the expired label.
            if (status == CouponStatus.EXPIRED) {
                couponView.setEnabled(false);
            } else {
                couponView.setEnabled(true);
                couponView.setSelected(status == CouponStatus.APPLIED);
            }
            // Expired, redeemed and not-applicable coupons never get the button, even with
            // canApply.
            boolean actionable = canApply && (status == CouponStatus.AVAILABLE || status == CouponStatus.APPLIED);
            couponButton.setVisibility(actionable ? View.VISIBLE : View.GONE);
            // Set on every bind because a reused holder would otherwise act on the account it
            // showed before.
            couponView.setApplyListener(v -> onCouponButtonClick(account));
        }
    }
}
