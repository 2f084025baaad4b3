/*
 * Pages through gifting assets in a ViewPager, one envelope page per asset. Values shared by every
 * page (card, sumoji, amount and both names) live on the adapter and are merged with each asset
 * into an EnvelopeData only when that page is instantiated. Each page's key object is its inflated
 * view.
 */
package com.dornemex.consumer.dortedor.p2p

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dortedor.core.models.responses.CardAsset
import com.dortedor.core.models.responses.GiftingAsset
import com.dortedor.core.models.responses.Sumoji
import com.dornemex.consumer.R

class EnvelopeAdapter : PagerAdapter() {

    /**
     * The shared fields below are read only in instantiateItem, so pages already built keep their
     * old values until notifyDataSetChanged rebuilds them.
     */
    var data: MutableList<GiftingAsset> = mutableListOf()

    var cardAsset: CardAsset? = null
    var sumoji: Sumoji? = null
    var amount: String? = null
    var senderFirstName: String? = null
    var receiverFirstName: String? = null

    override fun getPageWidth(position: Int): Float {
        // A width of 0.93 leaves about 7% of the pager showing the next page.
        return (0.93f)
    }

    /**
     * Appends without removing duplicates.
     */
    fun addItems(items: List<GiftingAsset>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_envelope, container, false)
        val viewHolder = EnvelopViewHolder(view)
        // run makes the asset `this`, so each page pairs its own asset with the adapter-wide
        // values.
        viewHolder.bind(data[position].run {
            EnvelopeData(this, cardAsset, sumoji, amount, senderFirstName, receiverFirstName)
        })
        // The view must be added to the container before it is returned, or it never appears.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = data.size

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
