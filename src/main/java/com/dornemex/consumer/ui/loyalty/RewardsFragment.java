/*
 * Shows the loyalty rewards as a two-column grid inside a pull-to-refresh layout, with an empty
 * page shown when no rewards are held. onViewCreated binds the views, injects the reward service
 * and builds the presenter, in that order, before the list is set up and the refresh gesture is
 * wired to presenter::loadData. The presenter is subscribed between onResume and onPause and calls
 * back into the RewardsView methods here, which either append to or replace the adapter's items.
 * The point balance is shared with the adapter through a listener and passed to the detail screen.
 * An apply result from that screen finishes the host activity with the chosen coupon.
 */
package com.dornemex.consumer.ui.loyalty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener;
import com.dornemex.consumer.util.EdgeSpaceItemDecoration;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.EmptyPage;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.loyalty.Reward;
import com.dornemex.core.service.loyalty.LoyaltyRewardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class RewardsFragment extends BaseFragment implements RewardsView {

    public static final String TAG = "RewardsFragment";

    public static Fragment newInstance() {
        return new RewardsFragment();
    }

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.reward_list)
    RecyclerView rewardList;
    @BindView(R.id.tv_empty_page)
    EmptyPage emptyPage;

    private Unbinder unbinder;

    /**
     * Starts at zero and is changed only through updateBeePoints. Adapter rows read it through
     * getBeePoints, and openRewardDetail passes it to the detail screen.
     */
    private int beePoints;
    private RewardsPresenter presenter;
    private RewardAdapter adapter;

    @Inject
    LoyaltyRewardService loyaltyRewardService;

    /**
     * On load-more this asks the presenter for another full reward fetch, which appends through
     * onFetchRewards; the page number is not passed on.
     */
    private RecyclerViewLoadMoreListener loadMoreListener = new RecyclerViewLoadMoreListener() {
        @Override
        public void onLoadMore(int page) {
            presenter.fetchRewards();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first because setupEmptyPage and setupRewardList touch the bound
        // views; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Injection has to run before the presenter is built, since loyaltyRewardService is handed
        // to it on the next line.
        injectDependencies();

        presenter = new RewardsPresenter(
                this, Session.getInstance(), loyaltyRewardService, Repository.getInstance());
        // setupRewardList reads presenter for the refresh listener, so presenter must already
        // exist here.
        setupEmptyPage();
        setupRewardList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribe on resume and unsubscribe on pause are paired; unsubscribe runs before
        // super.onPause.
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
        // Only an apply result from the detail screen is handled. The coupon returned under
        // "loyalty_coupon" is passed to the host activity as "coupon", tagged with the page it
        // came from, and the host finishes with RESULT_OK.
        if (requestCode == RewardDetailActivity.REQUEST_REWARD_DETAIL && resultCode == RewardDetailActivity.RESULT_APPLY) {
            CreditAccount creditAccount = data.getParcelableExtra("loyalty_coupon");
            Intent intent = new Intent();
            intent.putExtra("apply_reward_page", "Reward-details");
            intent.putExtra("coupon", creditAccount);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void injectDependencies() {
        ApplicationEx.getInstance().getApplicationComponent().inject(this);
    }

    private void setupEmptyPage() {
        emptyPage.setImage(R.drawable.rewards_coming_soon_balloon);
        emptyPage.setTitle(R.string.coming_right_up);
        emptyPage.setSubtitle(R.string.coming_right_up_content);
    }

    private void setupRewardList() {
        // Two columns per row; the decoration is given 0 and the xlarge dimension in pixels as its
        // spacing.
        rewardList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rewardList.setItemAnimator(new DefaultItemAnimator());
        rewardList.addItemDecoration(new EdgeSpaceItemDecoration(0, getResources().getDimensionPixelOffset(R.dimen.xlarge)));
        // The adapter starts empty; items arrive only through onFetchRewards or onReFetchRewards.
        adapter = new RewardAdapter(getActivity(), new ArrayList<>());
        adapter.setOnClickListener(this::openRewardDetail);
        // Rows read the live balance through this callback rather than a stored copy, so
        // updateBeePoints only needs to trigger a redraw.
        adapter.setSetupPointsProgressListener(this::getBeePoints);
        rewardList.setAdapter(adapter);
        // Pull-to-refresh goes through loadData, which checks whether the reward market is enabled
        // before any rewards are fetched.
        swipeRefreshLayout.setOnRefreshListener(presenter::loadData);
    }

    private void openRewardDetail(int position) {
        // position comes from the adapter's click listener. The current balance is sent along with
        // the reward.
        Reward reward = adapter.getItem(position);
        startActivityForResult(RewardDetailActivity.createIntent(getContext(), reward, beePoints), RewardDetailActivity.REQUEST_REWARD_DETAIL);
    }

    private int getBeePoints() {
        return beePoints;
    }

    public void updateBeePoints(int beePoints) {
        // An equal value returns early and skips a full redraw. adapter is null until
        // onViewCreated has run, so before that the value is only stored.
        if (this.beePoints == beePoints) return;
        this.beePoints = beePoints;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void showLoadingView() {
        // The loading, fetch and failure callbacks first check isSafe and do nothing when it is
        // false.
        if (!isSafe()) return;
        swipeRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissLoadingView() {
        if (!isSafe()) return;
        swipeRefreshLayout.stopRefreshing();
    }

    @Override
    public void onFetchRewards(List<Reward> rewards) {
        if (!isSafe()) return;

        swipeRefreshLayout.stopRefreshing();
        // Appends rather than replaces. With 6 items held and 4 new ones,
        // notifyItemRangeInserted(6, 4) animates only positions 6 to 9. The empty page is left as
        // it is.
        int oldItemSize = adapter.getItemCount();
        adapter.addItems(rewards);
        adapter.notifyItemRangeInserted(oldItemSize, rewards.size());
    }

    @Override
    public void onFetchFailed(Throwable throwable) {
        if (!isSafe()) return;

        swipeRefreshLayout.stopRefreshing();
        // On failure the held items stay, and the empty page shows only if nothing is held yet.
        updateEmptyState(adapter.getItems());
    }

    @Override
    public void onReFetchRewards(List<Reward> rewards) {
        if (!isSafe()) return;
        swipeRefreshLayout.stopRefreshing();
        // Replaces the whole list, so a full data-set change is signalled, and the empty page
        // follows the new list.
        adapter.clearItems();
        adapter.addItems(rewards);
        adapter.notifyDataSetChanged();
        updateEmptyState(rewards);
    }

    @Override
    public void onFetchRewardMarketEnable(boolean isEnable) {
        // When the market is disabled, including when the presenter's check failed, an empty list
        // replaces the rewards and the empty page shows, without any fetch.
        if (isEnable) {
            presenter.refetchRewards();
        } else {
            onReFetchRewards(Collections.emptyList());
        }
    }

    private void updateEmptyState(List<Reward> rewards) {
        if (rewards.isEmpty()) {
            emptyPage.show();
        } else {
            emptyPage.hide();
        }
    }
}
