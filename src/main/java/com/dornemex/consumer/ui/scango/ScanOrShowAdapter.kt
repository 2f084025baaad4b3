/*
 * A two-page FragmentPagerAdapter where position 0 is the scanner page and every other position is
 * the BeePass page, with the page count and upper-cased titles taken from the titles list.
 * instantiateItem records the fragment the pager really attaches. checkPermission, beePassReload
 * and setVisiblePage act on that recorded fragment and fall back to the lazy instance, creating
 * it, when nothing has been attached yet. setVisiblePage sets the user-visible hints so that
 * exactly one of the two pages is marked visible.
 */
package com.dornemex.consumer.ui.scango

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ScanOrShowAdapter(fragmentManager: FragmentManager, private val titles : List<String>) : FragmentPagerAdapter(fragmentManager) {
    /**
     * Lazy single instances are what getItem hands to the pager; instantiateItem records the
     * fragments the pager actually holds, restored ones included, so checkPermission,
     * beePassReload and setVisiblePage reach them.
     */
    private val scannerFragment: ScannerFragment by lazy { ScannerFragment.newInstance() }
    private val qrCodeFragment: BeePassFragment by lazy { BeePassFragment.newInstance() }
    private var shownScanner: ScannerFragment? = null
    private var shownQrCode: BeePassFragment? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        when (fragment) {
            is ScannerFragment -> shownScanner = fragment
            is BeePassFragment -> shownQrCode = fragment
        }
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        // Only position 0 yields the scanner; any other position returns the same BeePass
        // instance.
        return when (position) {
            0 -> scannerFragment
            else -> qrCodeFragment
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position].toUpperCase()
    }

    fun checkPermission() {
        (shownScanner ?: scannerFragment).checkPermission()
    }

    fun beePassReload() {
        (shownQrCode ?: qrCodeFragment).reload()
    }

    /**
     * Position 0 shows the scanner and hides the BeePass page; any other value, for example 1,
     * does the reverse.
     */
    fun setVisiblePage(position: Int) {
        val scanner = shownScanner ?: scannerFragment
        val qrCode = shownQrCode ?: qrCodeFragment
        if (position == 0) {
            scanner.setUserVisibleHint(true)
            qrCode.setUserVisibleHint(false)
        } else {
            scanner.setUserVisibleHint(false)
            qrCode.setUserVisibleHint(true)
        }
    }

    companion object {
        private val TAG = ScanOrShowAdapter::class.java.simpleName
    }
}
