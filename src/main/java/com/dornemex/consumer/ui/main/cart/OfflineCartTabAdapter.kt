/*
 * A pager adapter over tabs added in order, each a title paired with a ready-made fragment.
 * getItem, getCount and getPageTitle all read the same list, and restoreState is overridden to do
 * nothing.
 */
package com.dornemex.consumer.ui.main.cart

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class OfflineCartTabAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

    class TabInfo(var title: String, var fragment: Fragment)

    private val tabInfos = ArrayList<TabInfo>()

    fun addTabInfo(tabInfo: TabInfo) {
        tabInfos.add(tabInfo)
    }

    /**
     * Returns the stored instance itself rather than creating one; a position outside the added
     * tabs throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment {
        return tabInfos[position].fragment
    }

    override fun getCount(): Int {
        return tabInfos.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabInfos[position].title
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // Saved fragment state is deliberately not restored
    }
}
