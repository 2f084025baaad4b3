/*
 * Supplies two tab pages, position 0 the all-items list and every other position the purchases
 * list, with page count and titles taken from titles.
 */
package com.dornemex.consumer.dortedor.socialfeed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PromotionPagerAdapter(
        fm: FragmentManager,
        private val titles: List<String>,
) : FragmentStatePagerAdapter(fm) {

    private val allTabFragment by lazy { AllTabFragment() }
    /**
     * Creating the purchases tab also registers it as the all tab's action, and reading
     * allTabFragment here creates that tab first if needed.
     */
    private val purchasesTabFragment by lazy { PurchasesTabFragment().also { allTabFragment.setAction(it) } }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> allTabFragment
            else -> purchasesTabFragment
        }
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
