/*
 * Hosts the grocery tab as a container whose child fragment manager keeps a back stack of shop
 * screens in R.id.main_content. On resume it seeds an empty stack with the curated tab, then
 * applies any deep-link arguments once. All navigation goes through replaceFragment, which pops
 * according to a StackReplacementMode value and then pushes the new screen; child screens reach it
 * through InnerFragment.switchFragment via their ancestorFragment. Each back-stack change recolors
 * the activity's navigation and status bars from the top child, and onDestroyView stores this
 * fragment's saved state in MainActivity so that newInstance can restore it.
 */
package com.dornemex.consumer.ui.main.shop.groceries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.main.MainActivity
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedShopFragment
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedTabFragment
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Department
import com.dornemex.core.data.model.Sort
import com.dornemex.core.utils.UIUtils

class GroceryShopTabFragment : BaseFragment(), FragmentManager.OnBackStackChangedListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered here and removed in onDestroyView, so the bar colors follow every push and
        // pop while the view exists.
        childFragmentManager.addOnBackStackChangedListener(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_container, container, false)

    override fun onResume() {
        super.onResume()
        // An empty stack means nothing was restored, so the curated tab is pushed and becomes the
        // "stack_home" entry that POP_TO_HOME returns to. A restored stack only needs its bar
        // colors reapplied.
        if (childFragmentManager.backStackEntryCount == 0) {
            val fragment = CuratedTabFragment.newInstance()
            replaceFragment(fragment, StackReplacementMode.STACK_ON_TOP)
        } else {
            updateBarColors()
        }
        // Runs after seeding, so deep-link screens land above the curated tab.
        handleDeepLinkArguments()
    }

    private fun handleDeepLinkArguments() {
        val args = arguments ?: return
        val brand = args.getParcelable<Brand>(ARG_DEEP_LINK_BRAND)
        val departmentId = args.getString(ARG_DEEP_LINK_SELECTED_DEPARTMENT_ID)
        val categoryId = args.getString(ARG_DEEP_LINK_SELECTED_CATEGORY_ID)

        // Nothing opens without a brand. A brand alone opens its curated shop using POP_TOP. A
        // brand plus a department id opens ShopFragment after popping back to the home entry.
        if (brand != null) {
            if (departmentId.isNullOrEmpty()) {
                openCuratedShopFragment(session.currentAddress, brand, StackReplacementMode.POP_TOP)
            } else {
                // Only the id is filled in, so ShopFragment receives a Department with every other
                // field left at its default.
                val department = Department().apply {
                    this.id = departmentId
                }
                openShopFragment(session.currentAddress, brand, department, categoryId, null, StackReplacementMode.POP_TO_HOME)
            }
        }
        // Clearing the arguments makes the deep link fire once, because later onResume calls
        // return at the null check.
        arguments = null
    }

    override fun onDestroyView() {
        childFragmentManager.removeOnBackStackChangedListener(this)
        saveStateToActivity()
        super.onDestroyView()
    }

    private fun saveStateToActivity() {
        val mainActivity = activity as? MainActivity
        mainActivity?.setSavedStateOfGroceryShopTabFragment(mainActivity?.supportFragmentManager?.saveFragmentInstanceState(this))
    }

    override fun onBack(): Boolean {
        // With only the home entry left, returning false leaves back handling to the caller.
        // Otherwise the top child may consume the back press, and any result other than true pops
        // one entry.
        return if (childFragmentManager.backStackEntryCount > 1) {
            if ((childFragmentManager.findFragmentById(R.id.main_content) as? BaseFragment)?.onBack() != true)
                childFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    override fun onBackStackChanged() {
        updateBarColors()
    }

    private fun updateBarColors() {
        if (childFragmentManager.backStackEntryCount == 0) return
        val fragment = (childFragmentManager.findFragmentById(R.id.main_content) as? BaseFragment) ?: return
        (activity as? MainActivity)?.navigationBarFlow(fragment)
        activity?.apply {
            // Falls back to hb_yellow when the top child sets no statusBarColor.
            fragment.statusBarColor?.let { UIUtils.setStatusBarColor(this, it) } ?: UIUtils.setStatusBarColorResource(this, R.color.hb_yellow)
        }
    }

    interface InnerFragment {

        @JvmDefault
        fun switchFragment(fragmentToBeReplaced: BaseFragment, stackReplacementMode: Int) {
            // Silently does nothing if the implementer is not a BaseFragment or its ancestor is
            // not this container.
            val ancestorFragment = ((this as? BaseFragment)?.ancestorFragment as? GroceryShopTabFragment) ?: return
            ancestorFragment.replaceFragment(fragmentToBeReplaced, stackReplacementMode)
        }

    }

    interface StackReplacementMode {
        companion object {
            /**
             * STACK_ON_TOP pushes without popping, and any unrecognised value behaves the same
             * way. POP_TO_HOME clears everything above the curated entry. POP_TOP removes one
             * entry, but only if more than one exists.
             */
            const val STACK_ON_TOP = 0
            const val POP_TO_HOME = 1
            const val POP_TOP = 2
        }
    }

    companion object {

        const val ARG_DEEP_LINK_BRAND = "arg_deep_link_brand"
        const val ARG_DEEP_LINK_SELECTED_DEPARTMENT_ID = "arg_deep_link_selected_department"
        const val ARG_DEEP_LINK_SELECTED_CATEGORY_ID = "arg_deep_link_selected_category"
        private fun isCuratedTab(fragment: Fragment): Boolean {
            return fragment is CuratedTabFragment
        }

        @JvmStatic
        @JvmOverloads
        fun newInstance(savedFragmentState: SavedState? = null): GroceryShopTabFragment {
            return GroceryShopTabFragment().apply {
                setInitialSavedState(savedFragmentState)
            }
        }

    }

    fun openCuratedShopFragment(address: Address?, brand: Brand, stackReplacementMode: Int) {
        val fragment: CuratedShopFragment = CuratedShopFragment.newInstance().apply {
            setBrand(brand)
            setAddress(address)
        }
        replaceFragment(fragment, stackReplacementMode)
    }

    fun openShopFragment(address: Address?, brand: Brand, selectedDepartment: Department, selectedCategory: String?, selectedSort: Sort?,
                         stackReplacementMode: Int) {
        val fragment = ShopFragment.newInstance(selectedDepartment, selectedCategory, address, brand, selectedSort)
        replaceFragment(fragment, stackReplacementMode)
    }

    private fun popToHome() {
        // With flags 0, entries above "stack_home" are popped and the named entry itself stays.
        // For example, popping to home on [home, A] and then pushing B gives [home, B].
        childFragmentManager.popBackStack("stack_home", 0)
    }

    fun replaceFragment(fragment: Fragment, stackReplacementMode: Int) {
        when (stackReplacementMode) {
            StackReplacementMode.POP_TO_HOME -> popToHome()
            // The guard keeps the home entry, so POP_TOP on [home] followed by a push of B gives
            // [home, B].
            StackReplacementMode.POP_TOP -> if (childFragmentManager.backStackEntryCount > 1) {
                childFragmentManager.popBackStack()
            }
        }
        // The curated tab entry is tagged so later navigation can pop back to it
        val name = if (isCuratedTab(fragment))
            "stack_home"
        else
            null
        // The transaction commits even after the host's state has been saved; in that case this
        // change is left out of that saved state.
        childFragmentManager.beginTransaction()
                .replace(R.id.main_content, fragment)
                .addToBackStack(name)
                .commitAllowingStateLoss()
    }

}
