/*
 * Builds one tab per available service, skipping HABITAT, and then shows red-dot or count badges
 * on those tabs. The constructor adds the tabs right away, in the session's sorted order, and tags
 * each tab with its ServiceType. initTabSelectedListeners must be called separately to link tab
 * taps to the ViewPager and to the callback. Each badge method walks every tab, so one call
 * refreshes the whole bar.
 */
package com.dornemex.consumer.ui.main

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.consumer.view.BadgeTabLayout
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.network.response.Service

class LocalNavigationBarControl(val viewPager: ViewPager,
                                val tabLayout: BadgeTabLayout,
                                val session: Session,
                                val tabSelectedListener: TabSelectedListener) {
    /**
     * Service types in the order their tabs were added here, with HABITAT left out.
     */
    val serviceTypeList: MutableList<ServiceType> = ArrayList()

    init {
        populateTabs()
    }

    private fun populateTabs() {
        // If this is null, no tabs are added and serviceTypeList stays empty.
        val services = session.availableServicesSorted
        services?.let {
            for (service in it) {
                // Filtering Habitat service
                if (service.serviceType == ServiceType.HABITAT) {
                    continue
                }
                serviceTypeList.add(service.serviceType)

                // Add services to TabLayout in the order of the sorted available services
                val tab: TabLayout.Tab = tabLayout
                        .newTab()
                        .setText(ResourceUtils.getVerticalString(viewPager.context, service.serviceType))
                // The badge methods cast this tag back to ServiceType, so every tab needs one.
                tab.tag = service.serviceType
                tabLayout.addTab(tab)
                // Keep red dot indicator "invisible" by default
                tabLayout.with(tab).badge(false).build()
            }
        }
    }

    fun initTabSelectedListeners()  {
        // Clearing first means a repeat call replaces the listener instead of adding a second one.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // super moves the ViewPager to this tab before the outside callback runs.
                super.onTabSelected(tab)
                tabSelectedListener.onTabSelected(tab)
                // Rebuild the indicators of all tabs
                (0 until tabLayout.tabCount)
                        .map { tabLayout.getTabAt(it) }
                        .forEach { tabLayout.with(it).build() }
            }
        })
    }

    /**
     * serviceList holds ServiceType.value strings. Matching tabs get a red dot and every other tab
     * has its badge cleared.
     */
    fun showOrderIndicate(serviceList: List<String>) {
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val serviceType = tab?.tag as ServiceType
            val value = serviceType.value
            if (serviceList.contains(value)) {
                tabLayout.with(tab).badge(true).showReddot().build()
            } else {
                tabLayout.with(tab).badge(false).build()
            }
        }
    }

    /**
     * Keys are ServiceType.value strings. For example, {value: 3} shows a count of 3 on that tab,
     * while a count of 0 or a missing key hides the badge.
     */
    fun showCartIndicator(serviceMap: Map<String, Int>) {
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val serviceType = tab?.tag as ServiceType
            val value = serviceType.value
            if (serviceMap.keys.contains(value)) {
                val num = serviceMap[value]
                num?.let {
                    if (it == 0) {
                        tabLayout.with(tab).badge(false).build()
                    } else {
                        tabLayout.with(tab).badge(true).badgeCount(it).build()
                    }
                }
            } else {
                tabLayout.with(tab).badge(false).build()
            }
        }
    }

    /**
     * As a fun interface it can be passed as a lambda. It is called after the ViewPager has moved
     * to the tab.
     */
    fun interface TabSelectedListener {
        fun onTabSelected(tab: TabLayout.Tab?)
    }
}
