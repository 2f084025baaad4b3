/*
 * Renders one add-on set whose items can be chosen more than once, or up to a limit, with one row
 * view per item inside a container. The rows are kept in step with the ProductAddOnSet quantities
 * of the bound AddOnItem. bind rebuilds every row from the set and the current quantities. The
 * click, increase and decrease listeners map a row's tag back to its SetItemHolder and change
 * quantities through applyItemSelection, increaseItem or decreaseItem. After a change, canAddMore
 * decides whether refreshAllItems greys unselected rows and disables every increase button, and
 * the change listener is told.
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
import com.dornemex.consumer.model.ProductAddOnSet;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.product.adapter.FoodProductDetailsAdapter.AddOnItem;
import com.dornemex.consumer.ui.product.adapter.FoodProductDetailsAdapter.AddOnItemChangeListener;
import com.dornemex.consumer.util.AddOnUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.food.FoodProductMultipleSetView;
import com.dornemex.core.data.model.AdditionalSet;
import com.dornemex.core.data.model.AdditionalSetItem;

import java.util.ArrayList;
import java.util.List;

public class FoodProductMultipleSetViewHolder extends BaseRecyclerViewHolder<AddOnItem> {

    @BindView(R.id.add_on_set_container)
    LinearLayout addOnSetContainer;

    @BindColor(R.color.grey_dark)
    int ashGrey;

    @BindDimen(R.dimen.font_large)
    int large;

    @BindDimen(R.dimen.font_medium)
    int medium;

    /**
     * Ratio of the medium to the large font size, used to shrink the price suffix; computed once
     * in the constructor.
     */
    private final float sizeRatio;
    /**
     * One entry per row, in the same order as the container's children and the tag indexes;
     * rebuilt by each bind.
     */
    private final List<SetItemHolder> itemHolders = new ArrayList<>();


    private AddOnItem addOnItem;
    private AddOnItemChangeListener changeListener;

    /**
     * Toggles a whole row. A row with no quantity gets one unit, and a row with any quantity loses
     * all of it. Taps are ignored before the first bind, on an empty set or on a disabled row.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (addOnItem == null || itemHolders.isEmpty() || !((FoodProductMultipleSetView) view).isViewEnabled()) {
                return;
            }
            int position = (int) view.getTag();
            final int itemId = itemHolders.get(position).getItemId();

            // For example, a quantity of 2 gives false here, so the tap removes both units through
            // removeItemAll.
            final boolean isSelect = getProductAddOnSet().getAdditionSetItemQuantity(itemId) <= 0;
            applyItemSelection(itemHolders.get(position).getView(), addOnItem.getAdditionalSet(), itemId, isSelect);
        }
    };

    /**
     * Adds one unit to a row, reading the row index from the tag of the clicked view to find its
     * SetItemHolder.
     */
    private final View.OnClickListener increaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (addOnItem == null || itemHolders.isEmpty() || !view.isEnabled()) {
                return;
            }
            final int position = (int) view.getTag();
            final SetItemHolder setItemHolder = itemHolders.get(position);
            increaseItem(setItemHolder.getView(), addOnItem.getAdditionalSet(), setItemHolder.getItemId());
        }
    };

    /**
     * Same lookup as increaseListener, but removes one unit instead.
     */
    private final View.OnClickListener decreaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (addOnItem == null || itemHolders.isEmpty() || !view.isEnabled()) {
                return;
            }
            final int position = (int) view.getTag();
            final SetItemHolder setItemHolder = itemHolders.get(position);
            decreaseItem(setItemHolder.getView(), addOnItem.getAdditionalSet(), setItemHolder.getItemId());
        }
    };

    public FoodProductMultipleSetViewHolder(ViewGroup parent) {
        super(R.layout.item_food_product_set, parent);
        // Relies on medium and large already holding their bound pixel sizes when this line runs.
        sizeRatio = (float) medium / large;

    }

    @Override
    public void bind(AddOnItem item) {
        bind(item, null);
    }

    /**
     * Rebuilds the rows from scratch. Clearing itemHolders and the container first keeps rows of
     * an earlier set out of a recycled holder. The listener may be null, which is what the
     * one-argument bind passes.
     */
    public void bind(AddOnItem item, AddOnItemChangeListener changeListener) {
        this.addOnItem = item;

        this.changeListener = changeListener;
        final AdditionalSet additionalSet = item.getAdditionalSet();
        itemHolders.clear();
        this.addOnSetContainer.removeAllViews();

        if (!additionalSet.isEmpty()) {
            int index = 0;

            for (AdditionalSetItem additionalSetItem: additionalSet.getAdditionalSetItems()) {
                final FoodProductMultipleSetView view = new FoodProductMultipleSetView(getContext());
                final SetItemHolder itemHolder = new SetItemHolder(view, additionalSetItem.getId());
                view.setViewEnabled(additionalSetItem.isAvailable());
                bindItemText(itemHolder, additionalSetItem, true);
                // The tag is the row's index, which the listeners use to find its SetItemHolder.
                view.setTag(index);

                // Only the last row loses its underline; with 4 items, index 3 meets 4 - 1.
                if (index >= additionalSet.getAdditionalSetItems().size() - 1) {
                    view.hideUnderLine();
                }

                int quantity = item.getProductAddOnSet().getAdditionSetItemQuantity(additionalSetItem.getId());
                // Restores state from stored quantities: pick-one rows only show selection, while
                // other rows also open the quantity box with the count.
                if (quantity > 0) {
                    if (AddOnUtils.isCasePickOne(additionalSet.getRequiredCount(), additionalSet.getMaxCount())) {
                        setItemSelected(view, true);
                    } else {
                        updateQuantityView(view, true, quantity);
                    }
                }

                view.setOnclickListener(itemClickListener);
                // The plus and minus buttons are wired only outside the pick-one case, so pick-one
                // rows change only through whole-row taps.
                if (!AddOnUtils.isCasePickOne(additionalSet.getRequiredCount(), additionalSet.getMaxCount())) {
                    view.setOnIncreaseButtonListener(increaseListener);
                    view.setOnDecreaseButtonListener(decreaseListener);
                }
                itemHolders.add(itemHolder);
                addOnSetContainer.addView(view);
                index++;
            }
        }

        // If the set is already full when bound, unselected rows are greyed and increase buttons
        // disabled straight away.
        if (!canAddMore()) {
            refreshAllItems(true);
        }
    }

    private ProductAddOnSet getProductAddOnSet() {
        return addOnItem.getProductAddOnSet();
    }

    /**
     * True when the set has no upper limit (maxCount zero or less) or fewer items are selected
     * than the limit. With maxCount 3, a selected count of 2 allows more and a count of 3 does
     * not.
     */
    private boolean canAddMore() {
        int selectCount = getProductAddOnSet().getAdditionSetSelectedCount(addOnItem.getAdditionalSet().getId());
        return addOnItem.getAdditionalSet().getMaxCount() <= 0 || selectCount < addOnItem.getAdditionalSet().getMaxCount();
    };

    /**
     * A selection is refused with no change and no callback when the set is full. A deselection
     * always goes through and drops every unit of the item.
     */
    private void applyItemSelection(FoodProductMultipleSetView view, AdditionalSet additionalSet, int itemId, boolean isSelect) {
        if (isSelect && !canAddMore()) {
            return;
        }

        if (isSelect) {
            getProductAddOnSet().addOneItem(additionalSet.getId(), itemId);
        } else {
            getProductAddOnSet().removeItemAll(additionalSet.getId(), itemId);
        }

        if (AddOnUtils.isCasePickOne(additionalSet.getRequiredCount(), additionalSet.getMaxCount())) {
            setItemSelected(view, isSelect);
        } else {
            // update selected state and quantity
            updateQuantityView(view, isSelect, addOnItem.getProductAddOnSet().getAdditionSetItemQuantity(itemId));
        }

        // update all items' text color and increase button state
        boolean isFull = !canAddMore();
        // Runs after the quantity change, so the full check sees the new count; passing false
        // restores rows that an earlier full state had greyed.
        refreshAllItems(isFull);

        changeListener.onAddOnItemChanged();
    }

    private void updateQuantityView(FoodProductMultipleSetView view, boolean isSelected, int quantity) {
        view.setSelected(isSelected);
        view.showQuantityContainer(isSelected);
        view.setQuantityText(String.valueOf(quantity));
    }

    private void setItemSelected(FoodProductMultipleSetView view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    /**
     * When full, only rows with no quantity are greyed and chosen rows keep their normal colour.
     * When not full, every row is redrawn in its default colour. Either way, each row's increase
     * button is enabled exactly when the set is not full.
     */
    private void refreshAllItems(boolean isFull) {

        for (SetItemHolder setItemHolder: itemHolders) {
            AdditionalSetItem item = addOnItem.getAdditionalSet().getAdditionalSetItem(setItemHolder.getItemId());
            if (isFull) {
                // check whether this item is selected, if not, change to dark grey
                int quantity = getProductAddOnSet().getAdditionSetItemQuantity(item.getId());
                if (quantity <= 0) {
                    bindItemText(setItemHolder, item, false);
                }
            } else {
                // change whole item to original state
                bindItemText(setItemHolder, item, true);
            }

            setItemHolder.getView().setIncreaseButtonEnable(!isFull);
        }
    }

    /**
     * Checks the limit before adding and again after, so the add that fills the set is the one
     * that greys the rest. With maxCount 2 and one unit chosen, this add makes 2 and triggers
     * refreshAllItems(true).
     */
    private void increaseItem(FoodProductMultipleSetView view, AdditionalSet additionalSet, int itemId) {
        if (!canAddMore()) {
            return;
        }
        getProductAddOnSet().addOneItem(additionalSet.getId(), itemId);
        view.setQuantityText(String.valueOf(getProductAddOnSet().getAdditionSetItemQuantity(itemId)));

        if (!canAddMore()) {
            refreshAllItems(true);
        }
        changeListener.onAddOnItemChanged();
    }

    /**
     * Un-greys all rows first, since after a removal the set is below any limit. With no quantity
     * left, it only hides the quantity box and returns without notifying the listener.
     */
    private void decreaseItem(FoodProductMultipleSetView view, AdditionalSet additionalSet, int itemId) {
        refreshAllItems(false);

        int quantity = getProductAddOnSet().getAdditionSetItemQuantity(itemId);

        if (quantity <= 0) {
            view.showQuantityContainer(false);
            return;
        }

        getProductAddOnSet().removeOneItem(additionalSet.getId(), itemId);

        // When the last unit goes, the row is deselected and its quantity box hidden; otherwise
        // the new count is shown.
        updateQuantityView(view, getProductAddOnSet().getAdditionSetItemQuantity(itemId) > 0, getProductAddOnSet().getAdditionSetItemQuantity(itemId));

        changeListener.onAddOnItemChanged();
    }

    /**
     * Builds the row label as the title plus an optional smaller grey " +price" suffix. The title
     * is greyed when isDefault is false or the row view is disabled, so disabled rows stay grey
     * even on a default redraw. The price suffix appears only for a positive price on an available
     * item.
     */
    private void bindItemText(SetItemHolder itemHolder, AdditionalSetItem additionalSetItem, boolean isDefault) {
        SpannableString itemTitle = new SpannableString(TextUtils.isEmpty(additionalSetItem.getTitle()) ? "" : additionalSetItem.getTitle());
        SpannableString itemPrice = new SpannableString("");

        if (!isDefault || !itemHolder.getView().isViewEnabled()) {
            itemTitle.setSpan(new ForegroundColorSpan(ashGrey), 0, itemTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (additionalSetItem.getPrice() > 0 && additionalSetItem.isAvailable()) {
            itemPrice = new SpannableString(" +" + Utils.formatPrice(additionalSetItem.getPrice()));
            itemPrice.setSpan(new RelativeSizeSpan(sizeRatio), 0, itemPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemPrice.setSpan(new ForegroundColorSpan(ashGrey), 0, itemPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        itemHolder.getView().setText(TextUtils.concat(itemTitle, itemPrice));
    }

    /**
     * Pairs a row view with the id of the set item it shows, so listeners can turn a row index
     * into the item id that ProductAddOnSet uses.
     */
    class SetItemHolder {
        private final FoodProductMultipleSetView view;
        private final int itemId;

        private SetItemHolder(FoodProductMultipleSetView view, int itemId) {
            this.view = view;
            this.itemId = itemId;
        }

        private FoodProductMultipleSetView getView() {
            return this.view;
        }

        private int getItemId() {
            return  this.itemId;
        }
    }
}
