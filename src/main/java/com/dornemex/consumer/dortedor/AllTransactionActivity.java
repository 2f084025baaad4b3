/*
 * Shows an account's transaction history as three swipeable tabs. newInstance puts the Account in
 * the launch Intent, and setupViewPager reads it back. The pager adapter then gives that account
 * to one TransactionsFragment per tab. Each tab's type filter sits at the same index as its title:
 * none, "credit" or "debit". The tab titles are string resources injected by ButterKnife, so
 * binding must happen before the pager is built. The toolbar's navigation button closes the
 * screen, and each resume reports the screen to analytics.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortedor.core.models.Account;
import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AllTransactionActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.toolbar_v7)
    Toolbar toolbar;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindString(R.string.all)
    String allString;

    @BindString(R.string.credits_in)
    String creditsInString;

    @BindString(R.string.credits_out)
    String creditsOutString;

    /**
     * The account travels under the "EXTRA_ACCOUNT" key, the same key setupViewPager reads with
     * getParcelableExtra, so the two must stay in step.
     */
    public static Intent newInstance(Context context, Account account) {
        Intent intent = new Intent(context, AllTransactionActivity.class);
        intent.putExtra("EXTRA_ACCOUNT", account);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides this screen in from the bottom while the previous screen holds still.
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
        setContentView(R.layout.activity_all_transaction);
        // Must precede setupViewPager and the toolbar listener, because the view fields and the
        // three title strings are null until binding fills them.
        ButterKnife.bind(this);
        setupViewPager();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViewPager() {
        Account account = getIntent().getParcelableExtra("EXTRA_ACCOUNT");
        String[] titles = {allString, creditsInString, creditsOutString};
        // The limit equals the page count (three), so every page stays retained once created
        // instead of being destroyed when swiped away.
        viewPager.setOffscreenPageLimit(titles.length);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new TransactionPagerAdapter(getSupportFragmentManager(), account, titles));
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackOpenTransactionHistoryScreen();
    }

    static class TransactionPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Cache of created pages, indexed by pager position.
         */
        List<Fragment> fragments;
        private final String[] titles;
        /**
         * Index-aligned with the titles array: 0 shows everything (null filter), 1 credits and 2
         * debits. getCount uses titles.length, so both arrays must have the same length.
         */
        private final String[] typeFilters = {null, "credit", "debit"};
        private Account account;

        public TransactionPagerAdapter(FragmentManager fragmentManager, Account account, String[] titles) {
            super(fragmentManager);
            this.titles = titles;
            this.account = account;
            fragments = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            // fragments are created lazily, one per page in order
            if (fragments.size() == position) {
                // A fragment is appended only when position equals the list size. Each lower
                // position must therefore already be in the list, and a repeated position returns
                // the cached instance.
                fragments.add(TransactionsFragment.newInstance(
                        account,
                        typeFilters[position]));
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, so adding a title adds a page.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
