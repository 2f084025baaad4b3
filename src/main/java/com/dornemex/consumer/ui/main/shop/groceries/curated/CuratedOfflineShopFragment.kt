/*
 * Shows a brand's curated store page for a habitat location, and sends the user on to the full
 * department shop or back out through the checkout bar. newInstance puts the brand and location
 * both on the presenter and in the argument bundle. initPresenter and onCreateView read them back
 * from that bundle, so they carry across fragment recreation. onViewCreated binds the checkout-bar
 * views, and onResume and onCartDataChanged then redraw the bar from the cart manager's local
 * total. Picking a department or "view more" replaces this page in fragment_container with an
 * OfflineShopFragment that gets the same location.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.session.AppSession
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.main.shop.groceries.OfflineShopFragment
import com.dornemex.consumer.ui.main.shop.habitat.CuratedOfflineShopPresenter
import com.dornemex.consumer.ui.main.shop.habitat.EssentialShopActivity
import com.dornemex.consumer.ui.onboarding.EssentialOnboardingDialogFragment
import com.dornemex.consumer.util.AddressUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.Department
import com.dornemex.core.data.model.Sort
import com.dornemex.core.log.RemoteLogger
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.ScreenUtil
import com.dornemex.habitat.model.HabitatLocation

class CuratedOfflineShopFragment: CuratedShopFragment() {

    private lateinit var placeOrderBtn: ViewGroup
    private lateinit var checkoutContainer: ViewGroup
    private lateinit var priceContainer: ViewGroup
    private lateinit var priceTextView: TextView
    private lateinit var checkoutTextView: TextView
    private var habitatLocation: HabitatLocation.Location? = null

    companion object {
        @JvmStatic
        fun newInstance(brand: Brand, location: HabitatLocation.Location?): CuratedOfflineShopFragment {
            val fragment = CuratedOfflineShopFragment()
            val presenter = fragment.presenter
            presenter.brand = brand
            // Only CuratedOfflineShopPresenter has setLocation, so any other presenter type keeps
            // just the brand here; the bundle copy under the same keys is what initPresenter reads
            // later.
            if (presenter is CuratedOfflineShopPresenter) {
                presenter.setLocation(location)
            }
            val args = Bundle()
            args.putParcelable("EXTRA_BRAND", brand)
            args.putParcelable("EXTRA_LOCATION_ID", location)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getPresenter(): CuratedShopPresenter =
            presenter

    override fun initPresenter() {
        val trackingData = TrackingData.TrackingDataBuilder()
                .setPreviousView("Grocery Service Main View")
                .setCurrentView("Store Page").build()
        // The location is kept in a field because switchToShopFragment hands it to the next
        // fragment.
        habitatLocation = arguments?.getParcelable("EXTRA_LOCATION_ID")
        presenter = CuratedOfflineShopPresenter(this, CartManager.getInstance(), ApplicationEx.getInstance().networkService.brandService,
                ApplicationEx.getInstance().networkService.departmentService, ApplicationEx.getInstance().networkService.productService,
                ApplicationEx.getInstance().networkService.habitatService, Repository.getInstance(), Session.getInstance(), null, trackingData)
        val presenter = presenter
        presenter.brand = arguments?.getParcelable("EXTRA_BRAND")
        (presenter as? CuratedOfflineShopPresenter)?.setLocation(habitatLocation)
        // The adapter takes its delivery option from the presenter just built, so this has to run
        // after the presenter is assigned.
        adapter.setDeliveryOption(presenter.deliveryOption)
    }

    override fun switchToShopFragment(brand: Brand?, department: Department?, sort: Sort?) {
        // Both a brand and a department are needed to open the department shop; when the fragment
        // is not in a safe state the request is dropped.
        if (brand == null || department == null || !isSafe) {
            return
        }
        context ?: return
        val fragment = OfflineShopFragment.newInstance(brand, department, sort, habitatLocation)
        fragment.setToolbarView(toolbarView)
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost of that transaction not being restored.
        fragmentManager!!.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
    }

    override fun onViewMoreProduct(brand: Brand?, department: Department?, sort: Sort?) {
        switchToShopFragment(brand, department, sort)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The brand is set again from the arguments before inflating, so the presenter has it
        // before onViewCreated reads brand.address.
        presenter.brand = arguments?.getParcelable("EXTRA_BRAND")
        // Loyalty spending is turned off for this page.
        isLoyaltySpendingEnable = false
        return inflater.inflate(R.layout.fragment_curated_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // The onboarding dialog appears at most once while the AppSession flag stays set, and
            // only when the store counts as too far away. The flag is set before show().
            if (!AppSession.hasEssentialOnboardingDisplayed) {
                if (isTooFarAwayFromCurrentAddress(presenter.brand?.address?.latitudeDouble, presenter.brand?.address?.longitudeDouble)) {
                    AppSession.hasEssentialOnboardingDisplayed = true
                    val fragment = EssentialOnboardingDialogFragment.newInstance(presenter.brand)
                    fragment.show(it.supportFragmentManager, fragment.tag)
                }
            }
        }
        // Pads the end of the list by one button height, so the last item is not covered by the
        // place-order bar.
        recyclerView.addItemDecoration(ItemDecoration(ScreenUtil.resToPixel(context, R.dimen.button_height)))
        placeOrderBtn = view.findViewById(R.id.place_order) as ViewGroup
        checkoutContainer = view.findViewById(R.id.view_container) as ViewGroup
        priceContainer = view.findViewById(R.id.sub_title_container) as ViewGroup
        priceTextView = view.findViewById(R.id.sub_title) as TextView
        checkoutTextView = view.findViewById(R.id.title) as TextView

        placeOrderBtn.visibility = View.VISIBLE
        // Tapping the bar ends the hosting activity with RESULT_OK. The bar is enabled only while
        // the cart holds items (see updateCheckoutBar).
        checkoutContainer.setOnClickListener {
            activity?.let {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
    }

    /**
     * Only the last adapter position gets the bottom offset. With 10 items, position 9 gets
     * outRect.bottom = space, and positions 0–8 keep their default offsets.
     */
    class ItemDecoration(val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
                return
            } else {
                outRect.bottom = space
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The bar is redrawn on every resume from the cart manager's local total, with the
        // session's membership flag passed to the price calculation.
        updateCheckoutBar(!cartManager.isEmpty, cartManager.getLocalTotalPrice(Session.getInstance().isDornemexMember))
    }

    override fun onCartDataChanged(cartData: CartData?) {
        if (!isSafe) {
            return
        }
        updateCheckoutBar(!cartManager.isEmpty, cartManager.getLocalTotalPrice(Session.getInstance().isDornemexMember))
        // The bar is updated even for null data, but the list is touched only for real data. An
        // empty adapter triggers a full refresh; otherwise every row is rebound.
        if (cartData == null) return
        if (adapter.itemCount <= 0) refresh() else adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    override fun setBrandHeaderInfo(deliverInfo: String?) {
        context?.let {
            // The given delivery info is ignored, and a fixed description string is shown instead.
            brandHeaderView.setInfo(it.getString(R.string.habitat_essential_brand_description))
        }
    }

    override fun updateBrandInfo(brand: Brand?) {
        super.updateBrandInfo(brand)
        brandHeaderView.setPriceTagVisible(false)
    }

    /**
     * A non-empty cart shows the formatted total, a green background, the review text and an
     * enabled bar. An empty cart hides the price, turns the bar gray and disables it. This needs
     * the lateinit views bound in onViewCreated.
     */
    private fun updateCheckoutBar(localCartValid: Boolean, total: Float) {
        if (localCartValid) {
            priceContainer.visibility = View.VISIBLE
            checkoutContainer.setBackgroundResource(R.drawable.bg_green_radius)
            checkoutTextView.setText(R.string.review_cart)
            priceTextView.text = Utils.formatPrice(total)
        } else {
            priceContainer.visibility = View.GONE
            checkoutContainer.setBackgroundResource(R.drawable.bg_gray_radius)
            checkoutTextView.setText(R.string.group_order_cart_empty)
        }
        checkoutContainer.isEnabled = localCartValid
    }


    // Treated as too far away unless the distance to the current address can be computed
    private fun isTooFarAwayFromCurrentAddress(lat: Double?, lon: Double?): Boolean {
        // The default of true is also what gets returned when a parse or null error stops the
        // distance calculation.
        var isTooFar = true
        if (session.currentAddress != null && lat != null && lon != null) {
            try {
                // The comparison is strict, so a distance of exactly 300 counts as near (false),
                // while 300.5 counts as too far (true).
                isTooFar = AddressUtils.getDistanceBetweenLatLng(
                        session.currentAddress.latitude.toDouble(),
                        session.currentAddress.longitude.toDouble(), lat, lon) > 300
            } catch (e: NumberFormatException) {
                LogUtils.d(TAG, "[isTooFarAwayFromCurrentAddress] $e")
            } catch (e: NullPointerException) {
                // This error is logged both locally and to the remote logger under "invalid_data".
                LogUtils.e(TAG, "[isTooFarAwayFromCurrentAddress] The address has no lat/long!")
                RemoteLogger.getInstance().logError("invalid_data", "[isTooFarAwayFromCurrentAddress] The address has no lat/lng!")
            }
            return isTooFar
        } else {
            return true
        }
    }

    /**
     * stackReplacementMode is ignored. When the host is not an EssentialShopActivity, nothing
     * happens.
     */
    override fun switchFragment(fragmentToBeReplaced: BaseFragment, stackReplacementMode: Int) {
        (activity as? EssentialShopActivity)?.next(fragmentToBeReplaced)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
