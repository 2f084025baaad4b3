package com.dornemex.consumer.ui.scango

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Page count comes from titles, but only two fragments exist: position 0 is the scanner and every
 * other position returns the same BeePass fragment.
 */
class ScanOrShowAdapter(fragmentManager: FragmentManager, private val titles : List<String>) : FragmentPagerAdapter(fragmentManager) {
    /**
     * Lazy single instances let checkPermission, beePassReload and setVisiblePage reach the same
     * fragment objects that getItem hands to the pager.
     */
    private val scannerFragment: ScannerFragment by lazy { ScannerFragment.newInstance() }
    private val qrCodeFragment: BeePassFragment by lazy { BeePassFragment.newInstance() }

    override fun getItem(position: Int): Fragment {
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
        scannerFragment.checkPermission()
    }

    fun beePassReload() {
        qrCodeFragment.reload()
    }

    /**
     * Exactly one page gets a true visibility hint; position 0 means scanner, any other value
     * means BeePass.
     */
    fun setVisiblePage(position: Int) {
        if (position == 0) {
            scannerFragment.setUserVisibleHint(true)
            qrCodeFragment.setUserVisibleHint(false)
        } else {
            scannerFragment.setUserVisibleHint(false)
            qrCodeFragment.setUserVisibleHint(true)
        }
    }

    companion object {
        private val TAG = ScanOrShowAdapter::class.java.simpleName
    }
}
