/*
 * Shows the offline cart as tabs: it inflates a layout with a pager and a tab strip, fills the
 * pager from an OfflineCartTabAdapter and links the two once the view exists.
 */
package com.dornemex.consumer.ui.main.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseFragment
import kotlinx.android.synthetic.main.fragment_offline_cart_tab.*

class OfflineCartTabFragment : BaseFragment() {

    // This is set only in setupViewPager, so it must not be read before onViewCreated has run.
    private lateinit var tabAdapter: OfflineCartTabAdapter

    companion object {

        @JvmStatic
        fun newInstance() : OfflineCartTabFragment {
            return OfflineCartTabFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_offline_cart_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    // The synthetic view references resolve only after onCreateView has returned the layout, which
    // is why this runs from onViewCreated.
    private fun setupViewPager() {
        // The child manager makes this fragment, not the activity, own the page fragments.
        tabAdapter = OfflineCartTabAdapter(childFragmentManager)
        habitat_cart_viewpager.adapter = tabAdapter
        habitat_cart_tab.setupWithViewPager(habitat_cart_viewpager)
    }
}
