/*
 * Serves a fixed list of fragments as pager pages, with titles looked up by the same position, so
 * tabTitles needs at least as many entries as fragments.
 */
package com.dornemex.consumer.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BasePagerAdapter(
        fm: FragmentManager,
        private val fragments: List<BaseFragment>,
        private val tabTitles: List<String>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = tabTitles[position]
}
