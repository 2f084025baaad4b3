/*
 * Tracks a product's add-on choices in two linked maps: add-on set id to the list of chosen item
 * ids, and item id to quantity. It can start from a product's add-on sets, where each available
 * default item is selected once, or from cart entries, whose quantities are copied. Callers then
 * change quantities with the add, remove and set methods and read totals per set or as a price.
 * Quantities are keyed by item id alone across all sets, so item ids must not repeat between sets.
 */
package com.dornemex.consumer.model;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dornemex.core.data.model.AdditionalSet;
import com.dornemex.core.data.model.AdditionalSetItem;
import com.dornemex.core.data.model.CartAdditionalSetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductAddOnSet {

    /**
     * Set id to the ids of items chosen in that set; an id stays listed until removeItemAll drops
     * it.
     */
    private final SparseArray<List<Integer>> selectedAdditionalSets = new SparseArray<>();
    /**
     * Item id to chosen quantity; SparseIntArray.get returns 0 for a missing key, which the
     * methods read as zero quantity.
     */
    private final SparseIntArray selectedAdditionalSetItems = new SparseIntArray();

    /**
     * Returns the live field rather than a copy, so changes made by the caller alter this object's
     * state.
     */
    public SparseArray<List<Integer>> getSelectedAdditionalSets() {
        return selectedAdditionalSets;
    }

    public SparseIntArray getSelectedAdditionalSetItems() {
        return selectedAdditionalSetItems;
    }

    public ProductAddOnSet(List<AdditionalSet> additionalSets) {
        for (AdditionalSet additionalSet : additionalSets) {
            List<Integer> selectedAdditionalSetsItemIds = new ArrayList<>();
            for (AdditionalSetItem additionalSetItem : additionalSet.getAdditionalSetItems()) {
                // Items of a set that reports isEmpty are never selected, even if they are marked
                // as default.
                if (!additionalSet.isEmpty()) {
                    if (additionalSetItem.isDefaultSelected() && additionalSetItem.isAvailable()) {
                        // addOneItem already lists the id under this set; the put after the loop
                        // then replaces that list with a local list holding the same ids.
                        addOneItem(additionalSet.getId(), additionalSetItem.getId());
                        selectedAdditionalSetsItemIds.add(additionalSetItem.getId());
                    }
                }
            }
            if (!selectedAdditionalSetsItemIds.isEmpty()) {
                selectedAdditionalSets.put(additionalSet.getId(), selectedAdditionalSetsItemIds);
            }
        }
    }

    public ProductAddOnSet(HashMap<String, CartAdditionalSetItem> additionalSetCartItems) {
        // The map's String keys are not used; each entry sets its item's quantity and appends the
        // item id to its set's list, creating the list the first time a set id appears.
        for (CartAdditionalSetItem item : additionalSetCartItems.values()) {
            selectedAdditionalSetItems.put(item.getItemId(), item.getQuantity());
            List<Integer> ids = selectedAdditionalSets.get(item.getAdditionalSetId());
            if (ids != null) {
                ids.add(item.getItemId());
            } else {
                List<Integer> itemsIds = new ArrayList<>();
                itemsIds.add(item.getItemId());
                selectedAdditionalSets.put(item.getAdditionalSetId(), itemsIds);
            }
        }
    }

    public void addOneItem(int additionalSetId, int additionalSetItemId) {
        // A missing item reads as 0, so the first call sets quantity 1; e.g. quantity 2 becomes 3.
        int count = selectedAdditionalSetItems.get(additionalSetItemId);
        count = count + 1;
        setAdditionSetItemQuantity(additionalSetId, additionalSetItemId, count);
    }

    private void addSelectedAdditionalSets(int additionalSetId, int additionalSetItemId) {
        // The id is added to the set's list only once, so repeated adds raise the quantity without
        // duplicating the id.
        if (selectedAdditionalSets.get(additionalSetId) == null) {
            List<Integer> selectedAdditionalSetsItemIds = new ArrayList<>();
            selectedAdditionalSetsItemIds.add(additionalSetItemId);
            selectedAdditionalSets.put(additionalSetId, selectedAdditionalSetsItemIds);
        } else if (!selectedAdditionalSets.get(additionalSetId).contains(additionalSetItemId)) {
            selectedAdditionalSets.get(additionalSetId).add(additionalSetItemId);
        }
    }

    public void removeOneItem(int additionalSetId, int additionalSetItemId) {
        // A positive quantity is decremented and the entry is kept even when it reaches 0 (e.g. 1
        // becomes 0 and stays listed); only a call made at 0 or with no entry removes the item
        // through removeItemAll.
        if (selectedAdditionalSetItems.get(additionalSetItemId) > 0) {
            int count = selectedAdditionalSetItems.get(additionalSetItemId);
            count = count - 1;
            selectedAdditionalSetItems.put(additionalSetItemId, count);
        }
        else {
            removeItemAll(additionalSetId, additionalSetItemId);
        }
    }

    public void removeItemAll(int additionalSetId, int additionalSetItemId) {
        // Integer.valueOf makes List.remove match by value; a plain int would call remove(int
        // index) instead.
        selectedAdditionalSets.get(additionalSetId).remove(Integer.valueOf(additionalSetItemId));
        selectedAdditionalSetItems.delete(additionalSetItemId);
    }

    public float getAllAdditionalSetTotalPrice(List<AdditionalSet> additionalSets) {
        float price = 0f;
        for (AdditionalSet additionalSet : additionalSets) {
            for (AdditionalSetItem additionalSetItem: additionalSet.getAdditionalSetItems()) {
                // Each item's price is multiplied by its quantity, which is 0 if not chosen; e.g.
                // price 1.5 with quantity 2 adds 3.0. Only items in the passed sets count.
                price += additionalSetItem.getPrice()*selectedAdditionalSetItems.get(additionalSetItem.getId());
            }
        }
        return price;
    }

    public int getAdditionSetItemQuantity(int additionalSetItemId) {
        return selectedAdditionalSetItems.get(additionalSetItemId);
    }

    public void setAdditionSetItemQuantity(int additionalSetId, int additionalSetItemId, int quantity) {
        // Stores the quantity as given, including 0, and makes sure the item id is listed under
        // its set.
        selectedAdditionalSetItems.put(additionalSetItemId, quantity);
        addSelectedAdditionalSets(additionalSetId, additionalSetItemId);
    }

    /**
     * Sums the quantities of the items listed for the set, e.g. quantities 2 and 1 give 3; an
     * unknown set gives 0.
     */
    public int getAdditionSetSelectedCount(int additionSetID) {
        int count = 0;
        List<Integer> selectedAdditionalItems = selectedAdditionalSets.get(additionSetID);
        if (selectedAdditionalItems != null && !selectedAdditionalItems.isEmpty()) {
            for (int itemId : selectedAdditionalItems) {
                count += selectedAdditionalSetItems.get(itemId);
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Entries left at quantity 0 by removeOneItem still count, so this is true only when no item
     * has an entry at all.
     */
    public boolean isSelectedAdditionalSetItemsEmpty() {
        return selectedAdditionalSetItems.size() == 0;
    }
}
