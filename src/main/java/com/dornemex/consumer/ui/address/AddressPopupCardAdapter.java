/*
 * Shows a list of addresses with one extra popup card row after the last address. updateAdapter
 * copies the given list and appends a null element. getItemViewType marks the last position as
 * type 1, so onCreateViewHolder builds a card holder there and an address row everywhere else.
 * onBind sends the null item to the card and binds every other item with its description,
 * separator flag and icon. Subclasses supply those values, plus the card's texts and the area name
 * that the card's action button passes to the help screen.
 */
package com.dornemex.consumer.ui.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.help.HelpArticleActivity;
import com.dornemex.consumer.view.PopupCard;
import com.dornemex.consumer.view.PopupCardStyler;

import java.util.ArrayList;
import java.util.List;

public abstract class AddressPopupCardAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * Every row this adapter shows uses the slide-from-bottom animation resource.
     */
    public AddressPopupCardAdapter() {
        setAnimation(R.anim.slide_from_bottom);
    }

    /**
     * A null list still produces one item, the card alone. With two addresses a and b, the items
     * become [a, b, null] and the count is 3.
     */
    public void updateAdapter(List<T> addressList) {
        ArrayList<T> newList = new ArrayList<>();

        // Only the copy into the new list happens under itemsLock. setItems and the notify call
        // run outside the block.
        synchronized (itemsLock) {
            if (addressList != null) {
                newList.addAll(addressList);
            }
            // add null element for popup card
            newList.add(null);
        }

        // notifyDataSetChanged redraws every row. A finer update would not work here, because each
        // update can move the card and change which row shows the separator.
        setItems(newList);
        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the country item layout as an address row. Any other type, in practice
        // the 1 from getItemViewType, gets a popup card holder.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_country, parent, false);

            return new AddressRecyclerViewHolder(itemView);
        } else {
            return new PopupCardViewHolder(parent);
        }
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        final T model = getItem(position);

        // The null item goes to the card. The cast holds as long as null sits only at the last
        // position, which is where getItemViewType returns type 1 and a PopupCardViewHolder is
        // created.
        if (model == null) {
            ((PopupCardViewHolder) holder).bindPopupCard(model, getAreaName());
            return;
        }

        // Only the last address, the row just before the card, shows its separator. With 3 items
        // that is position 1 (getItemCount() - 2).
        if (!(holder instanceof AddressRecyclerViewHolder)) {
            return;
        }

        ((AddressRecyclerViewHolder) holder).bindItem(
                getDescription(model),
                position == getItemCount() - 2,
                getIcon(model)
        );
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the position, not on the item. With 3 items, positions 0 and 1
        // give 0 and position 2 gives 1.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @StringRes
    abstract int getTitleRes();
 
    abstract Drawable getIcon(T model);

    @StringRes
    abstract int getDescriptionRes();

    abstract String getDescription(T model);

    @StringRes
    abstract int getActionRes();

    abstract String getAreaName();

    /**
     * This is an inner, non-static class so that bindPopupCard can call the enclosing adapter's
     * abstract title, description and action getters.
     */
    class PopupCardViewHolder extends BaseRecyclerViewHolder<Object> {

        public PopupCardViewHolder(ViewGroup parent) {
            // The card view is created in code from the parent's context rather than inflated from
            // a layout.
            super(PopupCard.newInstance(parent.getContext()));
        }

        /**
         * The model argument is ignored. The card gets its style, its three texts and a click
         * listener that opens the help article for areaName.
         */
        public void bindPopupCard(Object model, final String areaName) {
            final PopupCard itemView = (PopupCard) this.itemView;

            PopupCardStyler.setNeutralStyle(itemView);
            itemView.setTitle(getTitleRes());
            itemView.setDescription(getDescriptionRes());
            itemView.setAction(getActionRes());

            itemView.setActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // With no context there is nothing to start an activity from, so the click
                    // does nothing.
                    if (context == null) {
                        return;
                    }

                    Intent intent = HelpArticleActivity.newIntentForUpdateDeliveryArea(v.getContext(), areaName);

                    // Only a non-null intent from the help screen factory is started.
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void bind(Object model) {
            // The generic bind path has no area name, so the help intent is built with null.
            bindPopupCard(model, null);
        }
    }

    /**
     * The fields are filled and cleared by the matching ViewBinding class, so they must not be
     * private.
     */
    static class AddressRecyclerViewHolder extends BaseRecyclerViewHolder<Object> {

        @BindView(R.id.tv_region_name)
        TextView tvRegionName;

        @BindView(R.id.last_separator)
        View lastSeparator;

        @BindView(R.id.iv_icon)
        ImageView iconIv;

        public AddressRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object model) {
            // The generic bind expects a String. Any other non-null model throws
            // ClassCastException.
            String description = (String) model;

            setRegionName(description);
        }

        /**
         * The separator uses GONE rather than INVISIBLE, so hidden separators take up no space.
         */
        public void bindItem(String description, boolean showSeparator, Drawable icon) {
            setRegionName(description);
            lastSeparator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);

            final Context context = getContext();
            // With no context the icon is cleared. Otherwise a null icon falls back to the dark
            // location drawable.
            if (context == null) {
                iconIv.setImageDrawable(null);
            } else {
                iconIv.setImageDrawable(
                        icon == null
                                ?  ContextCompat.getDrawable(context, R.drawable.ic_location_dark)
                                : icon
                );
            }
        }

        public void setRegionName(String regionName) {
            tvRegionName.setText(regionName);
        }
    }
}
