/*
 * Connects grocery search result rows to their view holders in a RecyclerView: each Item subclass
 * reports a view type, getItemViewType returns it, onCreateViewHolder builds the matching holder
 * and onBind casts both sides back to feed the row's data. The search listener and the product
 * listener must be set before rows are created or bound. Cart data is kept so that suggested
 * products can show how many of each are already in the cart. The offset map passed to the
 * constructor is handed to the brand-list and all-results-products holders and can be cleared from
 * here.
 */
package com.dornemex.consumer.ui.search.groceries.adapter

import android.util.SparseIntArray
import android.view.ViewGroup
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.ui.AbstractExpandableItem
import com.dornemex.consumer.ui.BaseExpandableRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.ExpandableViewHolder
import com.dornemex.consumer.ui.search.groceries.GroceriesSearchListView
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesAllResultsProductsViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesAllResultsStoreViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchBrandListViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchNoResultsViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchRecentSearchViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchSectionHeaderViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchSuggestedProductViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchTrendingViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchViewMoreViewHolder
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.Product

/**
 * The same offsetMap instance is passed to every brand-list and all-results-products holder this
 * adapter creates, so they all read and write one shared map.
 */
class GroceriesSearchAdapter(private val offsetMap: SparseIntArray) : BaseExpandableRecyclerViewAdapter<GroceriesSearchAdapter.Item>() {

