/*
 * Runs a grocery shop screen for offline shipping. The fragment builds an OfflineShopPresenter
 * with a fixed OFFLINE delivery option, fills the presenter's brand and sort from its arguments,
 * and asks it to fetch data once the views exist. Cart updates come back through
 * onCartDataChanged, which redraws a checkout bar from the cart manager's state and local total.
 * Tapping that bar finishes the host activity with RESULT_OK. Switching to a curated store
 * replaces this fragment, and other fragment switches go to an EssentialShopActivity host.
 */
package com.dornemex.consumer.ui.main.shop.groceries

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedOfflineShopFragment
import com.dornemex.consumer.ui.main.shop.groceries.curated.OfflineShopPresenter
import com.dornemex.consumer.ui.main.shop.habitat.EssentialShopActivity
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Department
import com.dornemex.core.data.model.Sort
import com.dornemex.habitat.model.HabitatLocation

import kotlin.jvm.JvmStatic

class OfflineShopFragment : ShopFragment() {

    private lateinit var checkoutTextView: TextView
    private lateinit var priceTextView: TextView
    private lateinit var checkoutContainer: ViewGroup
    private lateinit var priceContainer: ViewGroup
    private lateinit var placeOrderBtn: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is created before the layout is inflated, so it already exists when
        // onViewCreated calls fetchData.
        initPresenter()
        return inflater.inflate(R.layout.fragment_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        placeOrderBtn = view.findViewById(R.id.place_order)
        checkoutContainer = view.findViewById(R.id.view_container)
        priceContainer = view.findViewById(R.id.sub_title_container)
        priceTextView = view.findViewById(R.id.sub_title)
        checkoutTextView = view.findViewById(R.id.title)
        // The place-order button is always made visible for this offline variant.
        placeOrderBtn.visibility = View.VISIBLE
        // When the fragment is detached, activity is null and the tap does nothing.
        checkoutContainer.setOnClickListener {
            activity?.let {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
        // Fetching starts only after every view reference is assigned, because later callbacks
        // such as updateCheckoutState read those lateinit fields.
        presenter.fetchData()
    }

    override fun initPresenter() {
        // Each instance shops with ShippingMode.OFFLINE, because no argument or other input
        // changes the delivery option.
        presenter = OfflineShopPresenter(cartManager, this, session, ApplicationEx.getInstance().networkService.productService, ApplicationEx.getInstance().networkService.brandService, Repository.getInstance() as IRepository, null, DeliveryOption(ShippingMode.OFFLINE, ""))
    }

    override fun initArguments() {
        super.initArguments()
        // These keys match the ones written by both newInstance factories. A missing entry leaves
        // brand or sort null.
        presenter.brand = arguments?.getParcelable("state_brand")
        presenter.selectedSort = arguments?.getParcelable("state_sort")
    }

    override fun onLoyaltyDataEnable(isEnable: Boolean) {
        // The isEnable flag is ignored, so the coins progress stays disabled in every case.
        productListView.enableBeeCoinsProgress(false)
    }

    override fun switchToCuratedStore() {
        // Without a brand there is nothing to curate, so the method returns before any transaction
        // is started.
        if (presenter.brand == null || !isSafe || context == null) return

        val brand = presenter.brand
        val fragment = CuratedOfflineShopFragment.newInstance(brand,
                arguments?.getParcelable("EXTRA_LOCATION_ID"))
        fragmentManager!!.beginTransaction()
                .apply {
                    // The toolbar is handed to the new fragment before the replace.
                    // commitAllowingStateLoss lets the transaction run even after state is saved,
                    // at the risk of losing it on restore.
                    fragment.setToolbarView(toolbarView)
                    replace(R.id.fragment_container, fragment)
                    commitAllowingStateLoss()
                }
    }

    override fun onCartDataChanged(cartData: CartData?) {
        if (!isSafe) return

        // The checkout bar is refreshed before the productListView null check, so it still updates
        // when the list is absent. The price depends on the session's membership flag.
        updateCheckoutState(!cartManager.isEmpty(),cartManager.getLocalTotalPrice(Session.getInstance().isDornemexMember))

        presenter.cartData = cartData
        if(productListView == null) return
        productListView.setCartData(cartData)
        showProductListOnboarding()
    }

    override fun setBrandHeaderInfo(info: String?) {
        // The info argument is ignored, and a fixed description is shown only when a context is
        // available.
        context?.let { context -> brandHeaderView.setInfo(context.getString(R.string.habitat_essential_brand_description)) }
        brandHeaderView.setPriceTagVisible(false)
    }

    /**
     * For example, a non-empty cart with a total of 12.5 shows the formatted price on a green
     * background. An empty cart hides the price, turns the bar gray and disables it, so the
     * finish-on-tap listener cannot fire.
     */
    private fun updateCheckoutState(isEnable: Boolean, price: Float) {
        if (isEnable) {
            priceContainer.visibility = View.VISIBLE
            checkoutContainer.setBackgroundResource(R.drawable.bg_green_radius)
            checkoutTextView.setText(R.string.review_cart)
            priceTextView.text = Utils.formatPrice(price)
        } else {
            priceContainer.visibility = View.GONE
            checkoutContainer.setBackgroundResource(R.drawable.bg_gray_radius)
            checkoutTextView.setText(R.string.group_order_cart_empty)
        }
        checkoutContainer.isEnabled = isEnable
    }

    /**
     * The stack mode is ignored. The switch does nothing unless the host is an
     * EssentialShopActivity.
     */
    override fun switchFragment(fragmentToBeReplaced: BaseFragment, stackReplacementMode: Int) {
        (activity as? EssentialShopActivity)?.next(fragmentToBeReplaced)
    }

    companion object {
        /**
         * Stores brand, department, location and sort under the keys that initArguments and
         * switchToCuratedStore read back.
         */
        @JvmStatic
        fun newInstance(brand: Brand, department: Department, sort: Sort?, location: HabitatLocation.Location?): OfflineShopFragment {
            return OfflineShopFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("state_brand", brand)
                    putParcelable("state_department", department)
                    putParcelable("EXTRA_LOCATION_ID", location)
                    putParcelable("state_sort", sort)
                }
            }
        }

        /**
         * Does the same as the first factory, and also stores the selected category id, which may
         * be null.
         */
        @JvmStatic
        fun newInstance(brand: Brand, department: Department, selectedCategoryId: String?, sort: Sort?, location: HabitatLocation.Location?): OfflineShopFragment {
            return OfflineShopFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("state_brand", brand)
                    putParcelable("state_sort", sort)
                    putParcelable("EXTRA_LOCATION_ID", location)
                    putParcelable("state_department", department)
                    putString("extra_selected_category_id", selectedCategoryId)
                }
            }
        }
    }
}
