/*
 * Binds one Brand into a list row: logo, description, pricing tag, cashback label and a
 * next-available-slot label that loads asynchronously. Each bind first releases the previous slot
 * subscription, then builds a new one from the brand and the current cart data. Because of this, a
 * recycled row only shows slot text for the brand it holds now. The slot label starts hidden and
 * is shown on the main thread only when non-empty text arrives. releaseResources ends the
 * subscription and can be called any number of times.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.NextAvailableTimeUtils;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.Utils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BrandViewHolder extends BaseRecyclerViewHolder<Brand> {
    private static final String logTag = "BrandViewHolder";

    @BindView(R.id.price_tag) PricingTagView pricingTagView;
    @BindView(R.id.brand_logo) BrandLogoView brandLogoView;
    @BindView(R.id.next_available_time_slot_text) TextView nextAvailableTimeslotTv;
    @BindView(R.id.cashback_textview) TextView cashbackTextView;
    @BindString(R.string.grocery_cell_cashback_percentage) String cashbackPercentage;
    @BindView(R.id.description_textview) TextView descriptionTextView;

    /**
     * Live only between a bind and the next bind or release; null when nothing is pending.
     */
    private Subscription nextAvailableSubscription;
    /**
     * Read only when bind builds the slot request, so a change made through setCartData affects a
     * row from its next bind onward.
     */
    private CartData cartData;

    public BrandViewHolder(ViewGroup parent, CartData cartData) {
        super(R.layout.item_brand, parent);

        this.cartData = cartData;
        nextAvailableTimeslotTv.setSelected(true);
        nextAvailableTimeslotTv.requestFocus();
    }

    public void setCartData(CartData cartData) {
        this.cartData = cartData;
    }

    @Override
    public void bind(Brand brand) {
        // Cancels the previous brand's slot request so its late result cannot overwrite this row's
        // label.
        releaseResources();

        Context context = getContext();
        if (context == null) {
            return;
        }

        // Hidden until the slot request delivers; an error or an empty text leaves it hidden.
        nextAvailableTimeslotTv.setVisibility(View.GONE);

        brandLogoView.setName(brand.getName());
        brandLogoView.setImage(brand.getSlug());

        String description = brand.getDescription();
        // A null, empty or whitespace-only description falls back to the brand name; for example "
        // " shows the name instead.
        if (TextUtils.isEmpty(description) || TextUtils.getTrimmedLength(description) == 0) {
            description = brand.getName();
        }
        descriptionTextView.setText(description.trim());
        // Accessibility services read the brand name even when a separate description is
        // displayed.
        descriptionTextView.setContentDescription(brand.getName());

        pricingTagView.bindBrand(brand);

        // The result is moved to the main thread because the callback changes views.
        nextAvailableSubscription = NextAvailableTimeUtils.getNextAvailableTimeSlotText(context, brand, cartData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged, and the label keeps its hidden state.
                    LogUtils.d(logTag, e.getMessage());
                }

                @Override
                public void onNext(String nextSlot) {
                    showNextAvailableTime(nextSlot);
                }

                public void showNextAvailableTime(String timeText) {
                    if (TextUtils.isEmpty(timeText)) {
                        nextAvailableTimeslotTv.setVisibility(View.GONE);
                        nextAvailableTimeslotTv.setText(null);
                    } else {
                        nextAvailableTimeslotTv.setVisibility(View.VISIBLE);
                        nextAvailableTimeslotTv.setText(timeText);
                    }
                }
            });

        // This local shadows the format-string field, which is why the format call uses
        // this.cashbackPercentage; a value that Utils.isZero accepts hides the label.
        double cashbackPercentage = brand.getCashbackAmount();
        if(Utils.isZero(cashbackPercentage)) {
            cashbackTextView.setVisibility(View.GONE);
        } else {
            cashbackTextView.setVisibility(View.VISIBLE);
            cashbackTextView.setText(String.format(this.cashbackPercentage, Utils.formatPercentage(cashbackPercentage)));
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        // Null means nothing is pending, so calls after the first one return here.
        if (nextAvailableSubscription == null) {
            return;
        }

        nextAvailableSubscription.unsubscribe();
        nextAvailableSubscription = null;
    }
}