    /**
     * Stays null until setCartData receives a non-null value.
     */
    private var cartData: CartData? = null
    /**
     * Lateinit: setListener must run before the first onCreateViewHolder, or reading it throws. It
     * is cast to several holder listener interfaces, so the object must implement each of them or
     * creation throws ClassCastException.
     */
    private lateinit var listener: GroceriesSearchListView.Listener
    /**
     * Lateinit: must be set before the first suggested-product row is bound.
     */
    private lateinit var productItemListener: GroceriesSearchSuggestedProductViewHolder.Listener

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        // Any type without a branch, including TYPE_STORE (7), gets a section header holder.
        return when (viewType) {
            Item.TYPE_SECTION_HEADER -> GroceriesSearchSectionHeaderViewHolder(parent, listener as GroceriesSearchSectionHeaderViewHolder.OnHeaderClearListener)
            Item.TYPE_RECENT_SEARCH -> GroceriesSearchRecentSearchViewHolder(parent)
            Item.TYPE_VIEW_MORE -> GroceriesSearchViewMoreViewHolder(parent, this, listener)
            Item.TYPE_TRENDING -> GroceriesSearchTrendingViewHolder(parent, listener as GroceriesSearchTrendingViewHolder.OnTrendingKeywordClickListener)
            Item.TYPE_SUGGESTED -> GroceriesSearchSuggestedProductViewHolder(parent)
            Item.TYPE_AUTOCOMPLETE_STORES-> GroceriesSearchBrandListViewHolder(parent, offsetMap, listener)
            Item.TYPE_NO_RESULTS -> GroceriesSearchNoResultsViewHolder(parent, listener as GroceriesSearchNoResultsViewHolder.OnNewSearchClickListener)
            Item.TYPE_ALL_RESULTS_STORE -> GroceriesAllResultsStoreViewHolder(parent, listener as GroceriesAllResultsStoreViewHolder.OnStoreClickListener)
            Item.TYPE_ALL_RESULTS_PRODUCTS -> GroceriesAllResultsProductsViewHolder(parent, listener, offsetMap)
            else -> GroceriesSearchSectionHeaderViewHolder(parent, listener as GroceriesSearchSectionHeaderViewHolder.OnHeaderClearListener)
        }
    }

    /**
     * The casts hold only because getItemViewType returns the same getType() value that is
     * switched on here, so each holder was created for this kind of item. Types without a branch
     * leave the holder unbound.
     */
    override fun onBind(viewHolder: BaseRecyclerViewHolder<*>?, position: Int) {
        val item = getItem(position)
        when (item.getType()) {
            Item.TYPE_SECTION_HEADER -> {
                (viewHolder as GroceriesSearchSectionHeaderViewHolder).bind(item as HeaderItem)
            }
            Item.TYPE_RECENT_SEARCH -> {
                (viewHolder as GroceriesSearchRecentSearchViewHolder).bind((item as RecentSearchItem).keyword)
            }
            Item.TYPE_SUGGESTED -> {
                val suggestedItemViewHolder = viewHolder as GroceriesSearchSuggestedProductViewHolder
                val product = (item as SuggestedItem).product
                // Reads the cartData field and not getCartData(), so with no cart set each product
                // shows a quantity of 0, for example a product whose id is 42 with cartData null
                // binds as (product, 0).
                val quantity = cartData?.getItemQuantity(product.id.toString()) ?: 0
                suggestedItemViewHolder.bind(product, quantity)
                // Holders are recycled between rows, so the listener is attached again on every
                // bind.
                suggestedItemViewHolder.setListener(productItemListener)
            }
            Item.TYPE_VIEW_MORE -> {
                (viewHolder as GroceriesSearchViewMoreViewHolder).bind(item as ViewMoreItem)
            }
            Item.TYPE_TRENDING -> {
                (viewHolder as GroceriesSearchTrendingViewHolder).bind((item as TrendingItem).keywordList)
            }
            Item.TYPE_NO_RESULTS -> {
                val noResultsItem = item as NoResultsItem
                (viewHolder as GroceriesSearchNoResultsViewHolder).bind(noResultsItem.noResultsText, noResultsItem.shouldShowSearch)
            }
            Item.TYPE_ALL_RESULTS_STORE -> {
                (viewHolder as GroceriesAllResultsStoreViewHolder).bind((item as AllResultsStoreItem))
            }
            Item.TYPE_AUTOCOMPLETE_STORES -> {
                (viewHolder as GroceriesSearchBrandListViewHolder).bind((item as MultipleStoresItem).items)
            }
            Item.TYPE_ALL_RESULTS_PRODUCTS -> {
                (viewHolder as GroceriesAllResultsProductsViewHolder).bind((item as AllResultsProductsItem))
            }
        }
    }

    /**
     * Returning the item's own type keeps onCreateViewHolder and onBind in agreement for each
     * position.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).getType()

    fun setListener(listener: GroceriesSearchListView.Listener) {
        this.listener = listener
    }

    fun setProductItemListener(productItemListener: GroceriesSearchSuggestedProductViewHolder.Listener) {
        this.productItemListener = productItemListener
    }

    /**
     * Falls back to the CartManager singleton's cart while no cart has been set here.
     */
    fun getCartData(): CartData = cartData ?: CartManager.getInstance().cartData

    /**
     * A null argument is ignored and the previous cart stays.
     */
    fun setCartData(cartData: CartData?) {
        cartData?.let {
            this@GroceriesSearchAdapter.cartData = it
            // Redraws only when rows exist, and rebinding every row updates the quantities on
            // suggested products.
            if (itemCount > 0) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Clears the map that the holders created by this adapter share.
     */
    fun clearOffsetMap() {
        offsetMap.clear()
    }

    /**
     * The TYPE_ constants double as RecyclerView view types, so each value must stay unique.
     */
    interface Item {
        companion object {
            const val TYPE_SECTION_HEADER = 1
            const val TYPE_RECENT_SEARCH = 2
            const val TYPE_VIEW_MORE = 3
            const val TYPE_TRENDING = 4
            const val TYPE_SUGGESTED = 5
            const val TYPE_AUTOCOMPLETE_STORES=6
            const val TYPE_STORE = 7
            const val TYPE_NO_RESULTS = 8
            const val TYPE_ALL_RESULTS_STORE = 9
            const val TYPE_ALL_RESULTS_PRODUCTS = 10
        }

        fun getType(): Int
    }

    /**
     * groceriesSearchHeaderType is -1 when no header type is given.
     */
    class HeaderItem(val headerText: String?, val groceriesSearchHeaderType: Int = -1) : Item {
        override fun getType(): Int = Item.TYPE_SECTION_HEADER
    }

    class RecentSearchItem(val keyword: String, val querySearch: Boolean = false) : Item {
        override fun getType(): Int = Item.TYPE_RECENT_SEARCH
    }

    /**
     * An expandable row whose children are RecentSearchItem entries.
     */
    class ViewMoreItem : AbstractExpandableItem<ExpandableViewHolder<*>, RecentSearchItem>(), Item {
        override fun getType(): Int = Item.TYPE_VIEW_MORE
    }

    class SuggestedItem(val product: Product, val querySearch: Boolean = false) : Item {
        override fun getType(): Int = Item.TYPE_SUGGESTED
    }

    class TrendingItem(val keywordList: List<String>) : Item {
        override fun getType(): Int = Item.TYPE_TRENDING
    }

    class StoreItem(val brand: Brand) : Item {
        override fun getType(): Int = Item.TYPE_STORE
    }

    /**
     * Two instances are equal only when they are the same subclass and their items lists are equal
     * element by element. Fields declared in subclasses, such as brands or brand, are not
     * compared.
     */
    abstract class MultipleItem<out T> : Item {
        val items: MutableList<Item> = ArrayList()

        override fun equals(that: Any?): Boolean {
            when {
                this === that -> return true
                that == null -> return false
                javaClass != that.javaClass -> return false
                else -> {
                    return items == (that as MultipleItem<*>).items
                }
            }
        }
    }

    /**
     * Each brand is wrapped in its own StoreItem, in the same order. An empty list gives an empty
     * items list.
     */
    class MultipleStoresItem(val brands: List<Brand>) : MultipleItem<Brand>() {
        init {
            addStoreItems(brands)
        }

        private fun addStoreItems(items: List<Brand>) {
            for (item in items) {
                this.items.add(StoreItem(item))
            }
        }

        override fun getType(): Int = Item.TYPE_AUTOCOMPLETE_STORES
    }

    class NoResultsItem(val noResultsText: String, val shouldShowSearch:Boolean=false) : Item {
        override fun getType(): Int = Item.TYPE_NO_RESULTS
    }

    class AllResultsStoreItem(val brand: Brand): Item {
        override fun getType(): Int = Item.TYPE_ALL_RESULTS_STORE
    }

    /**
     * The products are kept in productList. This class adds nothing to the inherited items list.
     */
    class AllResultsProductsItem(val brand: Brand, val productList: List<Product>): MultipleItem<Product>() {
        override fun getType(): Int = Item.TYPE_ALL_RESULTS_PRODUCTS
    }
}
