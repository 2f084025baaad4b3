/*
 * Shows a brand's info screen for a Brand passed in the launching intent: toolbar title, banner
 * image, logo, tags, distance and click-and-collect discount, description, and an optional map
 * with a directions link. When the passed brand has no address, it is fetched again under a
 * loading dialog, and the original brand is bound if that fetch fails. The map helper is created
 * in onCreate before any binding, and the fetch subscription is released in onDestroy. Map and
 * directions clicks are reported with tracking data restored from the same intent.
 */
package com.dornemex.consumer.ui.main.shop.food

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.TrackManager
import com.dornemex.consumer.map.MapViewAddressHelper
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.util.AddressUtils
import com.dornemex.consumer.util.UIUtils
import com.dornemex.consumer.view.BrandLogoView
import com.dornemex.core.data.model.Brand
import com.dornemex.core.image.ImageHandlerV2
import com.dornemex.core.utils.LogUtils
import rx.Subscription
import kotlin.jvm.JvmStatic

class FoodShopInfoActivity : BaseActivity() {
    private val trackManager  = TrackManager()
    /**
     * Must be set up in onCreate before bindBrand runs, because bindMapView calls into it.
     */
    private lateinit var mapViewAddressHelper: MapViewAddressHelper
    private var brandSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_shop_info)
        setupToolbar()

        val mapView: MapView = findViewById(R.id.map_view)
        mapViewAddressHelper = MapViewAddressHelper(mapView, R.drawable.nearme)
        mapViewAddressHelper.setMapViewClickable(false)
        mapViewAddressHelper.onCreate(null)

        val brand = intent.getParcelableExtra<Brand>(EXTRA_BRAND)
        // Only a brand without an address triggers a network fetch; a brand with an address is
        // shown as passed.
        if (brand.address == null) {
            fetchBrand(brand)
        } else {
            bindBrand(brand)
        }

        // Restores the tracking properties that trackClick later sends with each click event.
        trackManager.restorePropertyData(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing keeps a pending fetch from calling bindBrand after the activity is gone.
        brandSubscription?.let { if (!it.isUnsubscribed) it.unsubscribe() }
    }

    private fun setupToolbar() {
        val toolbarView = toolbarView
        toolbarView.reset()
        toolbarView.showUpButtonDark()
        toolbarView.show()
    }

    private fun fetchBrand(brand: Brand) {
        showLoadingDialog()
        val brandService = ApplicationEx.getInstance().networkService.brandService
        // The lookup uses the brand's id or slug together with the session's current address and
        // service type. On failure the passed brand is bound anyway, so the screen still shows its
        // data, with the map block hidden because that brand has no address.
        brandSubscription = brandService.getBrandObs(brand.idOrSlug, session.currentAddress, session.currentServiceType)
                .doOnTerminate { dismissLoadingDialog() }
                .subscribe({ fetchedBrand ->
                    bindBrand(fetchedBrand)
                }) { throwable ->
                    LogUtils.w(TAG, "fetch brand fail")
                    bindBrand(brand)
                }
    }

    private fun bindBrand(brand: Brand) {
        // Guards against a fetch result arriving while the activity is finishing.
        if (isFinishing) {
            return
        }

        // toolbar title
        toolbarView.setToolbarTitle(brand.name, false)

        // banner photo
        ImageHandlerV2.getInstance().with(this)
                .loadStoreBanner(brand.slug, R.drawable.placeholder)
                .into(findViewById<ImageView>(R.id.banner))

        // brand logo
        val brandLogoView = findViewById<BrandLogoView>(R.id.brand_logo)
        brandLogoView.showImageBorder(true)
        brandLogoView.setName(brand.name)
        brandLogoView.setImage(brand.slug)

        // brand name
        val brandNameTextView = findViewById<TextView>(R.id.brand_name)
        brandNameTextView.text = brand.name

        val stringBuilder = StringBuilder()

        // tags
        val tagList = brand.tags
        if (tagList != null && tagList.isNotEmpty()) {
            for (tag in tagList) {
                // Each tag is followed by a space, a bullet and a space, three characters in all,
                // which is why the length is cut by three after the loop. For example, tags A and
                // B build "A • B • ", which is trimmed to "A • B".
                stringBuilder.append(tag.displayTitle).append(" \u2022 ")
            }
            // remove the last separator string
            stringBuilder.setLength(stringBuilder.length - 3)
        }
        val brandTagsTextView = findViewById<TextView>(R.id.brand_tag_textview)
        // With null or empty tags, the builder is still empty here, so an empty string is passed.
        UIUtils.setTextOrGone(brandTagsTextView, stringBuilder.toString())

        // Brand property that contains distance and promotion info
        stringBuilder.setLength(0)
        if (!brand.distanceWithUnit.isNullOrEmpty()) {
            stringBuilder.append(getString(R.string.food_pickup_restaurant_info_address, brand.distanceWithUnit))
        }
        // show click and collect discount if available
        if (brand.clickAndCollectDiscountPercentage > 0) {
            // Example: with a distance and a 10 percent discount, the text has two lines, distance
            // then discount. With only the discount, no empty first line is added.
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.appendln()
            }
            stringBuilder.append(getString(R.string.food_pickup_restaurant_info_discount, brand.clickAndCollectDiscountPercentage.toString()))
        }

        // brand property
        val brandPropertyTextView = findViewById<TextView>(R.id.brand_property)
        UIUtils.setTextOrGone(brandPropertyTextView, stringBuilder.toString())

        // brand introduction
        val brandIntroductionTextView = findViewById<TextView>(R.id.brand_introduction)
        UIUtils.setTextOrGone(brandIntroductionTextView, brand.about)

        // bind map address info
        bindMapView(brand)
    }

    private fun bindMapView(brand: Brand) {
        val mapViewLayout = findViewById<View>(R.id.map_view_layout)
        // A null address hides the whole map block, including the address text and the directions
        // link.
        if (brand.address == null) {
            mapViewLayout.visibility = View.GONE
            return
        }

        val address = brand.address

        // map address textview
        val addressTextView = findViewById<TextView>(R.id.address_text)
        UIUtils.setTextOrGone(addressTextView, address.address1)

        // direction textView
        val directionTextView = findViewById<View>(R.id.directions_text)
        directionTextView.setOnClickListener {
            trackClick("Click direction")
            AddressUtils.startMapActivity(this, address.address1)
        }

        // mapView
        mapViewAddressHelper.loadMapViewAndSetBrand(brand)
        mapViewLayout.visibility = View.VISIBLE
        mapViewLayout.setOnClickListener { trackClick("Click map") }
    }

    private fun trackClick(eventName: String) {
        // Uses the property data restored from the intent in onCreate, so click events carry
        // whatever the launcher put there.
        val propertyData = trackManager.restoredPropertyData
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, eventName, propertyData)
    }

    companion object {

        // the brand to show
        private const val EXTRA_BRAND = "EXTRA_BRAND"

        /**
         * The brand travels as a parcelable extra under EXTRA_BRAND, which onCreate reads back
         * with the same key.
         */
        @JvmStatic
        fun createIntent(context: Context, brand: Brand): Intent {
            val intent = Intent(context, FoodShopInfoActivity::class.java)
            intent.putExtra(EXTRA_BRAND, brand)
            return intent
        }
    }
}
