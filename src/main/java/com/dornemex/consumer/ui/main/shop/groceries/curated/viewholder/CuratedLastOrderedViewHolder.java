/*
 * Fills one curated row from a LastOrderItem: the title names the brand from its ProductListData,
 * and a horizontal CuratedProductRecyclerViewAdapter shows its products with a fixed "Last
 * Ordered" tracking context. The listener and brand from the latest bind are kept in fields, so
 * the click handlers set once in the constructor report whichever store the recycled holder shows
 * now. The one-argument bind reuses the listener from an earlier bind, so a holder bound only
 * through it has no listener and taps do nothing.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedProductRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter;
import com.dornemex.core.data.model.Brand;

/**
 * The groceries home row of the products last ordered from one store (item_curated_department):
 * the store as title, the products in a horizontal strip, and "see all" to open the store.
 */
public class CuratedLastOrderedViewHolder extends BaseRecyclerViewHolder<CuratedRecyclerViewAdapter.LastOrderItem> {

    /**
     * Receives the brand currently bound to the tapped row.
     */
    public interface Listener {
        void onLastOrderedStoreClick(Brand brand);
    }

    private final TextView titleTextView;
    private final RecyclerView productsRecyclerView;

    /**
     * Both fields change on every bind and only onStoreClick reads them.
     */
    private Brand brand;
    private Listener listener;

    public static CuratedLastOrderedViewHolder newInstance(ViewGroup parent) {
        return new CuratedLastOrderedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_curated_department, parent, false));
    }

    public CuratedLastOrderedViewHolder(@NonNull View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.department_name);
        productsRecyclerView = itemView.findViewById(R.id.recycler_view_products);
        // A horizontal, non-reversed strip; nested scrolling is off so the inner list does not
        // join the outer list's nested scroll.
        productsRecyclerView.setLayoutManager(
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        productsRecyclerView.setNestedScrollingEnabled(false);
        // The see all link and the title container both lead to the same store click.
        itemView.findViewById(R.id.see_all).setOnClickListener(v -> onStoreClick());
        itemView.findViewById(R.id.department_name_container).setOnClickListener(v -> onStoreClick());
    }

    @Override
    public void bind(CuratedRecyclerViewAdapter.LastOrderItem item) {
        // Reuses the listener the last two-argument bind set, which may be null.
        bind(item, listener);
    }

    public void bind(CuratedRecyclerViewAdapter.LastOrderItem item, Listener listener) {
        this.listener = listener;
        CuratedRecyclerViewAdapter.ProductListData data = item.getProductListData();
        // brand must not be null here, since getName() is called on it right away.
        brand = data.getBrand();
        titleTextView.setText(getContext().getString(R.string.curated_last_ordered_from, brand.getName()));

        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setPreviousView("Grocery Service Main View")
                .setCurrentView("Last Ordered")
                .build();
        // A new adapter is made on every bind, so a recycled holder never keeps the previous
        // store's products; NO_TOTAL is passed as the total.
        productsRecyclerView.setAdapter(new CuratedProductRecyclerViewAdapter(
                getContext(),
                brand,
                data.getProductList(),
                data.getStoreDealCache(),
                CuratedProductRecyclerViewAdapter.NO_TOTAL,
                "Last Ordered",
                trackingData));
    }

    private void onStoreClick() {
        // Taps before the first bind, or with no listener, are ignored.
        if (listener != null && brand != null) {
            listener.onLastOrderedStoreClick(brand);
        }
    }
}
