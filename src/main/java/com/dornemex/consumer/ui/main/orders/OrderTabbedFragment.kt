/*
 * Hosts the orders screen as a view pager of per-service order tabs with a tab bar, and keeps the
 * session's selected service type in step with the visible tab. When the view is created, a
 * LocalNavigationBarControl is built from the pager and tab layout. Its service type list drives
 * the tab titles and child fragments, and the pager adapter is wired from those lists. On resume
 * the tab stored in the session is reselected, and each user tab change is written back to the
 * session and sent as an analytics event. The toolbar shows a beepass action when scan-and-go is
 * active for the current country, and a live chat action while the host activity reports active
 * order tabs.
 */
package com.dornemex.consumer.ui.main.orders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayout
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.TrackManager
import com.dornemex.consumer.analytics.model.PropertyData
import com.dornemex.consumer.reactnative.RNOrdersTabFragment
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.BasePagerAdapter
import com.dornemex.consumer.ui.help.livechat.LiveChatUtils
import com.dornemex.consumer.ui.main.LocalNavigationBarControl
import com.dornemex.consumer.ui.main.MainActivity
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.consumer.view.BadgeTabLayout
import com.dornemex.consumer.view.HBViewPager
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.enums.ServiceType

import kotlin.jvm.JvmStatic

class OrderTabbedFragment : BaseFragment(), LocalNavigationBarControl.TabSelectedListener {
    /**
     * Set from the host context in onAttach and cleared in onDetach; handed to the toolbar only
     * when the beepass action is shown.
     */
    private var beepassListener: ToolbarView.ToolBarBeepassListener? = null
    private val trackManager by lazy { TrackManager() }

