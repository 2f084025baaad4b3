/*
 * Binds the top row of the curated list: a swipeable banner pager with a dot indicator, and a card
 * for the customer's latest unfinished order. bind stores the listener, gives the item to the page
 * change listener, rebuilds the banners at the item's saved page and fills the order card. The
 * order shown is kept as the selector view's tag, and a tap on the selector hands that tag back to
 * the listener as an Order.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedBannerPagerAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter;
import com.dornemex.consumer.util.BlackList;
import com.dornemex.consumer.view.PagerIndicatorView;
import com.dornemex.consumer.view.WrapContentHeightViewPager;
import com.dornemex.core.data.enums.OrderStatus;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.decorator.OrderDecorator;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class CuratedHeaderViewHolder extends BaseRecyclerViewHolder<CuratedRecyclerViewAdapter.HeaderItem> {

    /**
     * After the base handling of a page change, moves the indicator dot; the null check covers
     * calls made when the indicator field is not set.
     */
    final CuratedRecyclerViewAdapter.CuratedOnPageChangeListener pageChangeListener = new CuratedRecyclerViewAdapter.CuratedOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (pagerIndicatorView == null) {
                return;
            }
            pagerIndicatorView.setSelectedIndicator(position);
        }
    };
    @BindView(R.id.banner_view_pager) WrapContentHeightViewPager bannerViewPager;
    @BindView(R.id.banner_view_pager_indicator) PagerIndicatorView pagerIndicatorView;
    @BindView(R.id.latest_order_card_view) View orderCardView;
    @BindView(R.id.latest_order_selector) View orderSelector;
    @BindView(R.id.order_status) TextView orderStatusTextView;
    @BindView(R.id.order_number) TextView orderNumberTextView;
    @BindString(R.string.title_order_number) String orderNumberText;
    private Listener listener;

    public static CuratedHeaderViewHolder newInstance(ViewGroup container) {
        return new CuratedHeaderViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.item_curated_header, container, false));
    }

    @SuppressWarnings("WeakerAccess")
    public CuratedHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        // Added once per holder; bind only changes the item this listener works on.
        bannerViewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void bind(CuratedRecyclerViewAdapter.HeaderItem data) {
        // Binding without a listener leaves order taps ignored.
        bind(data, null);
    }

    public void bind(CuratedRecyclerViewAdapter.HeaderItem data, Listener listener) {
        this.listener = listener;
        pageChangeListener.setData(data);
        setupBanners(data.getBannerList(), data.getPagerSelectedPosition());
        bindLatestOrder(data.getOrder());
    }

    void setupBanners(List<Banner> banners, int currentPage) {
        // Banners are hidden when the BlackList check returns true, as well as for a null or empty
        // list.
        if (BlackList.isAsusZenfone2() || banners == null || banners.isEmpty()) {
            bannerViewPager.setVisibility(View.GONE);
            pagerIndicatorView.setVisibility(View.GONE);
        } else {
            bannerViewPager.setVisibility(View.VISIBLE);
            pagerIndicatorView.setVisibility(View.VISIBLE);

            // A new pager adapter is built on every bind.
            CuratedBannerPagerAdapter pagerAdapter = new CuratedBannerPagerAdapter(banners);
            bannerViewPager.setAdapter(pagerAdapter);
            // ViewPager clamps the page to the adapter's range, and the indicator reads
            // getCurrentItem afterwards: a saved page of 5 with 3 banners selects page 2 and dot
            // 2.
            bannerViewPager.setCurrentItem(currentPage);

            // One dot per banner, so 3 banners give 3 dots.
            int size = Math.max(1, banners.size());
            pagerIndicatorView.setIndicator(size);
            pagerIndicatorView.setSelectedIndicator(bannerViewPager.getCurrentItem());
            pagerAdapter.notifyDataSetChanged();
        }
    }

    void bindLatestOrder(@Nullable Order order) {
        // The tag is set even when the order is null, so a tap after a completed or absent order
        // finds no order.
        orderSelector.setTag(order);
        if (order != null && !order.isCompleted()) {
            orderCardView.setVisibility(View.VISIBLE);

            // The order number is inserted into the title_order_number format string using the
            // device locale.
            orderNumberTextView.setText(String.format(Locale.getDefault(), orderNumberText, order.getOrderNumber()));

            final OrderDecorator decorator = new OrderDecorator(order);
            final OrderStatus status = decorator.getStatus();
            // Any other status leaves the status text's visibility and wording as the previous
            // bind set them.
            switch (status) {
                case PROCESSING:
                    orderStatusTextView.setVisibility(View.VISIBLE);
                    orderStatusTextView.setText(R.string.order_placed);
                    break;
                case PURCHASED:
                case GATHERING:
                    orderStatusTextView.setVisibility(View.VISIBLE);
                    orderStatusTextView.setText(R.string.shopping_started);
                    break;
                case DELIVERING:
                case PARTIAL_DELIVERY:
                    orderStatusTextView.setVisibility(View.VISIBLE);
                    orderStatusTextView.setText(R.string.on_the_way);
                    break;
            }
        } else {
            orderCardView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.latest_order_selector)
    void onLatestOrderClick(View view) {
        final Object object = view.getTag();

        // Ignores taps without a context or without an Order in the tag; the instanceof test alone
        // already rejects null.
        if (view.getContext() == null || object == null || !(object instanceof Order)) {
            return;
        }

        if (listener == null) {
            return;
        }

        listener.onLastOrderClick((Order) object);
    }

    public interface Listener {
        void onLastOrderClick(Order order);
    }
}
