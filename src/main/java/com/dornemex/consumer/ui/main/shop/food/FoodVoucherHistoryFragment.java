/*
 * Shows the user's dining voucher redemptions in a vertical list. After the view exists, it
 * creates the adapter, attaches it to the recycler view, then creates a presenter that pushes
 * items back through the FoodVoucherHistoryView methods. The presenter is subscribed on resume and
 * unsubscribed on pause, so its work is tied to the time the screen is in the foreground.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherHistoryAdapter;

import java.util.List;

public class FoodVoucherHistoryFragment extends BaseFragment implements FoodVoucherHistoryView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private FoodVoucherHistoryAdapter historyAdapter;
    private FoodVoucherHistoryPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_food_voucher_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        initAdapter();
        setupRecyclerView();
        initPresenter();
    }

    private void initAdapter() {
        // The null check keeps the same adapter, and the items it holds, when the view is
        // recreated for this fragment instance.
        if (historyAdapter == null) {
            historyAdapter = new FoodVoucherHistoryAdapter();
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);
    }

    private void initPresenter() {
        // Likewise one presenter per fragment instance, built with this view, the session and the
        // app's network service.
        if (presenter == null) {
            presenter = new FoodVoucherHistoryPresenter(this, getSession(), ApplicationEx.getInstance().getNetworkService());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume calls presenter, so initPresenter in onViewCreated must already have run.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void showLoadingView() {
        super.showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        super.dismissLoadingDialog();
    }

    @Override
    public void setAdapterItems(List<FoodVoucherHistoryAdapter.Item> items) {
        // The whole list is replaced and redrawn instead of being updated item by item.
        historyAdapter.setItems(items);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearAdapterItems() {
        historyAdapter.clearItems();
        historyAdapter.notifyDataSetChanged();
    }
}
