/*
 * Supplies the inner list of a feature brand row. Every position gets a
 * FeatureBrandDepartmentViewHolder whatever the view type, and binding unwraps the item's
 * department into that holder.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter

import android.view.ViewGroup
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.FeatureBrandDepartmentViewHolder

/**
 * Adapter for feature brand item in [CuratedRecyclerViewAdapter]
 */
class CuratedFeatureBrandAdapter: BaseRecyclerViewAdapter<CuratedRecyclerViewAdapter.Item>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        return FeatureBrandDepartmentViewHolder(parent)
    }

    /**
     * Both casts throw ClassCastException if another holder type or a non-department item arrives,
     * so this adapter must be fed only DepartmentItem entries.
     */
    override fun onBind(viewHolder: BaseRecyclerViewHolder<*>, position: Int) {
        (viewHolder as FeatureBrandDepartmentViewHolder)
                .bind((getItem(position) as CuratedRecyclerViewAdapter.DepartmentItem).department)
    }
}
