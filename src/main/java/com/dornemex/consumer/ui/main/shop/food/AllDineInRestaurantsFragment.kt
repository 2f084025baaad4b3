/*
 * Shows dine-in restaurants in a two-column grid where featured restaurant banners sit one per
 * column and every other row spans the full width. The presenter, created once the view exists,
 * pushes data through the view callbacks into the adapter. The scroll listener asks the presenter
 * for further pages, and the presenter is unsubscribed when the view is destroyed. Taps on rows
 * open the voucher detail screen, and the header and membership buttons navigate through
 * deeplinks.
 */
package com.dornemex.consumer.ui.main.shop.food

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.app.DeeplinkHandler
import com.dornemex.consumer.controller.MembershipManager
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener
import com.dornemex.consumer.ui.main.shop.food.adapter.AllDineInRestaurantsAdapter
import com.dornemex.consumer.ui.main.shop.food.holder.DineInRestaurantHeaderViewHolder
import com.dornemex.consumer.ui.main.shop.food.holder.JoinMembershipViewHolder
import com.dornemex.core.data.model.Banner
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.DiningVoucher
import com.dornemex.core.log.RemoteLogger
import com.dornemex.core.utils.LogUtils

class AllDineInRestaurantsFragment : BaseFragment(), AllDineInRestaurantsView {

