/*
 * Renders one featured brand row in the curated groceries list: a title, a browse-stores link and
 * a nested grid of department items fed through CuratedFeatureBrandAdapter. Click handling is
 * wired once at construction, routing department taps and browse taps to the Listener. bind sets
 * the brand and title, sizes the layout manager and hands the items to the base grid holder.
 * Browse clicks read the brand kept from the latest bind that had valid data.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseGridViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedFeatureBrandAdapter
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Department

/**
 * A Item ViewHolder for feature store item
 */
class CuratedFeatureStoreViewHolder @JvmOverloads constructor(
        parent: ViewGroup,
        offsetMap: SparseIntArray,
        private val listener: Listener,
        private val adapter: CuratedFeatureBrandAdapter = CuratedFeatureBrandAdapter()
) : BaseGridViewHolder<List<CuratedRecyclerViewAdapter.Item>, CuratedRecyclerViewAdapter.Item>(
        R.layout.item_feature_brand_list, parent, offsetMap, adapter) {

    private var brand: Brand? = null
    private val titleLazy = bindView<TextView>(R.id.title)
    private val browseStoreLazy = bindView<TextView>(R.id.browse_stores)

    private val title: TextView
        get() = titleLazy.value

    private val browseStore: TextView
        get() = browseStoreLazy.value

    init {
        // Positions that yield no item are ignored, and only TYPE_DEPARTMENT items raise
        // onDepartmentClick; taps on other item types do nothing.
        adapter.setOnClickListener { position ->
            val item = adapter.getItem(position) ?: return@setOnClickListener
            // type 4 is a department item
            if (item.type == CuratedRecyclerViewAdapter.Item.TYPE_DEPARTMENT) {
                listener.onDepartmentClick((item as CuratedRecyclerViewAdapter.DepartmentItem).brand, item.department)
            }
        }

        // The brand is read at click time, so it is null until a bind with valid data has run, and
        // it keeps the last such brand after the row is hidden.
        browseStore.setOnClickListener { listener.onBrowserStoreClick(brand) }
    }

    /**
     * Passing a null brand makes this overload always hide the row; only the two-argument bind can
     * show content.
     */
    override fun bind(items: List<CuratedRecyclerViewAdapter.Item>?) {
        bind(items, null)
    }

    /**
     * Bind brand info and list of brand items
     * @param items list of items
     * @param brand Brand
     */
    fun bind(items: List<CuratedRecyclerViewAdapter.Item>?, brand: Brand?) {
        // The view is hidden but the previous brand and title are kept; bind with valid data makes
        // it visible again.
        if (brand == null || items == null || items.isEmpty()) {
            itemView.visibility = View.GONE
            return
        }

        itemView.visibility = View.VISIBLE
        this.brand = brand
        title.text = brand.name
        // The layout is sized from the item count before the items are handed to the base grid
        // holder.
        setLayoutManager(items.size)
        setMultipleCategoryItem(items)
    }

    /**
     * onBrowserStoreClick can receive null if the row has never been bound with a brand.
     */
    interface Listener {
        fun onDepartmentClick(brand: Brand, department: Department)

        fun onBrowserStoreClick(brand: Brand?)
    }
}
