/*
 * Shows a cash-back dashboard built from the CashBackInfo and currency in its arguments: a header
 * total with a label, tabs that switch between an earnings list and a pending list, and paged
 * activity lists loaded from the network. onViewCreated runs the setup in order. setupTabs adds
 * the tabs and their listener, updateTotals formats both totals into fields the listener reuses,
 * and then each list gets an adapter and fetches its first page. When total earnings are zero,
 * only the pending tab and list are set up. Each fetch shows the host activity's loading dialog
 * and dismisses it on success or on error.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.CashBackInfo;
import com.dortedor.core.models.responses.CashBackActivitiesResponse;
import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.help.HelpCenterActivity;
import com.dornemex.core.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CashBackFragment extends DortedorBaseFragment {

    private static final String LOG_TAG = "CashBackFragment";

    /**
     * Page size sent with every activities request, both for the first page and for each page
     * requested on scroll.
     */
    private static final int PAGINATION_LIMIT = 20;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.total_textview)
    TextView totalTextView;

    @BindView(R.id.label_textview)
    TextView labelTextView;

    @BindView(R.id.earnings_recycler_view)
    RecyclerView earningsRecyclerView;

    @BindView(R.id.pending_recycler_view)
    RecyclerView pendingRecyclerView;

    @BindView(com.dornemex.core.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Formatted totals, filled by updateTotals and read again by the tab listener on each tab
     * selection; they stay empty until then.
     */
    private String totalText = "";
    private String pendingText = "";

    private static final String EXTRA_CASH_BACK_INFO = "EXTRA_CASH_BACK_INFO";

    private static final String EXTRA_CURRENCY = "EXTRA_CURRENCY";

    @Override
    protected int getResLayout() {
        return R.layout.fragment_cash_back;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, no tabs, totals or lists are set up, and only the toolbar listener
        // below is attached.
        if (bundle != null) {
            String currency = getArguments().getString(EXTRA_CURRENCY);
            CashBackInfo cashBackInfo = (CashBackInfo) getArguments().getParcelable(EXTRA_CASH_BACK_INFO);
            // The raw earnings value is compared with zero before any conversion; zero means the
            // earnings tab and list are skipped.
            boolean hasEarnings = cashBackInfo.getTotalEarnings() != 0;
            // Tabs are added before updateTotals runs, so updateLabels inside it finds a selected
            // tab position.
            setupTabs(hasEarnings);
            updateTotals(hasEarnings, cashBackInfo, currency);
            if (hasEarnings) {
                setupRecyclerView(earningsRecyclerView, new CashBackActivityAdapter(), currency, "earning");
            }
            // The pending list is set up whenever arguments exist, because the pending tab is
            // added in both branches of setupTabs.
            setupRecyclerView(pendingRecyclerView, new CashBackActivityAdapter(), currency, "pending");
        }

        // The navigation button finishes the whole host activity, not just this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @OnClick(R.id.help_imageview)
    void help() {
        // The click is ignored when isSafe, from the base fragment, returns false.
        if (!isSafe()) return;
        startActivity(HelpCenterActivity.createSumoIntent(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so coming back from the details or help screen counts as
        // another open.
        AnalyticsHandler.getInstance().trackOpenCashbackDashboardScreen();
    }

    /**
     * Wires one list: a vertical layout, a tap handler that opens the details screen for the
     * tapped item, an endless-scroll listener for later pages, and the fetch of page 1. type is
     * sent as the status filter, here "earning" or "pending".
     */
    private void setupRecyclerView(RecyclerView recyclerView, CashBackActivityAdapter adapter, String currency, final String type) {
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(CashBackFragment.this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new BaseRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                startActivity(CashBackActivityDetailsActivity.newIntent(getContext(), adapter.getItem(position), null));
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // More items are requested only while the server total stored on the adapter
                // exceeds the loaded count. For example, a total of 45 with 40 loaded fetches
                // again, while 40 with 40 loaded stops.
                if (adapter.getTotalAvailableItem() > totalItemsCount) {
                    // The listener's page value is sent plus one; the first request below uses
                    // page 1.
                    fetchActivities(adapter, currency, page + 1, PAGINATION_LIMIT, type);
                }
            }
        });
        fetchActivities(adapter, currency, 1, PAGINATION_LIMIT, type);
    }

    /**
     * Runs the request on an IO thread and handles the result on the main thread. The loading
     * dialog shown first is dismissed in both the success and the error handler. The host activity
     * must be a BaseActivity.
     */
    private void fetchActivities(final CashBackActivityAdapter adapter, String currency, int page, int per, String status) {
        ((BaseActivity) getActivity()).showLoadingDialog();
        // The subscription is kept in the inherited subscriptionList along with the fragment's
        // other subscriptions.
        subscriptionList.add(ApplicationEx.getInstance()
                .getNetworkService()
                .getDortedorWrapper()
                .fetchCashBackActivitiesAsync(currency, page, per, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CashBackActivitiesResponse>() {
                    @Override
                    public void call(CashBackActivitiesResponse cashBackActivitiesResponse) {
                        // The total count is stored before the items are appended, so the next
                        // scroll check compares against the latest server total. Items are added
                        // rather than replaced, so pages accumulate.
                        adapter.setTotalAvailableItem(cashBackActivitiesResponse.getTotalCount());
                        adapter.addItems(cashBackActivitiesResponse.getCashBackActivities());
                        adapter.notifyDataSetChanged();
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                        LogUtils.e(LOG_TAG, throwable);

                        // The error is logged and shown in a dialog; nothing is retried and the
                        // list keeps the items it already had.
                        DialogUtils.showDortedorFriendlyErrorDialog(getContext(), throwable, null);
                    }
                }));
    }

    private void updateTotals(boolean hasEarnings, CashBackInfo cashBackInfo, String currency) {
        // Each amount is converted by MoneyHelper and formatted with at most two decimals, no
        // trailing zeros and the default locale's separator, after the upper-cased currency. For
        // example, "usd" with a converted 12.5 gives "USD 12.5", and 10.0 gives "USD 10".
        this.totalText = String.format(Locale.getDefault(), "%s %s", currency.toUpperCase(), new DecimalFormat("#.##").format(MoneyHelper.amountFromCents(cashBackInfo.getTotalEarnings())));
        this.pendingText = String.format(Locale.getDefault(), "%s %s", currency.toUpperCase(), new DecimalFormat("#.##").format(MoneyHelper.amountFromCents(cashBackInfo.getTotalPending())));
        updateLabels(hasEarnings, totalText, pendingText);
    }

    /**
     * With no earnings, the header always shows the pending total under the pending_cashback
     * label. Otherwise it follows the selected tab: 0 is earnings and 1 is pending. Any other
     * position, such as -1 when nothing is selected, leaves the text as it was.
     */
    private void updateLabels(boolean hasEarnings, String earningsText, String pendingText) {
        if (!hasEarnings) {
            totalTextView.setText(pendingText);
            labelTextView.setText(R.string.pending_cashback);
        } else {
            if (tabLayout.getSelectedTabPosition() == 0) {
                totalTextView.setText(earningsText);
                labelTextView.setText(R.string.cahsback_total_earnings);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                totalTextView.setText(pendingText);
                labelTextView.setText(R.string.cashback_pending_lable);
            }
        }
    }

    /**
     * With earnings there are two tabs, earnings at 0 and pending at 1. Without earnings, pending
     * is the only tab, at position 0, and its list is shown directly. The listener tests
     * !hasEarnings first because position 0 then means pending.
     */
    private void setupTabs(final boolean hasEarnings) {
        if (hasEarnings) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.earnings));
        } else {
            earningsRecyclerView.setVisibility(View.GONE);
            pendingRecyclerView.setVisibility(View.VISIBLE);
        }
        tabLayout.addTab(tabLayout.newTab().setText(R.string.cashback_pending_lable));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateLabels(hasEarnings, totalText, pendingText);
                if (!hasEarnings || tabLayout.getSelectedTabPosition() == 1) {
                    pendingRecyclerView.setVisibility(View.VISIBLE);
                    earningsRecyclerView.setVisibility(View.GONE);
                } else {
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        pendingRecyclerView.setVisibility(View.GONE);
                        earningsRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 always exists here, because the pending tab is added in both branches.
        tabLayout.getTabAt(0).select();
    }

    /**
     * Puts the currency and CashBackInfo into the arguments that onViewCreated reads back.
     */
    public static Fragment newInstance(String currency, CashBackInfo cashBackInfo) {
        Fragment fragment = new CashBackFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CURRENCY, currency);
        args.putParcelable(EXTRA_CASH_BACK_INFO, cashBackInfo);
        fragment.setArguments(args);
        return fragment;
    }
}