    private var presenter: AllDineInRestaurantsPresenter? = null
    private val adapter: AllDineInRestaurantsAdapter by lazy { AllDineInRestaurantsAdapter() }
    /**
     * Featured items take one of the grid's two spans, so two fit side by side; every other view
     * type takes both spans and fills a full row.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (adapter.getItemViewType(position) == AllDineInRestaurantsAdapter.Item.Type.FEATURED_RESTAURANTS.ordinal) {
                1
            } else {
                2
            }
        }

        // Full-width items always start at column 0. A featured item's column comes from its index
        // among the featured restaurants rather than its adapter position, so index 0 goes left
        // and index 3 gives 3 % 2 = 1, the right column. A negative index falls back to column 0.
        override fun getSpanIndex(position: Int, spanCount: Int): Int {
            return if (getSpanSize(position) == spanCount) {
                0
            } else {
                val itemViewType = adapter.getItemViewType(position)
                val featuredRestaurantIndex = adapter.getFeaturedRestaurantIndex(position)
                if (itemViewType == AllDineInRestaurantsAdapter.Item.Type.FEATURED_RESTAURANTS.ordinal && featuredRestaurantIndex >= 0) {
                    featuredRestaurantIndex % 2
                } else {
                    0
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_all_dinein_restaurants, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
        initPresenter()
    }

    private fun setupRecyclerView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = spanSizeLookup
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(ItemDecoration(recyclerView.context))
        recyclerView.addOnScrollListener(LoadMoreListener())
        recyclerView.adapter = adapter
        adapter.setOnClickListener(OnItemClickListener())
    }

    private fun initPresenter() {
        // The null check stops a second presenter and a second subscription from being created;
        // the presenter gets this view, the session and the app's network service.
        if (presenter == null) {
            presenter = AllDineInRestaurantsPresenter(this, session, ApplicationEx.getInstance().networkService)
            presenter?.subscribe()
        }
    }

    override fun onDestroyView() {
        // Stops the presenter's work before the view goes away, so it no longer calls back into a
        // destroyed view.
        presenter?.unsubscribe()
        super.onDestroyView()
    }

    override fun setAllDineInRestaurants(featuredRestaurants: List<Banner>, dineInRestaurants: List<DiningVoucher>) {
        // Replaces both lists in the adapter; appendDineInRestaurants below only adds a further
        // page of dine-in rows.
        adapter.setAllDineInRestaurants(featuredRestaurants, dineInRestaurants)
    }

    override fun appendDineInRestaurants(dineInRestaurants: List<DiningVoucher>) {
        adapter.appendDineInRestaurants(dineInRestaurants)
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    inner class LoadMoreListener : RecyclerViewLoadMoreListener() {

        override fun onLoadMore(page: Int) {
            LogUtils.d(TAG, "load more dine-in restaurants, page=" + page)
            // The page number comes from RecyclerViewLoadMoreListener and is passed to the
            // presenter unchanged.
            presenter?.loadMoreDineInRestaurants(page)
        }
    }

    /**
     * Gives featured cards a large bottom gap and a large gap on the screen-edge side, with a
     * small gap on the side between the two cards. All other rows get no offsets.
     */
    inner class ItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val largeSpacing = context.resources.getDimensionPixelOffset(R.dimen.xlarge)
        private val smallSpacing = context.resources.getDimensionPixelOffset(R.dimen.small)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val spacing: Int
            val left: Int
            val right: Int
            val position = parent.getChildAdapterPosition(view)
            val itemViewType = adapter.getItemViewType(position)
            val featuredRestaurantIndex = adapter.getFeaturedRestaurantIndex(position)
            if (itemViewType == AllDineInRestaurantsAdapter.Item.Type.FEATURED_RESTAURANTS.ordinal
                && featuredRestaurantIndex >= 0) {
                // Column parity matches getSpanIndex. For featured index 0, the offsets are left
                // xlarge, right small and bottom xlarge; index 1 mirrors left and right.
                val isStartColumn = featuredRestaurantIndex % 2 == 0
                val isEndColumn = featuredRestaurantIndex % 2 == 1
                spacing = largeSpacing
                when {
                    isStartColumn -> {
                        left = largeSpacing
                        right = smallSpacing
                    }
                    isEndColumn -> {
                        left = smallSpacing
                        right = largeSpacing
                    }
                    else -> {
                        left = smallSpacing
                        right = smallSpacing
                    }
                }
            } else {
                left = 0
                right = 0
                spacing = 0
            }
            // Kotlin's indexed assignment calls Rect.set(left, top, right, bottom), so top stays 0
            // and the spacing goes to the bottom.
            outRect[left, 0, right] = spacing
        }
    }

    inner class OnItemClickListener : BaseRecyclerViewAdapter.OnClickListener,
        DineInRestaurantHeaderViewHolder.OnSeeNearbyClickListener,
        JoinMembershipViewHolder.OnJoinMembershipClickListener {

        override fun onClick(position: Int) {
            // Only featured and dine-in rows react to a plain row click. Header and membership
            // rows use their own callbacks below.
            val item = adapter.getItem(position) as AllDineInRestaurantsAdapter.Item
            when (item) {
                is AllDineInRestaurantsAdapter.FeaturedRestaurantsItem -> openBannerLink(item.restaurant)
                is AllDineInRestaurantsAdapter.DineInRestaurantItem -> openVoucher(item.voucher, item.brand)
            }
        }

        private fun openBannerLink(banner: Banner) {
            val path = arrayListOf("vouchers", "stores")
            // The banner's action value is parsed by DeeplinkHandler into a path map. It is
            // accepted when the map has as many entries as the two expected keys, and the values
            // under "vouchers" and "stores" become the voucher and store arguments. The membership
            // id is passed as a string, or as null when there is no membership.
            val pathMap = DeeplinkHandler.getInstance().getPathMap(Uri.parse(banner.actionValue))
            if (path.size == pathMap.size) {
                val intent = FoodVoucherInfoActivity.createIntent(
                    context,
                    pathMap["vouchers"],
                    pathMap["stores"],
                    MembershipManager.getInstance().hbMembership?.id?.toString()
                )
                startActivity(intent)
            } else {
                // A link that doesn't match is logged locally and to the remote logger with its
                // raw value, and no screen is opened.
                LogUtils.w(TAG, "invalid voucher link {" + banner.actionValue + "}")
                RemoteLogger.getInstance().logError("invalid_data", "invalid voucher link {" + banner.actionValue + "}")
            }
        }

        private fun openVoucher(voucher: DiningVoucher, brand: Brand) {
            // Dine-in rows already carry the voucher and its brand, so no link parsing is needed;
            // the voucher id is converted to a string.
            val intent = FoodVoucherInfoActivity.createIntent(context,
                    voucher.id.toString(), brand.id, MembershipManager.getInstance().hbMembership?.id?.toString())
            startActivity(intent)
        }

        override fun onJoinMembershipClick() {
            // When opened from the membership onboarding screen, return to it instead of opening it again
            if (activity?.intent?.extras?.getBoolean(AllDineInRestaurantsActivity.EXTRA_FROM_ONBOARDING) == true) {
                activity?.finish()
            } else {
                // When the fragment is detached, context is null and nothing happens; otherwise
                // the onboarding link is handled with the current context.
                context?.run {
                    val uri = DeeplinkHandler.generateMembershipOnboardingLink()
                    DeeplinkHandler.getInstance().handle(this, uri)
                }
            }
        }

        override fun onSeeNearbyClick() {
            // Opens the dine-in food deeplink, and is skipped in the same way when the fragment
            // has no context.
            context?.run {
                val uri = DeeplinkHandler.generateFoodDineIn()
                DeeplinkHandler.getInstance().handle(this, uri)
            }
        }
    }

    companion object
}
