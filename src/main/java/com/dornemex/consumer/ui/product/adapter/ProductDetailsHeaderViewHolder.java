/*
 * Fills the product details header row: a pager of product images with a page indicator, a
 * stock-status label, a price block and an optional deal tag with a live countdown to the deal's
 * expiry. The price block's layout depends on whether the store is a commodity store, the product
 * has a discount, or neither applies. bind runs these steps in order, with the deal last so its
 * tag overrides the discount label set by the price step. The countdown is an Rx subscription held
 * on the holder; each bind and releaseResources cancel the previous one.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.graphics.Paint;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.PagerIndicatorView;
import com.dornemex.consumer.view.WrapContentHeightViewPager;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.utils.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ProductDetailsHeaderViewHolder extends BaseRecyclerViewHolder<Product> {
    /**
     * Equals one: the countdown ticks once per second.
     */
    private static final long updateIntervalSeconds = TimeUnit.SECONDS.toSeconds(1);
    private static final String TAG = ProductDetailsHeaderViewHolder.class.getSimpleName();
    @BindColor(R.color.black) int beeBlackColor;
    @BindColor(R.color.hb_orange)    int hbOrange;
    @BindColor(R.color.hb_purple)    int hbPurple;
    @BindColor(R.color.hb_dark_dark_grey)    int hbGray;
    @BindDimen(R.dimen.font_medium) int fontSizeMedium;
    @BindDimen(R.dimen.font_xlarge) int fontSizeXLarge;
    @BindString(R.string.label_save) String labelSave;
    @BindString(R.string.label_status_low_in_stock) String lowInStock;
    @BindString(R.string.label_status_out_of_stock) String outOfStock;
    @BindView(R.id.view_pager) WrapContentHeightViewPager viewPager;
    @BindView(R.id.view_pager_indicator) PagerIndicatorView pagerIndicatorView;
    @BindView(R.id.status) TextView statusTextView;
    @BindView(R.id.tv_discount) TextView discountTextView;
    @BindView(R.id.tv_price) TextView priceTextView;
    @BindView(R.id.normal_price) TextView secondaryPriceTextView;
    @BindView(R.id.tv_deal_end_time) TextView dealEndTimeView;

    private ProductImagesPagerAdapter imagesAdapter;
    private Subscription countdownSubscription;
    /**
     * Moves the indicator dot when the user swipes; the null check covers callbacks arriving after
     * the holder's views have been unbound.
     */
    private final CuratedRecyclerViewAdapter.CuratedOnPageChangeListener pageChangeListener = new CuratedRecyclerViewAdapter.CuratedOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            if (pagerIndicatorView == null) {
                return;
            }

            pagerIndicatorView.setSelectedIndicator(position);
        }
    };

    public ProductDetailsHeaderViewHolder(ViewGroup parent) {
        super(R.layout.item_product_details_header, parent);
    }

    @Override
    public void bind(Product product) {
        // Without a brand or deal the price follows the discount or regular rules and the
        // countdown is hidden.
        bind(product, null, null);
    }

    public void bind(Product product, Brand brand, StoreDeal deal) {
        // Returns without touching any view when the holder has no context.
        if (getContext() == null) {
            return;
        }

        bindImages(product.getAssociatedImagePairList());

        bindStockStatus(statusTextView, product.getStatusEnum());

        if(brand != null && brand.isCommodityStore()){
            bindCommodityPrice(product);
        }
        else if (product.hasDiscount()) {
            bindDiscountPrice(product);
        }
        else {
            bindRegularPrice(product);
        }
        bindDeal(deal);
    }

    private void bindDeal(StoreDeal deal) {
        bindDealCountdown(deal);
        bindDealTag(deal);
    }

    private void bindDealTag(StoreDeal deal){
        // An absent or expired deal leaves the discount label as the price step set it.
        if(deal == null || deal.isExpire()){
            return;
        }
        discountTextView.setText(deal.getTag().getLocalTag());
        discountTextView.setVisibility(View.VISIBLE);
    }

    private void bindDealCountdown(StoreDeal deal){
        // Cancels any timer from a previous bind so a recycled holder never runs two countdowns
        // into the same view.
        if(countdownSubscription != null){
            countdownSubscription.unsubscribe();
        }
        if(deal == null || deal.isExpire()){
            dealEndTimeView.setVisibility(View.GONE);
            return;
        }
        
        // Holds whole seconds until expiry, the millisecond difference divided by 1000: an expiry
        // 90,500 ms ahead gives 90.
        int minutes = (int) ((DateUtils.parseDate(deal.getExpTime()).getTime()
                - System.currentTimeMillis()) / TimeUnit.SECONDS.toMillis(1));
        // Shows the starting value at once, since the first timer tick arrives only after one
        // interval.
        setCountdownText(minutes);
        dealEndTimeView.setVisibility(View.VISIBLE);
        // doOnTerminate hides the countdown when the timer completes at zero or fails; errors are
        // only logged.
        countdownSubscription = countdownObservable(minutes)
                .doOnTerminate(() -> hideCountdown())
                .subscribe(integer -> updateCountdown(integer),
                        throwable -> logError(throwable));
    }
    
    private void hideCountdown(){
        dealEndTimeView.setVisibility(View.GONE);
    }
    
    private void updateCountdown(Integer seconds){
        setCountdownText(seconds);
    }

    private static void logError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    /**
     * Splits the seconds into days, hours, minutes and seconds. 3725 gives 0 days, 1 hour, 2
     * minutes and 5 seconds and uses the hours format. 90061 gives 1 day, 1 hour and 1 minute and
     * uses the days format, which drops the seconds. The timer text is joined to the countdown
     * label with one space.
     */
    private void setCountdownText (int seconds) {
        long days = TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) % TimeUnit.DAYS.toHours(1);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) % TimeUnit.HOURS.toMinutes(1);
        long secondsLeft = TimeUnit.SECONDS.toSeconds(seconds) % TimeUnit.MINUTES.toSeconds(1);
        String countdownText = getContext().getString(R.string.promo_fineprint_countdown);
        String timerValues;
        if (days == 0) {
            timerValues = getContext().getString(R.string.promo_fineprint_timer_hours, hours,
                    minutes, secondsLeft);
            countdownText =  Joiner.on(" ").join(new String[]{countdownText, timerValues});
        } else {
            timerValues = getContext().getString(R.string.promo_fineprint_timer_days, days,
                    hours, minutes);
            countdownText = Joiner.on(" ").join(new String[]{countdownText, timerValues});
        }

        dealEndTimeView.setText(countdownText);
    }

    private void bindCommodityPrice(Product product){
        boolean isLifeMember = Session.getInstance().isDornemexMember();
        discountTextView.setVisibility(View.GONE);
        // For members the primary price is getPrice and the secondary is getNormalPrice; for
        // non-members the two swap. With price 8.5 and normal 10, a member sees 8.5 in purple with
        // the life icon over 10, and a non-member sees 10 in black over 8.5 with the inactive
        // icon.
        float priceInLife = isLifeMember ? product.getPrice() : product.getNormalPrice();
        float normalPrice = isLifeMember ? product.getNormalPrice() : product.getPrice();

        // Exact float comparison: the secondary line is hidden only when both values are
        // identical.
        boolean isPricesEqual = priceInLife == normalPrice;
        priceTextView.setTextColor(isLifeMember ? hbPurple : beeBlackColor);
        priceTextView.setCompoundDrawablesWithIntrinsicBounds(isLifeMember ? R.drawable.ic_life : 0, 0, 0, 0);
        priceTextView.setText(Utils.formatPrice(String.valueOf(priceInLife)));

        secondaryPriceTextView.setVisibility(isPricesEqual ? View.GONE : View.VISIBLE);
        // Clears strike-through, which a discount bind may have left on this recycled view.
        secondaryPriceTextView.setPaintFlags(secondaryPriceTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        secondaryPriceTextView.setText(Utils.formatPrice(String.valueOf(normalPrice)));
        secondaryPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeXLarge);
        secondaryPriceTextView.setTextColor(hbGray);
        secondaryPriceTextView
                .setCompoundDrawablesWithIntrinsicBounds(
                        isLifeMember ? 0 : R.drawable.ic_life_inactive, 0, 0, 0);
    }

    private void bindDiscountPrice(Product product) {
        discountTextView.setVisibility(View.VISIBLE);
        // The saving is normal minus current price, floored at zero: 10 and 7.5 give 2.5, and a
        // price above normal gives 0.
        discountTextView.setText(String.format(Locale.getDefault(), labelSave,
                Utils.formatPrice(Float.valueOf(Math.max(product.getNormalPrice() - product.getPrice(), 0.0F)))));
        priceTextView.setText(Utils.formatPrice(Float.valueOf(product.getPrice())));
        priceTextView.setTextColor(hbOrange);
        priceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        secondaryPriceTextView.setVisibility(View.VISIBLE);
        // Strikes through the original price; the commodity path clears this flag again.
        secondaryPriceTextView.setPaintFlags(secondaryPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        secondaryPriceTextView.setText(Utils.formatPrice(String.valueOf(product.getNormalPrice())));
        secondaryPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeMedium);
        secondaryPriceTextView.setTextColor(beeBlackColor);
        secondaryPriceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void bindRegularPrice(Product product) {
        discountTextView.setVisibility(View.GONE);
        // Shows the normal price, not getPrice, and hides the secondary line.
        priceTextView.setText(Utils.formatPrice(String.valueOf(product.getNormalPrice())));
        priceTextView.setTextColor(beeBlackColor);
        priceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        secondaryPriceTextView.setVisibility(View.GONE);
    }

    private void bindImages(List<Pair<String,String>> associatedImages) {

        // The pager adapter is built only when the holder has none, so later binds keep the images
        // already loaded; the page listener is added at the same time.
        if (imagesAdapter == null || viewPager.getAdapter() == null) {
            imagesAdapter = new ProductImagesPagerAdapter(associatedImages);
            viewPager.setAdapter(imagesAdapter);

            if (associatedImages.size() > 1) {
                pagerIndicatorView.setIndicator(associatedImages.size());
                pagerIndicatorView.setVisibility(View.VISIBLE);
            }
            else {
                pagerIndicatorView.setVisibility(View.GONE);
            }

            viewPager.addOnPageChangeListener(pageChangeListener);
            pagerIndicatorView.setSelectedIndicator(viewPager.getCurrentItem());
        }
    }

    /**
     * Low-stock and out-of-stock statuses show a label; any other status hides it.
     */
    private void bindStockStatus(@NonNull TextView statusTextView, @NonNull Product.Status status) {
        switch (status) {
            case LIKELY_OUT_OF_STOCK:
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setText(lowInStock);
                break;
            case OUT_OF_STOCK:
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setText(outOfStock);
                break;
            case AVAILABLE:
            case LIKELY_AVAILABLE:
                statusTextView.setVisibility(View.GONE);
                break;
            default:
                statusTextView.setVisibility(View.GONE);
                break;
        }
    }

    // Emits the remaining seconds once per interval, down to zero.
    private Observable<Integer> countdownObservable(int seconds){
        // A non-positive start emits a single 0 and completes at once, which hides the countdown
        // through doOnTerminate.
        if(seconds <= 0){
            return Observable.just(0);
        }
        // interval emits 0, 1, 2 and so on, one per second. The map subtracts each from the start,
        // and take(seconds + 1) stops after 0, so a start of 3 emits 3, 2, 1, 0 over four seconds.
        // Values are delivered on the main thread so they can update views.
        return
                Observable.interval(updateIntervalSeconds, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(elapsed -> remainingSeconds(seconds, elapsed))
                        .take(seconds + 1);
    }
    private static Integer remainingSeconds(int starterSeconds, Long seconds){
        return starterSeconds - seconds.intValue();
    }

    /**
     * Cancels the countdown so it stops writing to a released view.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        if(countdownSubscription != null){
            countdownSubscription.unsubscribe();
        }
    }
}
