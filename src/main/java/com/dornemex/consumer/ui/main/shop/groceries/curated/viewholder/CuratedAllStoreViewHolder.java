/*
 * Shows the stores near the user as a horizontal grid of brand cards under an all-stores button,
 * and restores the grid's scroll offset each time the row is rebound. bind hands the item to the
 * scroll listener and keeps the caller's listener. showBrands then picks one or two grid rows,
 * swaps in the shared brand adapter and posts the scroll restore. Brand and all-stores clicks are
 * forwarded to that listener and dropped when it is null, which is always the case after
 * bind(data).
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedBrandAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter;
import com.dornemex.core.data.model.Brand;

import java.util.List;

@SuppressWarnings("unchecked")
public class CuratedAllStoreViewHolder extends BaseRecyclerViewHolder<CuratedRecyclerViewAdapter.AllStoreItem> {

    /**
     * One listener per holder; bind points it at the item currently shown.
     */
    private final CuratedRecyclerViewAdapter.CuratedRecyclerViewOnScrollListener scrollListener =
            new CuratedRecyclerViewAdapter.CuratedRecyclerViewOnScrollListener();
    /**
     * Created once per holder and refilled with brands on each bind.
     */
    private final CuratedBrandAdapter brandAdapter;
    @BindView(R.id.store_near_you_recycler_view) RecyclerView storeNearYouRecyclerView;
    private Listener listener;

    public static CuratedAllStoreViewHolder newInstance(ViewGroup container) {
        return new CuratedAllStoreViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.item_curated_all_store,
                container, false));
    }

    private CuratedAllStoreViewHolder(@NonNull View itemView) {
        super(itemView);
        storeNearYouRecyclerView.setHasFixedSize(true);
        storeNearYouRecyclerView.addOnScrollListener(scrollListener);
        brandAdapter = new CuratedBrandAdapter();
        // Field initializers run before this constructor body, so brandClickListener is already
        // set here even though it is declared further down.
        brandAdapter.setBrandClickListener(brandClickListener);
    }

    @Override
    public void bind(CuratedRecyclerViewAdapter.AllStoreItem data) {
        // Binding without a listener clears any earlier one, so clicks do nothing until the row is
        // bound again with a listener.
        bind(data, null);
    }

    public void bind(CuratedRecyclerViewAdapter.AllStoreItem data, Listener listener) {
        scrollListener.setData(data);
        this.listener = listener;

        showBrands(data.getBrandList(), data);
    }

    private void showBrands(List<Brand> brands, final CuratedRecyclerViewAdapter.Item data) {
        if (brands != null && !brands.isEmpty()) {
            // Five or more brands fill two grid rows; four or fewer fill one.
            int columns = columnCount(brands.size());
            // In a horizontal grid the span count is the number of rows, and items flow column by
            // column.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), columns,
                    GridLayoutManager.HORIZONTAL, false);
            storeNearYouRecyclerView.setLayoutManager(layoutManager);
            storeNearYouRecyclerView.setVisibility(View.VISIBLE);
            brandAdapter.setItems(brands);
            // Passing true removes and recycles the previous adapter's views before the new items
            // are laid out.
            storeNearYouRecyclerView.swapAdapter(brandAdapter,  true);
            // Posted so the saved offset is applied once the new layout exists; the restoring
            // scroll records the offset again.
            storeNearYouRecyclerView.post(() -> scrollToSavedPosition(data));
        } else {
            // Null or empty lists hide the grid, and no scroll restore is posted.
            storeNearYouRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the click when the holder has no context or no listener.
     */
    private final CuratedBrandItemViewHolder.BrandClickListener brandClickListener = new CuratedBrandItemViewHolder.BrandClickListener() {
        @Override
        public void onBrandClick(Brand brand) {
            if (getContext() == null) {
                return;
            }
            if (listener == null) {
                return;
            }
            listener.onBrandClick(brand);
        }
    };

    /**
     * Scroll to the saved position in the view holder list
     * @param data {@link CuratedRecyclerViewAdapter.AllStoreItem}
     */
    private void scrollToSavedPosition(CuratedRecyclerViewAdapter.Item data) {
        // A null item leaves the grid at its current offset; with a saved offset of 240 px, the
        // grid scrolls 240 px right from where the new layout starts.
        if (data == null) {
            return;
        }
        // The offset is reset first because the restoring scroll adds its own dx back to it.
        int savedPosition = data.getRecyclerViewScrollPosition();
        data.setRecyclerViewScrollPosition(0);
        storeNearYouRecyclerView.scrollBy(savedPosition, 0);
    }

    @OnClick(R.id.all_stores)
    void onAllStoresClick(View view) {
        if (view.getContext() == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onAllStoresClick();
    }

    /**
     * Caps the grid at two rows whatever the count, so more brands make it wider, not taller.
     */
    private int columnCount(int size) {
        final int singleRowSize = 4;
        return size > singleRowSize ? 2 : 1;
    }

    public interface Listener {
        void onBrandClick(Brand brand);
        void onAllStoresClick();
    }
}
