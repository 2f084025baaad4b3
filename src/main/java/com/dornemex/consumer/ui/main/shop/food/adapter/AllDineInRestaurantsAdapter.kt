/*
 * Builds the flat list behind the dine-in restaurants screen. It holds an optional featured header
 * with featured banners, an optional join-membership prompt, then a dine-in header and one row for
 * each store of each dining voucher. Each Item subclass fixes a Type whose ordinal serves as the
 * view type, so onCreateViewHolder picks a holder by type and onBind casts the item to match that
 * holder. setAllDineInRestaurants rebuilds all rows and records where featured banners sit, and
 * appendDineInRestaurants adds later store rows to the end.
 */
package com.dornemex.consumer.ui.main.shop.food.adapter

import android.util.SparseIntArray
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.dornemex.consumer.R
import com.dornemex.consumer.controller.MembershipManager
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.food.holder.DineInRestaurantHeaderViewHolder
import com.dornemex.consumer.ui.main.shop.food.holder.DineInRestaurantViewHolder
import com.dornemex.consumer.ui.main.shop.food.holder.FeaturedRestaurantHeaderViewHolder
import com.dornemex.consumer.ui.main.shop.food.holder.FeaturedRestaurantViewHolder
import com.dornemex.consumer.ui.main.shop.food.holder.JoinMembershipViewHolder
import com.dornemex.core.data.model.Banner
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.DiningVoucher

class AllDineInRestaurantsAdapter : BaseRecyclerViewAdapter<AllDineInRestaurantsAdapter.Item>() {

    abstract class Item(val type: Type) {
        enum class Type {
            FEATURED_RESTAURANTS_HEADER,
            FEATURED_RESTAURANTS,
            JOIN_MEMBERSHIP,
            DINE_IN_RESTAURANT_HEADER,
            DINE_IN_RESTAURANT
        }
    }

    class FeaturedHeaderItem(@StringRes val titleRes: Int) : Item(Item.Type.FEATURED_RESTAURANTS_HEADER)

    class FeaturedRestaurantsItem(val restaurant: Banner) : Item(Item.Type.FEATURED_RESTAURANTS)

    class JoinMembershipItem : Item(Item.Type.JOIN_MEMBERSHIP)

    class DineInRestaurantHeaderItem : Item(Item.Type.DINE_IN_RESTAURANT_HEADER)

    class DineInRestaurantItem(val voucher: DiningVoucher, val brand: Brand) : Item(Item.Type.DINE_IN_RESTAURANT)

    /**
     * Uses the enum ordinal as the view type, and onCreateViewHolder turns it back into a Type
     * with values(), so the two stay in step even if the enum is reordered.
     */
    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        return when (Item.Type.values()[viewType]) {
            Item.Type.FEATURED_RESTAURANTS_HEADER -> FeaturedRestaurantHeaderViewHolder(parent)
            Item.Type.FEATURED_RESTAURANTS -> FeaturedRestaurantViewHolder(parent)
            Item.Type.JOIN_MEMBERSHIP -> JoinMembershipViewHolder(parent)
            Item.Type.DINE_IN_RESTAURANT_HEADER -> DineInRestaurantHeaderViewHolder(parent)
            Item.Type.DINE_IN_RESTAURANT -> DineInRestaurantViewHolder(parent)
        }
    }

    /**
     * The holder's class decides the cast, which relies on onCreateViewHolder having built that
     * holder from the same item's type.
     */
    override fun onBind(holder: BaseRecyclerViewHolder<*>, position: Int) {
        when (holder) {
            is FeaturedRestaurantHeaderViewHolder -> holder.bind(getItem(position) as FeaturedHeaderItem)
            is FeaturedRestaurantViewHolder -> holder.bind(getItem(position) as FeaturedRestaurantsItem)
            is JoinMembershipViewHolder -> holder.bind(getItem(position) as JoinMembershipItem)
            is DineInRestaurantHeaderViewHolder -> holder.bind(getItem(position) as DineInRestaurantHeaderItem)
            is DineInRestaurantViewHolder -> holder.bind(getItem(position) as DineInRestaurantItem)
        }
    }

    // Adapter position -> index in the featured restaurants list
    private val featuredIndexMap = SparseIntArray()

    fun setAllDineInRestaurants(featuredRestaurants: List<Banner>, dineInRestaurants: List<DiningVoucher>) {
        clearItems()

        featuredIndexMap.clear()
        if (featuredRestaurants.isNotEmpty()) {
            with (featuredRestaurants) {
                addItem(FeaturedHeaderItem(R.string.membership_featured_restaurants_header))
                // Read after the header is added, so with an empty adapter the header sits at 0
                // and the first banner at position 1, mapped to index 0.
                val startIndex = itemCount
                forEachIndexed { index, restaurant ->
                    featuredIndexMap.put(startIndex + index, index)
                    addItem(FeaturedRestaurantsItem(restaurant))
                }
            }
        }

        with(MembershipManager.getInstance()) {
            // The prompt shows when the program exists and there is either no membership or an
            // inactive one, since a null membership fails the != true test.
            if (hasHBMembershipProgram() && hbMembership?.isActive != true) {
                addItem(JoinMembershipItem())
            }
        }

        // The header is added whenever vouchers are given, even if none of them has any stores.
        if (dineInRestaurants.isNotEmpty()) {
            addItem(DineInRestaurantHeaderItem())
            with (dineInRestaurants) {
                forEach { addItems(createDineInItems(it)) }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Gives one row per store of the voucher, so a voucher with null or empty stores adds no rows.
     */
    private fun createDineInItems(voucher: DiningVoucher): List<DineInRestaurantItem> {
        return mutableListOf<DineInRestaurantItem>().also { list ->
            voucher.stores?.forEach { list.add(DineInRestaurantItem(voucher, it)) }
        }
    }

    /**
     * Returns -1 for any position that is not a featured banner, such as headers or store rows.
     */
    fun getFeaturedRestaurantIndex(position: Int) = featuredIndexMap.get(position, -1)

    fun appendDineInRestaurants(dineInRestaurants: List<DiningVoucher>) {
        if (dineInRestaurants.isEmpty()) return
        // Taken before adding, so the inserted range starts right after the old last row; no
        // header is added here.
        val startIndex = itemCount
        val list = mutableListOf<Item>()
        dineInRestaurants.forEach { list.addAll(createDineInItems(it)) }
        addItems(list)
        notifyItemRangeInserted(startIndex, list.size)
    }
}
