/*
 * Renders one curated store card in a RecyclerView from a Brand: its name, description, banner
 * image, cashback percentage and a next delivery timeslot fetched asynchronously. Each bind first
 * cancels the previous timeslot request, so a recycled holder never shows a late result from an
 * earlier item. A tap on the selector view reads the Brand stored as its tag, records an analytics
 * event, notifies an optional listener and asks MainActivity to open the store. A Brand with
 * neither an id nor a store id is drawn as a placeholder with the selector hidden. ItemDecorator
 * pads the two outer ends of the list.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;
import com.dornemex.core.utils.Utils;

import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CuratedStoreItemViewHolder extends BaseRecyclerViewHolder<Brand> {

    private static final String logTag = "CuratedStoreItemViewHolder";
    // Resolved once from the first view holder's context and shared by all instances
    static String orangeHexColor;

    @BindString(R.string.grocery_cell_cashback_percentage)
    String cashbackPercentage;
    @BindColor(R.color.hb_yellow)
    int            yellowColor;
    @BindString(R.string.curated_view_store)
    String viewStore;
    @BindView(R.id.curated_small_card_image_view)
    ImageView      imageView;
    @BindView(R.id.brand_name)
    TextView       brandNameText;
    @BindView(R.id.brand_desription)
    TextView       brandDescriptionText;
    @BindView(R.id.next_available_time_slot_text)
    TextView       nextAvailableTimeslotTv;
    @BindString(R.string.first_time_slot)
    String         firstTimeSlot;
    @BindView(R.id.curated_small_card_selector)
    View           selectorView;
    StoreClickListener storeClickListener;
    Subscription subscription;
    private String analyticsSource;
    @BindView(R.id.cashback_textview)
    TextView cashbackTextView;

    public static CuratedStoreItemViewHolder newInstance(@NonNull ViewGroup parent) {
        return new CuratedStoreItemViewHolder(parent);
    }

    public CuratedStoreItemViewHolder(@NonNull ViewGroup parent) {
        super(R.layout.item_curated_store, parent);
        Context context = parent.getContext();
        // The first constructed holder converts the orange color to hex; every later one reuses
        // the static string, which the timeslot text formatting depends on.
        orangeHexColor = TextUtils.isEmpty(orangeHexColor) ?
                UIUtils.parseColorIntToHex(ContextCompat.getColor(context, R.color.hb_orange))
                : orangeHexColor;
    }

    @Override
    public void bind(Brand data) {
        // With no source and no listener, a tap still navigates but reports a null analytics
        // source.
        bind(data, null, null);
    }

    public void bind(Brand data, String source, StoreClickListener listener) {

        this.storeClickListener = listener;

        // Cancelling the old request before starting a new one stops its result from overwriting
        // this item's text, and the single space clears the previous item's timeslot until the new
        // one arrives.
        this.releaseResources();
        nextAvailableTimeslotTv.setText(" ");

        // The tag is set even for the empty state, but the empty state hides the selector so it
        // cannot be tapped.
        selectorView.setTag(data);

        this.analyticsSource = source;

        // The card counts as empty only when both ids are empty; either one alone is enough to
        // render it.
        if (TextUtils.isEmpty(data.getId()) && TextUtils.isEmpty(data.getStoreId())) {
            showEmptyState();
            return;
        } else {
            showSelector();
        }

        brandDescriptionText.setVisibility(TextUtils.isEmpty(data.getDescription()) ? View.GONE : View.VISIBLE);
        brandDescriptionText.setText(data.getDescription());
        brandNameText.setVisibility(TextUtils.isEmpty(data.getName()) ? View.GONE : View.VISIBLE);
        brandNameText.setText(data.getName());

        // The subscription is kept so releaseResources can cancel it; a null emission shows the
        // view-store text, and errors are only logged.
        subscription = fetchNextAvailableTimeslot(data)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NextAvailableTimeslot>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(logTag, e.getMessage());
                    }

                    @Override
                    public void onNext(NextAvailableTimeslot nextAvailableTimeslot) {
                        showNextAvailableTimeslot(nextAvailableTimeslot);
                    }
                });

        // Without a context neither the banner nor the cashback label is updated.
        if (getContext() == null) return;
        ImageHandlerV2.getInstance().with(getContext())
                .loadStoreBanner(data.getSlug(), R.drawable.placeholder)
                .into(imageView);

        // A zero amount hides the label; otherwise the formatted percentage fills the cashback
        // string resource.
        double amount = data.getCashbackAmount();
        if (Utils.isZero(amount)) {
            cashbackTextView.setVisibility(View.GONE);
        } else {
            cashbackTextView.setVisibility(View.VISIBLE);
            String cashbackText = Utils.formatPercentage(amount);
            cashbackTextView.setText(String.format(cashbackPercentage, cashbackText));
        }
    }

    /**
     * Clears the text, shows the empty placeholder image and hides the tap target.
     */
    private void showEmptyState() {
        brandDescriptionText.setVisibility(View.GONE);
        brandNameText.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.ic_curated_empty_placeholder);

        selectorView.setVisibility(View.GONE);
    }

    private void showSelector() {
        selectorView.setVisibility(View.VISIBLE);
    }

    /**
     * Emits a single null when there is no current address or either coordinate is empty, and
     * network failures are also turned into null. The card then shows the view-store text instead
     * of a time.
     */
    private Observable<NextAvailableTimeslot> fetchNextAvailableTimeslot(@NonNull Brand data) {
        Address currentAddress = Session.getInstance().getCurrentAddress();
        if (currentAddress == null ||
                TextUtils.isEmpty(currentAddress.getLatitude()) ||
                TextUtils.isEmpty(currentAddress.getLongitude())) {
            return Observable.just(null);
        }

        return ApplicationEx.getInstance().getNetworkService().getTimeSlotService().getNextAvailableTimeslotObs(
                currentAddress,
                data.getStoreId())
                .onErrorReturn(throwable -> null);
    }

    /**
     * The timeslot string resource is filled with the orange hex color and the formatted delivery
     * time, and the result is parsed as HTML.
     */
    private void showNextAvailableTimeslot(@Nullable NextAvailableTimeslot nextTimeslot) {
        if (getContext() == null) return;

        if (nextTimeslot != null) {
            String timeText = DateUtils.formatDeliveryTime(getContext(), nextTimeslot.getTimeslot());
            String nextTimeSlot = String.format(Locale.getDefault(), firstTimeSlot, orangeHexColor, timeText);
            if (TextUtils.isEmpty(nextTimeSlot)) return;
            nextAvailableTimeslotTv.setText(Html.fromHtml(nextTimeSlot));
        } else {
            nextAvailableTimeslotTv.setText(R.string.curated_view_store);
        }
    }

    /**
     * Runs at the start of every bind; nulling the field makes repeat calls do nothing.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        if (subscription == null) return;
        subscription.unsubscribe();
        subscription = null;
    }

    /**
     * Analytics is recorded before the context checks, so a tap is tracked even when the holder is
     * not hosted in MainActivity and no navigation happens. The listener runs before
     * switchToStore.
     */
    @OnClick(R.id.curated_small_card_selector)
    void onViewStoreClick(View v) {

        Object object = v.getTag();
        if (object == null || !(object instanceof Brand)) return;

        Brand data = (Brand) object;
        AnalyticsHandler.getInstance().trackCuratedHomepageClick(
                "Store Section", data,
                analyticsSource,
                null);

        Context context = itemView.getContext();
        if (context == null) return;
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        if (!(activity instanceof MainActivity)) return;
        if (storeClickListener != null) {
            storeClickListener.onStoreClick(data);
        }
        ((MainActivity) activity).switchToStore(data);
    }

    public interface StoreClickListener {

        void onStoreClick(Brand data);
    }

    /**
     * Adds horizontal padding from the curated_cards_padding dimension only at the list ends.
     */
    public static final class ItemDecorator extends RecyclerView.ItemDecoration {

        final int padding;

        public ItemDecorator(Context context) {
            padding = context.getResources().getDimensionPixelOffset(R.dimen.curated_cards_padding);
        }

        // Pads only the outer edges of the first and last items
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getAdapter() == null || view == null) return;

            // With 5 items, position 0 gets left padding and position 4 gets right padding, while
            // positions 1 to 3 get none; a single item gets both.
            outRect.left = parent.getChildAdapterPosition(view) == 0 ? padding : 0;
            outRect.right = parent.getChildAdapterPosition(view) >= parent.getAdapter().getItemCount() - 1 ? padding : 0;
        }
    }
}
