/*
 * Renders one department row: a title, a see-all control, and a horizontal product list built from
 * the item's products. Each bind builds a fresh CuratedProductRecyclerViewAdapter with at most ten
 * products (or every product for the virtual last-ordered department), plus a count of products
 * beyond those shown. Horizontal scroll offsets are saved per department id into a map supplied by
 * the caller whenever the scroll state changes, and are restored after binding, so a recycled row
 * returns to where the user left that department. Taps on the title container or see-all ask the
 * listener for more products of that brand and department.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedMoreProductViewHolder;
import com.dornemex.consumer.ui.product.DealStatusController;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Sort;

import java.util.ArrayList;
import java.util.HashMap;

public class CuratedDepartmentViewHolder extends
        BaseRecyclerViewHolder<CuratedShopAdapter.Item.DepartmentItem> {

    @BindView(R.id.department_name)
    TextView departmentText;

    @BindView(R.id.see_all)
    View seeAllText;

    @BindView(R.id.recycler_view_products)
    RecyclerView recyclerViewProducts;

    private CuratedMoreProductViewHolder.Listener moreProductListener;

    /**
     * There is one listener per holder, added once in the constructor; each bind repoints it at
     * the new item instead of adding another.
     */
    private final ProductsScrollListener scrollListener = new ProductsScrollListener();

    /**
     * Supplied by the caller and shared by every holder it gives the map to; keys are department
     * ids and values are offsets from computeHorizontalScrollOffset.
     */
    private final HashMap<String, Integer> scrollOffsets;

    private Department department;
    private Brand brand;
    private Sort sort;
    private DeliveryOption deliveryOption;
    private DealStatusController.Listener dealStatusListener;

    protected CuratedDepartmentViewHolder(@NonNull ViewGroup parent,
                                          HashMap<String, Integer> scrollOffsets,
                                          DeliveryOption deliveryOption,
                                          CuratedMoreProductViewHolder.Listener moreProductListener,
                                          DealStatusController.Listener dealStatusListener) {

        // The view fields are used right below, so they must be bound by the time super returns.
        super(R.layout.item_curated_department, parent);
        this.scrollOffsets = scrollOffsets;
        this.moreProductListener = moreProductListener;
        this.deliveryOption = deliveryOption;
        this.dealStatusListener = dealStatusListener;

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerViewProducts.setHasFixedSize(true);
        recyclerViewProducts.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so horizontal drags in this list do not drive the parent's
        // scrolling.
        recyclerViewProducts.setNestedScrollingEnabled(false);
        recyclerViewProducts.addOnScrollListener(scrollListener);
    }

    @Override
    public void bind(CuratedShopAdapter.Item.DepartmentItem item) {
        // Repointed first, so any offset recorded from now on goes under the new department's id
        // and not the recycled one.
        scrollListener.setData(item);

        department = item.getDepartment();
        brand = item.getBrand();
        sort = item.getSort();
        int moreProducts;
        final int productSize = 10;
        seeAllText.setVisibility(View.VISIBLE);
        departmentText.setText(item.getDepartment().getName());

        // moreProducts comes from the total count, not the list size; for example, 25 loaded and
        // 40 total shows 10 with moreProducts 30, while 10 or fewer loaded gives -1.
        if (item.getProducts().size() > productSize) {
            moreProducts = item.getTotalProducts() - productSize;
        } else {
            moreProducts = -1;
        }

        // For example, 4 products gives size 4 and 25 products gives 10.
        int size = Math.min(productSize, item.getProducts().size());

        // The last-ordered department shows its whole list, hides see-all and reports no extra
        // products.
        if (department.isVirtualLastOrderedDepartment()) {
            if (department.isVirtualLastOrderedDepartment()) {
                size = item.getProducts().size();
            }

            seeAllText.setVisibility(View.GONE);
            moreProducts = -1;
        }

        // new ArrayList copies the subList view, so the adapter gets its own list rather than a
        // window onto the item's list.
        ArrayList itemProducts = new ArrayList<>(item.getProducts().subList(0, size));

        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setPreviousView("Grocery Service Main View")
                .setCurrentView("Store Page")
                .build();

        CuratedProductRecyclerViewAdapter productRecyclerViewAdapter =
                new CuratedProductRecyclerViewAdapter(
                        getContext(),
                        item.getBrand(),
                        item.getDepartment(),
                        item.getSort(),
                        itemProducts,
                        item.getStoreDealCache(),
                        moreProducts,
                        "Product List",
                        null,
                        false,
                        moreProductListener,
                        trackingData);

        productRecyclerViewAdapter.setDeliveryOption(deliveryOption);

        if (dealStatusListener != null) {
            productRecyclerViewAdapter.setDealStatusControllerListener(dealStatusListener);
        }

        recyclerViewProducts.setAdapter(productRecyclerViewAdapter);

        // If the adapter has no department, or its id differs from the item's ignoring case, the
        // adapter is swapped in with existing views removed and no scroll restore is done;
        // otherwise the saved offset is restored.
        if (productRecyclerViewAdapter.getDeparment() == null ||
                !productRecyclerViewAdapter.getDeparment().getId()
                        .equalsIgnoreCase(item.getDepartment().getId())) {
            recyclerViewProducts.swapAdapter(productRecyclerViewAdapter, true);
            return;
        }

        // Posting defers the restore until after the new adapter's content is laid out, so the
        // offsets are measured against real content.
        recyclerViewProducts.post(() -> restoreScrollPosition(item));
    }

    private void restoreScrollPosition(CuratedShopAdapter.Item.DepartmentItem item) {
        Integer position = scrollOffsets.get(item.getDepartment().getId());
        // With no saved offset for this department the list stays at its start.
        if (position == null) {
            return;
        }
        // scrollBy takes a relative distance, so the current offset is subtracted; for example, a
        // saved 300 with a current 0 scrolls by 300.
        int currentPosition = recyclerViewProducts.computeHorizontalScrollOffset();
        recyclerViewProducts.scrollBy(position - currentPosition, 0);
    }

    @OnClick({R.id.see_all, R.id.department_name_container})
    public void onSeeAllClick() {
        // All three must be set before asking for more products; sort may still be null.
        if (brand != null && department != null && moreProductListener != null) {
            moreProductListener.onViewMoreProduct(brand, department, sort);
        }
    }

    /**
     * An inner class, so it writes straight into the holder's shared scrollOffsets map.
     */
    public class ProductsScrollListener extends RecyclerView.OnScrollListener {

        CuratedShopAdapter.Item.DepartmentItem item;

        public void setData(CuratedShopAdapter.Item.DepartmentItem item) {
            this.item = item;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State changes before the first bind have no department to key on and are ignored.
            if (item == null) {
                return;
            }
            // Recorded on every state change, including idle, so the value written after a fling
            // settles is the one that remains.
            int offset = recyclerView.computeHorizontalScrollOffset();
            scrollOffsets.put(item.getDepartment().getId(), offset);
        }
    }
}
