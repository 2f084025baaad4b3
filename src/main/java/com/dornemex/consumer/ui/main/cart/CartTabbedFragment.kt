/*
 * Shows one cart page per service type in a view pager under a badge tab bar, with
 * LocalNavigationBarControl supplying the service type list that drives the tabs. Tab index, page
 * index and service type line up because the fragment and title lists are built from that list in
 * the same order. Choosing a tab, or a pending reset flag found on resume, writes the service type
 * into the session, restarts the CartManager cart for it and refreshes the badge counts. Activity
 * results are routed only to the page whose service type matches the returned cart type.
 */
package com.dornemex.consumer.ui.main.cart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.TrackManager
import com.dornemex.consumer.analytics.model.PropertyData
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.BasePagerAdapter
import com.dornemex.consumer.ui.main.LocalNavigationBarControl
import com.dornemex.consumer.ui.main.cart.food.FoodCartFragment
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.consumer.view.BadgeTabLayout
import com.dornemex.consumer.view.HBViewPager
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.enums.CartType
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.network.response.ScanAndGoSetting
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils

class CartTabbedFragment : BaseFragment(), LocalNavigationBarControl.TabSelectedListener,
        CartTabbedListener {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ToolBarBeepassListener, or this cast throws
        // ClassCastException on attach; onDetach drops the reference again.
        beepassListener = context as ToolbarView.ToolBarBeepassListener
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // With a null parent, the root view's layout_ attributes are not turned into container
        // layout params.
        return inflater.inflate(R.layout.fragment_cart_tabbed, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        localNavigationBarControl = LocalNavigationBarControl(
                requireView().findViewById<View>(R.id.viewPager) as ViewPager,
                requireView().findViewById<View>(R.id.tabLayoutLnb) as BadgeTabLayout,
                session,
                this)

        // setupFragmentList reads serviceTypeList from the control built just above, and
        // setupViewPager needs the filled lists, so this order must hold.
        updateToolbar()
        setupFragmentList()
        setupViewPager()
    }

    private fun updateToolbar() {
        // The toolbar is reset before being configured; the Beepass button and its listener are
        // added only when scan-and-go is active for the session's current country code.
        toolbarView.apply {
            reset()
            setToolbarTitle(ResourceUtils.getCartStringResId())

            val scanAndGoSetting: ScanAndGoSetting = session.scanAndGoSetting
            if (scanAndGoSetting.isActive(session.currentCountryCode)) {
                showBeepass()
                setToolbarBeepassListener(beepassListener)
            }

            show()
        }

    }

    override fun onResume() {
        super.onResume()
        // Each resume re-registers the tab listeners, selects the tab saved in the session and
        // then refreshes the badges.
        localNavigationBarControl.initTabSelectedListeners()
        restoreTabSelection()
        refreshIndicator()
    }

    override fun refreshIndicator() {
        // Badge counts are keyed by ServiceType.value, the same key trackTabChange looks up.
        val badgeData: Map<String, Int> = CartManager.getInstance().cartIndicator
        localNavigationBarControl.showCartIndicator(badgeData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result intent is expected to carry a CartType under EXTRA_CARTTYPE; the loop stops
        // at the first page with that service type, and with no match nothing is forwarded.
        val cartType: CartType = data?.getSerializableExtra("EXTRA_CARTTYPE") as CartType
        val serviceTypes: List<ServiceType?> = localNavigationBarControl.serviceTypeList
        for (pos in serviceTypes.indices) {
            if (cartType.serviceType == serviceTypes[pos]) {
                val hbViewPager = requireView().findViewById<View>(R.id.viewPager) as HBViewPager
                val adapter: BasePagerAdapter = hbViewPager.adapter as BasePagerAdapter
                adapter.getItem(pos).onActivityResult(requestCode, resultCode, data)
                break
            }
        }
    }

    private fun restoreTabSelection() {
        val cartServiceType = session.cartServiceType

        // A cart service type absent from the list falls back to tab 0; the tab and the pager are
        // both set so they stay in step.
        val tabIndex: Int = findTabIndex(cartServiceType.value)
        val tab: TabLayout.Tab? = (requireView().findViewById<View>(R.id.tabLayoutLnb) as BadgeTabLayout).getTabAt(tabIndex)
        tab?.select()
        (requireView().findViewById<View>(R.id.viewPager) as HBViewPager).currentItem = tabIndex

        // The flag is cleared before the reload so the reset runs once; currentServiceType keeps the service
        // type from before the reload changes it.
        if (session.isNeedResetCartLNBPosition) {
            val currentServiceType = session.currentServiceType
            session.isNeedResetCartLNBPosition = false

            reloadCartForTab(tabIndex)

            // If reloadCartForTab skipped the restart because the cart type already matched,
            // session.currentServiceType is unchanged and both arguments hold the same type.
            trackTabChange(session.currentServiceType, currentServiceType)
        }
    }

    private fun setupFragmentList() {
        foodFragment.setCartTabbedListener(this)
        groceryFragment.setCartTabbedListener(this)
        laundryFragment.setCartTabbedListener(this)

        // Clearing both lists prevents duplicate tabs when the view is recreated; each index
        // matches the same index in serviceTypeList.
        fragments.clear()
        tabTitles.clear()

        val serviceTypes: List<ServiceType?> = localNavigationBarControl.serviceTypeList
        serviceTypes.forEach {
            val tabTitle: String = ResourceUtils.getVerticalString(context, it)
            tabTitles.add(tabTitle)

            // Any service type other than food and laundry, null included, gets the grocery
            // fragment, so one fragment instance can back more than one tab.
            when (it) {
                ServiceType.FOOD -> fragments.add(foodFragment)
                ServiceType.GROCERIES -> fragments.add(groceryFragment)
                ServiceType.LAUNDRY -> fragments.add(laundryFragment)
                else -> fragments.add(groceryFragment)
            }
        }
    }

    /**
     * Example: for the list [FOOD, GROCERIES] and the GROCERIES value it returns 1; a value
     * matching no entry, or only null entries, returns 0.
     */
    private fun findTabIndex(serviceTypeValue: String): Int {
        val serviceTypes: List<ServiceType?> = localNavigationBarControl.serviceTypeList
        for (pos in serviceTypes.indices) {
            if (serviceTypeValue == serviceTypes[pos]?.value) {
                return pos
            }
        }

        return 0
    }

    private fun setupViewPager() {
        // The adapter maps positions by index onto the fragment and title lists built in
        // setupFragmentList.
        fragmentPagerAdapter = BasePagerAdapter(childFragmentManager, fragments, tabTitles)
        requireView().findViewById<View>(R.id.viewPager).let {
            val viewPager = it as HBViewPager
            viewPager.adapter = fragmentPagerAdapter
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.apply {
            // position indexes serviceTypeList directly, which relies on the tabs being built from
            // that list in order; tracking runs before the reload, while the session still holds
            // the previous service type.
            val selectedServiceType = localNavigationBarControl.serviceTypeList[position]
            val currentServiceType = session.currentServiceType
            trackTabChange(selectedServiceType, currentServiceType)

            reloadCartForTab(position)
            currentTabPosition = position

            refreshIndicator()
        }
    }

    private fun reloadCartForTab(tab: Int) {
        // An empty list does nothing. Otherwise the tab must be a valid index, and the restart
        // runs only when its cart type differs from the session's, so reselecting the same cart
        // makes no request. The session fields are written before the restart and stay changed
        // even if it fails.
        if (localNavigationBarControl.serviceTypeList.isNotEmpty()) {
            val serviceType: ServiceType = localNavigationBarControl.serviceTypeList[tab]
            if (session.currentCartType != serviceType.cartType) {
                session.cartServiceType = serviceType
                session.currentServiceType = serviceType
                showLoadingDialog()
                // The restart runs on the IO scheduler and delivers on the main thread; the
                // loading dialog is dismissed on both success and error, and errors are only
                // logged.
                cartManager.restart(serviceType.cartType)
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe({
                            refreshIndicator()
                            dismissLoadingDialog()
                        }, {
                            dismissLoadingDialog()
                            LogUtils.e(TAG, "reloadFragment exception:$it")
                        })
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment stops referring to the activity once detached.
        beepassListener = null
    }

    private fun trackTabChange(selectedServiceType: ServiceType, currentServiceType: ServiceType) {
        // The label is built from the previous type's analyticName followed by " Cart Page", and
        // value is the selected type's badge count, 0 when absent. Example: moving from FOOD to
        // LAUNDRY with a laundry count of 3 gives value 3 and the event "Laundry Cart".
        val property: MutableMap<String, Any> = PropertyData().apply {
            putCategory("Local Navigation Bar")
            putLabel(String.format("%s Cart Page", currentServiceType.analyticName))

            put("value", CartManager.getInstance().cartIndicator[selectedServiceType.value] ?: 0)

        }
        val event = when(selectedServiceType) {
            ServiceType.FOOD -> "Food Cart"
            ServiceType.GROCERIES -> "Groceries Cart"
            ServiceType.LAUNDRY -> "Laundry Cart"
            else -> "Unknown"
        }
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, event, property)
    }

    private var currentTabPosition: Int = 0
    private lateinit var localNavigationBarControl: LocalNavigationBarControl

    private var beepassListener: ToolbarView.ToolBarBeepassListener? = null

    private lateinit var fragmentPagerAdapter: BasePagerAdapter

    private val trackManager: TrackManager = TrackManager()
    private val fragments: MutableList<BaseFragment> = ArrayList()
    private val tabTitles: MutableList<String> = ArrayList()

    /**
     * The page fragments are created once per CartTabbedFragment, so rebuilding the lists after
     * view recreation reuses these instances; grocery and laundry are both CartTabFragment with
     * different service types.
     */
    private val foodFragment = FoodCartFragment.newInstance(null)
    private val groceryFragment = CartTabFragment.newInstance(ServiceType.GROCERIES)
    private val laundryFragment = CartTabFragment.newInstance(ServiceType.LAUNDRY)

    override
    fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): CartTabbedFragment {
            return CartTabbedFragment()
        }
    }
}
