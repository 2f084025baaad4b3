/*
 * Renders an add-on set where at most one item is chosen at a time, one row per item, mirroring
 * the ProductAddOnSet quantities of the bound AddOnItem. bind rebuilds the rows and marks those
 * with a stored quantity as selected. A row tap runs toggleItem on that row, then deselectOthers
 * on every other row, then notifies the change listener. Whether the set is required decides if
 * the chosen item can be tapped off.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.product.adapter.FoodProductDetailsAdapter.AddOnItem;
import com.dornemex.consumer.ui.product.adapter.FoodProductDetailsAdapter.AddOnItemChangeListener;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.food.FoodProductSingleSetView;
import com.dornemex.core.data.model.AdditionalSetItem;

import java.util.ArrayList;
import java.util.List;

public class FoodProductSingleSetViewHolder extends BaseRecyclerViewHolder<AddOnItem> {

    @BindView(R.id.add_on_set_container)
    LinearLayout addOnSetContainer;

    @BindColor(R.color.grey_dark)
    int ashGrey;

    @BindDimen(R.dimen.font_large)
    int large;

    @BindDimen(R.dimen.font_medium)
    int medium;

    private final float sizeRatio;
    /**
     * Rows in container order; each row's tag is its index into this list.
     */
    private final List<SetItemHolder> itemHolders = new ArrayList<>();

    private AddOnItem addOnItem;
    /**
     * True when the set's required count is above zero; recomputed on each bind.
     */
    private boolean isRequired;
    private AddOnItemChangeListener changeListener;

    /**
     * Ignores taps before a bind, on an empty set or on a disabled row, then applies the tapped
     * row's change before clearing the others.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (addOnItem == null || itemHolders.isEmpty() || !((FoodProductSingleSetView) view).isViewEnabled()) {
                return;
            }
            int position = (int) view.getTag();

            toggleItem(position);
            deselectOthers(position);
            // Called after both steps so the listener sees the final quantities.
            changeListener.onAddOnItemChanged();
        }
    };

    public FoodProductSingleSetViewHolder(ViewGroup parent) {
        super(R.layout.item_food_product_set, parent);
        sizeRatio = (float) medium / large;
    }

    @Override
    public void bind(AddOnItem item) {
        bind(item, null);
    }

    /**
     * Rebuilds every row, clearing first so no rows of an earlier set remain in a recycled holder.
     * Each label is built once here, with the price suffix only for a positive price on an
     * available item.
     */
    public void bind(AddOnItem item, AddOnItemChangeListener changeListener) {
        this.addOnItem = item;
        this.changeListener = changeListener;
        itemHolders.clear();
        addOnSetContainer.removeAllViews();
        isRequired = item.getAdditionalSet().getRequiredCount() > 0;

        if (!item.getAdditionalSet().isEmpty()) {
            int index = 0;

            for (AdditionalSetItem additionalSetItem: item.getAdditionalSet().getAdditionalSetItems()) {
                final FoodProductSingleSetView view = new FoodProductSingleSetView(getContext());
                SpannableString itemTitle = new SpannableString(TextUtils.isEmpty(additionalSetItem.getTitle()) ? "" : additionalSetItem.getTitle());
                SpannableString itemPrice = new SpannableString("");

                if (additionalSetItem.getPrice() > 0 && additionalSetItem.isAvailable()) {
                    itemPrice = new SpannableString(" +" + Utils.formatPrice(additionalSetItem.getPrice()));
                    itemPrice.setSpan(new RelativeSizeSpan(sizeRatio), 0, itemPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemPrice.setSpan(new ForegroundColorSpan(ashGrey), 0, itemPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                view.setViewEnabled(additionalSetItem.isAvailable());
                view.setText(TextUtils.concat(itemTitle, itemPrice));

                view.setTag(index);

                // hide last one underline
                if (index >= item.getAdditionalSet().getAdditionalSetItems().size() - 1) {
                    view.hideUnderLine();
                }

                // init default state or data binding
                if (item.getProductAddOnSet().getAdditionSetItemQuantity(additionalSetItem.getId()) > 0) {
                    view.setSelected(true);
                }

                view.setOnclickListener(itemClickListener);
                itemHolders.add(new SetItemHolder(view, additionalSetItem.getId()));
                addOnSetContainer.addView(view);
                index++;
            }
        }
    }

    /**
     * Unselects every row except exceptionPos and removes one unit of its item; the tapped row
     * keeps the state toggleItem gave it.
     */
    private void deselectOthers(int exceptionPos) {
        for (int index = 0; index < itemHolders.size(); index++) {
            // deselect others
            if (index != exceptionPos) {
                itemHolders.get(index).getView().setSelected(false);
                addOnItem.getProductAddOnSet().removeOneItem(
                        addOnItem.getAdditionalSet().getId(),
                        itemHolders.get(index).getItemId()
                );
            }
        }
    }

    /**
     * In a required set, a tap always leaves the item selected with quantity 1, so the choice
     * changes only by tapping another row. In an optional set the tap flips the row: a checked row
     * drops to quantity 0 and an unchecked one goes to 1.
     */
    private void toggleItem(int position) {
        final FoodProductSingleSetView view = itemHolders.get(position).getView();
        int itemId = itemHolders.get(position).getItemId();
        final boolean isSelected = view.isChecked();

        if (isRequired) {
            view.setSelected(true);
            addOnItem.getProductAddOnSet().setAdditionSetItemQuantity(addOnItem.getAdditionalSet().getId(), itemId, 1);
        } else {
            view.setSelected(!isSelected);
            addOnItem.getProductAddOnSet().setAdditionSetItemQuantity(addOnItem.getAdditionalSet().getId(), itemId, isSelected ? 0 : 1);
        }
    }

    /**
     * Pairs a row view with its set item id, so a row index can be turned into the id that
     * ProductAddOnSet expects.
     */
    class SetItemHolder {
        private final FoodProductSingleSetView view;
        private final int itemId;

        private SetItemHolder(FoodProductSingleSetView view, int itemId) {
            this.view = view;
            this.itemId = itemId;
        }

        private FoodProductSingleSetView getView() {
            return this.view;
        }

        private int getItemId() {
            return this.itemId;
        }
    }
}
