/*
 * Shows a paged list of transactions for one account and one type. onViewCreated reads both from
 * the arguments and sets up the list. setupRecyclerView attaches the adapter, a click handler that
 * opens the details screen and an endless-scroll listener, and then loads page 1. Each page is
 * fetched on an IO thread and handled on the main thread: the response's total goes into the
 * adapter, and its transactions are appended. The scroll listener asks for another page only while
 * that stored total exceeds the number of rows loaded. An OK result from a details screen is
 * passed on to the host activity.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.Transaction;
import com.dortedor.core.models.responses.TransactionsResponse;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.transactions.TransactionNavigator;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TransactionsFragment extends DortedorBaseFragment {
    private static final String TAG = "TransactionsFragment";
    /**
     * Used when opening a details screen, so onActivityResult can tell that result apart from
     * others.
     */
    private static final int REQ_CODE_TRANSACTION = 111;
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Set from the arguments in onViewCreated; the click and paging callbacks read its id.
     */
    private Account account;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public static Fragment newInstance(Account account, String type) {
        Fragment fragment = new TransactionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_ACCOUNT", account);
        args.putString("EXTRA_TYPE", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is no account, so the adapter and listeners are never set up and
        // nothing loads.
        if (getArguments() != null) {
            account = getArguments().getParcelable("EXTRA_ACCOUNT");
            String type = getArguments().getString("EXTRA_TYPE");
            TransactionAdapter adapter = new TransactionAdapter();
            setupRecyclerView(recyclerView, adapter, type);
        }
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_transactions;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from the details screen are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_CODE_TRANSACTION: {
                // A details screen returns OK, for example after a withdrawal retry, and that
                // result is passed up so the activity that opened this list can react.
                getActivity().setResult(Activity.RESULT_OK);
                break;
            }
        }
    }

    private void loadTransactionPage(int accountId, final TransactionAdapter adapter, String type, int page, int pageSize) {
        // A negative account id means no valid account, so no request is made.
        if (accountId < 0) {
            return;
        }

        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                .fetchTransactionsAsync(String.valueOf(accountId), type, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<TransactionsResponse>() {
                    @Override
                    public void call(TransactionsResponse response) {
                        // The total is stored in doOnNext before map discards the rest of the
                        // response, so the scroll listener can compare it with the loaded count.
                        adapter.setTotalAvailableItem(response.getTotal());
                    }
                }).map(new Func1<TransactionsResponse, List<Transaction>>() {
            @Override
            public List<Transaction> call(TransactionsResponse response) {
                return response.getTransactions();
            }
        }).subscribe(new Action1<List<Transaction>>() {
            @Override
            public void call(List<Transaction> transactions) {
                // This is the row count before appending, which is the position of the first new
                // row.
                int start = adapter.getItemCount();
                adapter.addItems(transactions);
                adapter.notifyDataSetChanged();
                adapter.notifyItemRangeInserted(start, adapter.getItemCount() - 1);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the error is only logged; the list keeps what it had and the user
                // sees no message.
                LogUtils.e(TAG, throwable);
            }
        });
    }

    private void setupRecyclerView(RecyclerView recyclerView, final TransactionAdapter adapter, final String type) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new BaseRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Passing the request code lets this fragment receive the details screen's result
                // in onActivityResult.
                TransactionNavigator.navigate(TransactionsFragment.this, adapter.getItem(position), account, REQ_CODE_TRANSACTION);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                LogUtils.d(TAG, "Page: " + page);
                // The next page is requested only while the server total exceeds the rows already
                // loaded. With a total of 45 and 40 loaded, another page is fetched; with 45
                // loaded, paging stops.
                if (adapter.getTotalAvailableItem() > totalItemsCount) {
                    loadTransactionPage(account.getId(), adapter, type, page + 1, DEFAULT_PAGE_SIZE);
                }
            }
        });

        // The first page loads at once, with 20 items.
        loadTransactionPage(account.getId(), adapter, type, 1, DEFAULT_PAGE_SIZE);
    }
}