    /**
     * Filled by buildTabs and given to the pager adapter; buildTabs clears both lists first, so a
     * recreated view does not append duplicates.
     */
    private val fragments by lazy { mutableListOf<BaseFragment>() }
    private val tabTitles by lazy { mutableListOf<String>() }
    /**
     * Both are assigned in onViewCreated, so onResume and the tab callbacks depend on the view
     * having been created first.
     */
    private lateinit var fragmentPagerAdapter: BasePagerAdapter
    private lateinit var localNavigationBarControl: LocalNavigationBarControl

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement the beepass listener, because this unchecked cast throws
        // otherwise.
        beepassListener = context as ToolbarView.ToolBarBeepassListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_order_tabbed, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The control is built first because buildTabs and every index lookup read its
        // serviceTypeList, and this fragment is passed to it as the tab selection listener; the
        // adapter is attached only after the lists are filled.
        localNavigationBarControl = LocalNavigationBarControl(
                requireView().findViewById(R.id.viewPager),
                requireView().findViewById(R.id.tabLayoutLnb),
                session,
                this)
        buildTabs()
        setupViewPager()
        showActiveOrderIndicators()
        setupToolbar()
        displayOrderHistoryLiveChat()
    }

    private fun setupToolbar() {
        toolbarView?.let { toolbarView ->
            toolbarView.reset()
            toolbarView.setToolbarTitle(R.string.action_your_orders, true)
            if (session.scanAndGoSetting.isActive(session.getCurrentCountryCode())) {
                toolbarView.showBeepass()
                toolbarView.setToolbarBeepassListener(beepassListener)
            }
            toolbarView.show()
        }
    }

    override fun onResume() {
        super.onResume()
        localNavigationBarControl.initTabSelectedListeners()
        restoreTabPosition()
    }

    private fun restoreTabPosition() {
        // The session's orderServiceType, written by selectServiceType, decides which tab is
        // reselected here.
        val tabIndex = findTabIndex(session.getOrderServiceType().value)
        requireView().findViewById<BadgeTabLayout>(R.id.tabLayoutLnb).getTabAt(tabIndex)?.select()
        // The tracking event is sent only while the flag is set, and clearing it keeps later
        // resumes from sending it again.
        if (session.isNeedResetOrderLNBPosition) {
            val prevService = session.currentServiceType
            session.isNeedResetOrderLNBPosition = false
            val currentService = session.currentServiceType
            trackTabSelection(currentService, prevService)
        }
        // The page the pager now shows is written back to the session, so both session fields
        // match the visible tab even when no tab was selected above.
        val viewPager = requireView().findViewById<HBViewPager>(R.id.viewPager)
        selectServiceType(viewPager.currentItem)
    }

    // Returns -2 when no tab matches the given service type
    private fun findTabIndex(serviceType: String): Int {
        localNavigationBarControl.serviceTypeList.forEachIndexed { index, service ->
            if (serviceType == service.value) {
                return index
            }
        }
        return -2
    }

    private fun buildTabs() {
        fragments.clear()
        tabTitles.clear()

        // Each service type adds a title, and every type except HABITAT also adds an
        // RNOrdersTabFragment built from its value; nothing is added while the view has no
        // context.
        for (service in localNavigationBarControl.serviceTypeList) {
            view?.context?.let { context ->
                tabTitles.add(ResourceUtils.getVerticalString(context, service))
                if (ServiceType.HABITAT != service) {
                    fragments.add(RNOrdersTabFragment.newInstance(service.value))
                }
            }
        }
    }

    private fun setupViewPager() {
        fragmentPagerAdapter = BasePagerAdapter(childFragmentManager, fragments, tabTitles)
        val viewPager = requireView().findViewById<HBViewPager>(R.id.viewPager)
        viewPager.adapter = fragmentPagerAdapter
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // The tab position indexes serviceTypeList directly, so tab order follows that list.
            // The previous type is read before selectServiceType overwrites currentServiceType, so
            // the event records the move from the old type to the new one.
            val currentSelected = localNavigationBarControl.serviceTypeList[it.position]
            val prevService = session.currentServiceType
            trackTabSelection(currentSelected, prevService)
            selectServiceType(it.position)
            it.select()
        }
    }

    private fun selectServiceType(position: Int) {
        // The position must lie within serviceTypeList, and an empty list leaves the session
        // unchanged.
        if (!localNavigationBarControl.serviceTypeList.isEmpty()) {
            val serviceType = localNavigationBarControl.serviceTypeList[position]
            with(session) {
                // orderServiceType is the field restoreTabPosition reads on the next resume.
                orderServiceType = serviceType
                currentServiceType = serviceType
            }
        }
    }

    private fun showActiveOrderIndicators() {
        val activity = activity
        // Active order tabs are only available through MainActivity, so under any other host no
        // indicators are set.
        if (activity != null && activity is MainActivity) {
            showOrderIndicate(activity.getActiveOrderLnbTabs())
        }
    }

    fun showOrderIndicate(activeLnbTabs: List<String>) {
        localNavigationBarControl.showOrderIndicate(activeLnbTabs)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the detached host.
        beepassListener = null
    }

    private fun trackTabSelection(selectedTab: ServiceType, previousTab: ServiceType) {
        // Example: the user moves from GROCERIES to FOOD while the active list holds FOOD's value.
        // This sends the event "Food Orders" with label "<GROCERIES analyticName> Orders" and
        // value 1.
        val data = PropertyData()
        var hasAnyOrderActive = false
        // A host other than MainActivity sends no event; with no activity at all, the event is
        // still sent with value 0.
        activity?.let { activity ->
            if (activity is MainActivity) {
                hasAnyOrderActive = activity.getActiveOrderLnbTabs().contains(selectedTab.value)
            } else return
        }

        data.putCategory("Local Navigation Bar")
        data.putLabel(String.format("%s Orders", previousTab.analyticName))
        data.put("value", if (hasAnyOrderActive) 1 else 0)

        // Any type other than the three listed is tracked under "Unknown".
        val analyticsTab = when (selectedTab) {
            ServiceType.GROCERIES -> "Groceries Orders"
            ServiceType.FOOD -> "Food Orders"
            ServiceType.LAUNDRY -> "Laundry Orders"
            else -> "Unknown"
        }
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK,
                analyticsTab,
                data)
    }

    companion object {
        @JvmStatic
        fun newInstance(): OrderTabbedFragment = OrderTabbedFragment()
    }

    /**
     * Acts only while fragment.isSafe() returns true, and then tracks the click before opening the
     * live chat activity.
     */
    private class LiveChatClickListener constructor(private val activity: FragmentActivity, private val fragment: OrderTabbedFragment) : ToolbarView.ToolBarActionListener {
        override fun onLiveChatClick() {
            if (fragment.isSafe()) {
                fragment.trackLiveChatClick()
                LiveChatUtils.startLiveChatActivity(activity)
            }
        }
    }

    fun displayOrderHistoryLiveChat() {
        activity?.let { activity ->
            if (activity !is MainActivity) return
            val hasAnyOrderActive = activity.getActiveOrderLnbTabs().isNotEmpty()

            // Live chat is shown only when it is enabled and at least one order tab is active;
            // otherwise it is hidden, so a repeat call updates the toolbar after active orders
            // change.
            if (LiveChatUtils.isLiveChatEnabled() && hasAnyOrderActive) {
                toolbarView?.showLiveChat()
                toolbarView!!.setToolBarActionListener(LiveChatClickListener(activity, this))

            } else {
                toolbarView?.hideLiveChat()
            }
        }
    }

    fun trackLiveChatClick() {
        val data = PropertyData()
        data.putCategory("Top Navigation Bar")
        // The label uses the service type's value, not its analyticName as trackTabSelection does.
        data.putLabel(String.format("%s Orders", session.currentServiceType.value))
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK,
                "Live Chat",
                data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
