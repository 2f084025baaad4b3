/*
 * Binds one department row in a featured-brand list: its name, a formatted item count and an image
 * loaded by URL into the row's image view.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindString
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.data.model.Department
import com.dornemex.core.image.ImageHandlerV2

class FeatureBrandDepartmentViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<Department>(R.layout.item_feature_brand, parent) {

    private val nameTextView by bindView<TextView>(R.id.name)
    private val itemCount by bindView<TextView>(R.id.item_count)
    private val departmentImageView by bindView<ImageView>(R.id.department_image)
    private val itemsString by bindString(R.string.items_count)

    override fun bind(department: Department) {
        nameTextView.text = department.name
        // The count is turned into a string before formatting, so the items_count template gets a
        // string argument; a productsCount of 12 is passed in as "12".
        itemCount.text = String.format(itemsString, department.productsCount.toString())
        // A request is built from this holder's context, and image_placeholder is given as the
        // placeholder drawable for the department image view.
        ImageHandlerV2.getInstance().with(context)
                .loadImage(department.imageUrl, R.drawable.image_placeholder)
                .into(departmentImageView)
    }

}
