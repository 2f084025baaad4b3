/*
 * Runs the scan-and-pay barcode screen and serves as the view that ScannerPresenter drives.
 * onViewCreated binds the views and builds the presenter first. The permission check then hands
 * control to HabitatLocationController, and its listener swaps the permission panel for the
 * scanner, builds the ZXing view and subscribes the presenter, whether the location fetch succeeds
 * or fails. After that the presenter calls back through the ScanGoScannerView overrides to style
 * the camera frame, show scan feedback and the cart total, and open product pages or links.
 * onResume and onPause pair subscribe with unsubscribe, and the scanner is registered with the
 * presenter only once a store id arrives.
 */
package com.dornemex.consumer.ui.scango

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.google.zxing.BarcodeFormat
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.app.DeeplinkHandler
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.controller.HabitatLocationController
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.scanner.CustomViewFinder
import com.dornemex.consumer.scanner.UniversalScanner
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.NotificationBarUtils
import com.dornemex.consumer.ui.main.cart.food.OfflineCartActivity
import com.dornemex.consumer.ui.product.ProductDetailsActivity
import com.dornemex.consumer.util.Utils
import com.dornemex.consumer.view.SpotsIndicator
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Product
import com.dornemex.core.utils.ScreenUtil
import com.dornemex.habitat.model.HabitatLocation

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerFragment: BaseFragment(), ScanGoScannerView {

    companion object {
        private var sendToBugsnag = false
        /**
         * Compared with Build.MANUFACTURER ignoring case in setupScanner, so "Huawei" or "huawei"
         * also match and get the looser aspect tolerance.
         */
        private const val huaweiManufacturer = "HUAWEI"

        /**
         * Takes no arguments and sets no bundle, so all state comes from the singletons read in
         * onViewCreated.
         */
        @JvmStatic
        fun newInstance(): ScannerFragment = ScannerFragment()
    }

    /**
     * The flag lives in the companion, so constructing any instance resets it for every instance.
     */
    init {
        sendToBugsnag = false
    }

    /**
     * All lateinit views are bound in onViewCreated; touching one earlier, for example from a
     * presenter callback before the view exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var scannerContainerFrameLayout: FrameLayout
    private lateinit var progressBar: SpotsIndicator
    private lateinit var ivScanSuccess: ImageView
    private lateinit var viewLimitedItemCount: ViewGroup
    private lateinit var limitedItemCountDescription: TextView
    private lateinit var scannerContainer: ViewGroup
    private lateinit var permissionContainer: ViewGroup
    private lateinit var bottomContainer: ViewGroup
    private lateinit var cameraPermissionTextView: TextView
    private lateinit var locationPermissionTextView: TextView
    private lateinit var learnHowToPay: TextView
    private lateinit var placeOrder : ViewGroup
    private lateinit var checkoutTextView : TextView
    private lateinit var checkoutTotalTextView : TextView

    /**
     * Assigned only when the ZXing view calls createViewFinderView inside setupScanner, so
     * showScannerLine and hideScannerLine do nothing until then.
     */
    var customViewFinder: CustomViewFinder? = null

    /**
     * Created on the first grant that passes the camera plus location check, then reused for every
     * later fetch.
     */
    private var habitatLocationController: HabitatLocationController? = null
    /**
     * Set only by a successful habitat fetch; while it is null, onStart asks for permissions again
     * and onResume does not subscribe the presenter.
     */
    private var location: HabitatLocation.Location? = null
    private var presenter: ScannerPresenter? = null
    /**
     * Built once by setupScanner; until then every camera and border call below returns without
     * effect.
     */
    private var universalScanner: UniversalScanner? =null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scannerContainerFrameLayout = view.findViewById(R.id.container)
        bottomContainer = view.findViewById(R.id.bottom_container)
        progressBar = view.findViewById(R.id.loading)
        ivScanSuccess = view.findViewById(R.id.image_scan_success)
        viewLimitedItemCount = view.findViewById(R.id.view_limited_item_count)
        limitedItemCountDescription = view.findViewById(R.id.limited_item_count_description)
        scannerContainer = view.findViewById(R.id.scanner_container)
        permissionContainer = view.findViewById(R.id.permission_container)
        cameraPermissionTextView = view.findViewById(R.id.camera_permission_button)
        locationPermissionTextView = view.findViewById(R.id.location_permission_button)
        learnHowToPay = view.findViewById(R.id.learn_how_to_pay)
        placeOrder = view.findViewById(R.id.place_order)
        checkoutTextView = view.findViewById(R.id.title)
        checkoutTotalTextView = view.findViewById(R.id.sub_title)

        // Requests only the camera; onPermissionGranted still re-checks location, so granting this
        // alone just refreshes the buttons.
        cameraPermissionTextView.setOnClickListener {
            activity?.let { activity ->
                if (!isAllPermissionsGranted(activity, Manifest.permission.CAMERA)) {
                    checkPermission(activity, Manifest.permission.CAMERA)
                }
            }
        }

        // Location counts as missing only when both fine and coarse are absent, and in that case
        // only fine is requested.
        locationPermissionTextView.setOnClickListener {
            activity?.let { activity ->
                if (!isAllPermissionsGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }

        learnHowToPay.setOnClickListener {
            startActivity( Intent(context, ScanOrShowOnboardingActivity::class.java))
        }

        placeOrder.setOnClickListener {
            // Falls back to GROCERIES when the host activity's intent has no ORIGINAL_SERVICE_TYPE
            // extra.
            val serviceType = activity?.intent?.getSerializableExtra("ORIGINAL_SERVICE_TYPE") ?: ServiceType.GROCERIES
            val intent = OfflineCartActivity.createIntent(context, true, false, serviceType as ServiceType)
            intent.putExtra("EXTRA_TOOLBAR_TITLE", getString(R.string.scan_go_checkout_toolbar_title))
            intent.putExtra("EXTRA_CHECKOUT_BTN_TEXT", getString(R.string.pay_securely))
            intent.putExtra("EXTRA_SHIPPING_MODE", ShippingMode.SCAN_AND_GO.modeTitle)
            startActivity(intent)
        }

        // The presenter must exist before any permission result, because the location listener
        // calls presenter?.checkCurrentLocation and subscribe on it.
        val cartManager = CartManager.getInstance()
        val analyticsHandler = AnalyticsHandler.getInstance()
        val habitatService = ApplicationEx.getInstance().networkService.habitatService
        val cacheService = ApplicationEx.getInstance().networkService.cacheService
        val repository = Repository.getInstance()
        val session = Session.getInstance()
        val scanAndGoSetting = this.session.scanAndGoSetting
        // The item cap depends on the session's current country code and is passed into the
        // presenter.
        val maxQuantity = scanAndGoSetting.getMaxQuantity(this.session.currentCountryCode)
        presenter = ScannerPresenter(this, cartManager, analyticsHandler, habitatService, cacheService, repository, session, maxQuantity)

        // Only asks when the fragment is visible to the user; if it is not visible now, onStart
        // asks again later while location is still null.
        if (userVisibleHint) {
            checkPermission()
        }
    }

    /**
     * Camera and location buttons each show call_to_action colour with the denied text when
     * missing, or silver with the allowed text when held; location counts as held if either fine
     * or coarse is granted, the same rule onPermissionGranted applies.
     */
    private fun updatePermissionViews() {
        activity ?: return
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionTextView.setTextColor(ContextCompat.getColor(activity!!, R.color.call_to_action))
            cameraPermissionTextView.setText(R.string.screen_camera_permission_denied_cta)
        } else {
            cameraPermissionTextView.setTextColor(ContextCompat.getColor(activity!!, R.color.silver))
            cameraPermissionTextView.setText(R.string.screen_camera_permission_allowed_cta)
        }
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationPermissionTextView.setTextColor(ContextCompat.getColor(activity!!, R.color.call_to_action))
            locationPermissionTextView.setText(R.string.screen_location_permission_denied_cta)
        } else {
            locationPermissionTextView.setTextColor(ContextCompat.getColor(activity!!, R.color.silver))
            locationPermissionTextView.setText(R.string.screen_location_permission_allowed_cta)
        }
    }

    /**
     * Runs for any grant result, so it checks again that camera and at least one location
     * permission are held; a partial grant only refreshes the permission buttons.
     */
    override fun onPermissionGranted() {
        val activity: Activity = activity ?: return

        if (!isAllPermissionsGranted(activity, Manifest.permission.CAMERA) || !(isAllPermissionsGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION) || isAllPermissionsGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            updatePermissionViews()
            return
        }

        // Reached only when the camera is held and at least one of fine or coarse location is
        // held.
        super.onPermissionGranted()

        if(habitatLocationController == null) {
            val userService = ApplicationEx.getInstance().networkService.userService
            val habitatService = ApplicationEx.getInstance().networkService.habitatService
            val repository: IRepository = Repository.getInstance()
            val listener = object : HabitatLocationController.Listener{
                // On success the location is stored first, so later onResume calls subscribe the
                // presenter; the presenter checks it before subscribing.
                override fun onFetchHabitatLocation(location: HabitatLocation.Location, needSwitchToHabitat: Boolean) {
                    this@ScannerFragment.location = location
                    permissionContainer.visibility = View.GONE
                    scannerContainer.visibility = View.VISIBLE
                    setupScanner()
                    presenter?.checkCurrentLocation(location)
                    presenter?.subscribe()
                }

                // On failure the scanner is still shown and the presenter subscribed, but location
                // stays null, so the next onStart restarts the permission check and fetch.
                override fun onFetchHabitatLocationFailed() {
                    permissionContainer.visibility = View.GONE
                    scannerContainer.visibility = View.VISIBLE
                    setupScanner()
                    presenter?.subscribe()
                }
            }

            habitatLocationController = HabitatLocationController(activity, userService, habitatService, repository, session, listener)
        }
        // Runs on every full grant, including repeat grants with the reused controller, and asks
        // for GPS to be enabled.
        habitatLocationController!!.fetchHabitatLocation(enableGps = true)
    }

    override fun onPermissionDenied(isNeverAskApplied: Boolean) {
        // Refusing precise location while granting camera and approximate location is enough to
        // scan, so that answer goes on as a grant.
        val activity = activity
        if (activity != null && isAllPermissionsGranted(activity, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onPermissionGranted()
            return
        }
        // Reached when the camera or approximate location is still missing: the permission panel
        // replaces the scanner and the buttons show which permission is lacking.
        super.onPermissionDenied(isNeverAskApplied)
        permissionContainer.visibility = View.VISIBLE
        scannerContainer.visibility = View.GONE
        updatePermissionViews()
        // When the system will no longer prompt, the only way left is the app settings screen, so
        // the dialog's button opens it.
        if (isNeverAskApplied){
            DialogUtils.showPermissionSettingDialog(context, R.string.msg_enable_camera_location_permission_in_setting) { _, _ -> openAppSettings() }
        }
    }

    override fun resumeScannerPreview() {
        universalScanner?.resumeCameraPreview()
    }

    override fun startScanning() {
        universalScanner?.startScanning()
    }

    override fun startCamera() {
        // Resumes the preview with no camera choice passed, then restores the white border that
        // hideScannerBorder may have made transparent.
        universalScanner?.let {
            it.resume(null)
            showScannerBorder()
        }
    }
    override fun stopCamera() {
        universalScanner?.pause()
    }

    override fun stopScanning() {
        universalScanner?.stopScanning()
    }

    /**
     * This and the three methods below return silently when the fragment is detached or the
     * scanner is not built yet, and they change only the colour of the frame border or the mask.
     */
    override fun showScannerBorder() {
        val context = context ?: return
        val scannerView = universalScanner?.scannerView ?: return

        scannerView.setBorderColor(ContextCompat.getColor(context, R.color.white))
    }

    override fun hideScannerBorder() {
        val context = context ?: return
        val scannerView = universalScanner?.scannerView ?: return

        scannerView.setBorderColor(ContextCompat.getColor(context, R.color.transparent))
    }

    override fun showScannerMask() {
        val context = context ?: return
        val scannerView = universalScanner?.scannerView ?: return

        scannerView.setMaskColor(ContextCompat.getColor(context, R.color.black_with_50_alpha))
    }

    override fun hideScannerMask() {
        val context = context ?: return
        val scannerView = universalScanner?.scannerView ?: return

        scannerView.setMaskColor(ContextCompat.getColor(context, R.color.transparent))
    }

    override fun onStart() {
        super.onStart()
        // A null location means no habitat fetch has succeeded yet, so each visible start retries
        // the permission check and the fetch.
        if (location == null && userVisibleHint) {
            checkPermission()
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing waits for a stored location; onPause always unsubscribes, which keeps the
        // pair balanced across resume cycles.
        if (location != null) {
            presenter?.subscribe()
        }
    }

    override fun onPause() {
        presenter?.unsubscribe()
        super.onPause()
    }

    override fun showScanSuccess() {
        ivScanSuccess.visibility = View.VISIBLE
    }

    override fun hideScanSuccess() {
        ivScanSuccess.visibility = View.GONE
    }

    override fun showInvalidBarcodeWarning() {
        NotificationBarUtils.Notification.Builder.notice().message(R.string.scan_go_scanner_invalid_barcode_warning).show()
    }

    override fun showScannerLine() {
        customViewFinder?.setShowScannerLine(true)
    }

    override fun hideScannerLine() {
        customViewFinder?.setShowScannerLine(false)
    }

    override fun setCartTotal(price: Float, quantity: Int) {
        // Zero items shows the onboarding link instead of checkout; for example, quantity 3 with
        // price 12.5 fills review_bag with 3 and the subtitle with Utils.formatPrice(12.5).
        if (quantity == 0) {
            placeOrder.visibility = View.GONE
            learnHowToPay.visibility = View.VISIBLE
        } else {
            placeOrder.visibility = View.VISIBLE
            learnHowToPay.visibility = View.GONE
            checkoutTextView.text = String.format(getString(R.string.review_bag), quantity)
            checkoutTotalTextView.text = Utils.formatPrice(price)
        }
    }

    override fun showLimitedItemCountView(maxItemCount: Int) {
        // maxItemCount is formatted into the string resource before the banner is shown.
        limitedItemCountDescription.text = getString(R.string.scan_go_limited_items_count_description, maxItemCount)
        viewLimitedItemCount.visibility = View.VISIBLE
    }

    override fun hideLimitedItemCountView() {
        viewLimitedItemCount.visibility = View.GONE
    }

    override fun showLoadingView() {
        progressBar.visibility = View.VISIBLE
    }

    override fun dismissLoadingView() {
        progressBar.visibility = View.GONE
    }

    /**
     * The store id may be null and is passed through as is; a call that arrives before
     * setupScanner has built the scanner is dropped.
     */
    override fun onFetchStoreId(scanAndGoStoreId: String?) {
        val scanner = universalScanner ?: return
        presenter?.registerHandler(scanner, scanAndGoStoreId)
    }

    /**
     * The presenter reads the clock through the view instead of calling System.currentTimeMillis
     * itself.
     */
    override fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    override fun isUserVisibleHint(): Boolean = userVisibleHint

    override fun startProductDetailActivity(brand: Brand, product: Product) {
        val trackingData = TrackingData.TrackingDataBuilder()
                .setEventCategory("Habitat Scanner")
                .setBrand(brand)
                .setProduct(product)
                .setPreviousView("Habitat Scanner View")
                .setCurrentView("Product Details")
                .build()
        // Product details open with an OFFLINE delivery option and quantity 0, and carry the
        // scanned barcode as an extra.
        val intent = ProductDetailsActivity.createIntent(context, brand, product, DeliveryOption(ShippingMode.OFFLINE, ""), trackingData)
        intent.putExtra("QUANTITY_ARG", 0)
        intent.putExtra("EXTRA_SCANNED_BARCODE", product.barcode)
        startActivity(intent)
    }

    override fun handleDeeplink(deeplink: String) {
        // Nothing happens when BaseFragment's isSafe is false; otherwise context is read with !!
        // and the link is parsed into a Uri for DeeplinkHandler.
        if (!isSafe) return

        val context: Context = context!!

        val deepLinkHandler = DeeplinkHandler.getInstance()
        deepLinkHandler.handle(context, Uri.parse(deeplink))
    }

    override fun isDeeplink(deeplink: String?): Boolean = DeeplinkHandler.isDeepLink(deeplink)

    /**
     * A link is external when it is a deeplink or starts with http or https.
     */
    override fun isExternallink(externalLink: String?): Boolean = isDeeplink(externalLink) || isHttpLink(externalLink)

    override fun handleHttplink(httpLink: String) {
        // The http link opens as an ACTION_VIEW intent, which leaves the choice of app to the
        // system.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(httpLink)))
    }

    private fun isHttpLink(s: String?): Boolean {
        if (s == null || s.isEmpty()) return false

        val string = s.toLowerCase()

        return string.startsWith("http://") || string.startsWith("https://")
    }

    private fun openAppSettings() {
        // The package URI targets this app's details page, and the intent is started with the
        // NEW_TASK flag.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val applicationContext = ApplicationEx.getInstance().applicationContext
        intent.data = Uri.fromParts("package", applicationContext.packageName, null)
        startActivity(intent)
    }

    private fun setupScanner() {
        // Only the first call builds the scanner; later listener callbacks reuse it and add no
        // second view to the container.
        if(universalScanner == null){
            context?.let { context ->
                universalScanner = UniversalScanner(context, object : ZXingScannerView(context) {
                    override fun createViewFinderView(context: Context): IViewFinder {
                        customViewFinder = CustomViewFinder(context)
                        return customViewFinder!!
                    }
                })

                universalScanner?.scannerView?.run {
                    setFormats(getBarcodeFormats())
                    // The starting look is no laser, a white rounded border and a transparent
                    // mask; the show and hide methods above change border and mask later.
                    setLaserEnabled(false)
                    setBorderColor(ContextCompat.getColor(context, R.color.white))
                    setMaskColor(ContextCompat.getColor(context, R.color.transparent))
                    setBorderStrokeWidth(ScreenUtil.resToPixel(context, R.dimen.scan_go_onboarding_border_width))
                    setIsBorderCornerRounded(true)
                    setBorderCornerRadius(ScreenUtil.resToPixel(context, R.dimen.scan_go_onboarding_corner_radius))

                    if (Build.MANUFACTURER.equals(huaweiManufacturer, ignoreCase = true)) {
                        // On Huawei devices a tolerance of 0.5 lets a preview size whose aspect
                        // ratio differs more from the view's still be used.
                        setAspectTolerance(0.5f)
                    }

                    addScannerViewToContainer(this)
                }
            }
        }
    }

    // Caps the preview at a 9:16 frame and hands the remaining height to the bottom container
    private fun addScannerViewToContainer(scannerView: ZXingScannerView) {
        // Posted so it runs after layout, when the view heights are real; for example, with width
        // 1080 the ideal height is 1920, and scannerContainer 2200, container 1800 and bottom 300
        // give 400 > 300, so the frame becomes 1080x1920 while bottom keeps 300 because 280 is not
        // greater.
        scannerContainerFrameLayout.post {
            val container = scannerContainerFrameLayout
            // Resizing happens only when the space below the frame exceeds the bottom container's
            // height.
            if (scannerContainer.height - container.height > bottomContainer.height) {
                val idealContainerHeight = container.width * 16 / 9
                if (scannerContainer.height > idealContainerHeight) {
                    container.layoutParams = ConstraintLayout.LayoutParams(container.width, idealContainerHeight)
                    if (scannerContainer.height - idealContainerHeight > bottomContainer.height) {
                        bottomContainer.updateLayoutParams {
                            width = bottomContainer.width
                            height = scannerContainer.height - idealContainerHeight
                        }
                    }
                } else {
                    // When the parent is no taller than 9:16, the frame keeps its size and the
                    // bottom container grows to fill the gap.
                    bottomContainer.updateLayoutParams {
                        width =  bottomContainer.width
                        height = scannerContainer.height - container.height
                    }
                }
            }
            // The scanner view is added whether or not any resizing took place.
            container.addView(scannerView)
        }
    }

    /**
     * Returns a new list of 17 ZXing formats on each call; adding or removing a format here
     * changes what the scanner view decodes.
     */
    private fun getBarcodeFormats(): List<BarcodeFormat> {
        val formats = ArrayList<BarcodeFormat>()
        formats.add(BarcodeFormat.AZTEC)
        formats.add(BarcodeFormat.CODABAR)
        formats.add(BarcodeFormat.CODE_39)
        formats.add(BarcodeFormat.CODE_93)
        formats.add(BarcodeFormat.CODE_128)
        formats.add(BarcodeFormat.DATA_MATRIX)
        formats.add(BarcodeFormat.EAN_8)
        formats.add(BarcodeFormat.EAN_13)
        formats.add(BarcodeFormat.ITF)
        formats.add(BarcodeFormat.MAXICODE)
        formats.add(BarcodeFormat.PDF_417)
        formats.add(BarcodeFormat.QR_CODE)
        formats.add(BarcodeFormat.RSS_14)
        formats.add(BarcodeFormat.RSS_EXPANDED)
        formats.add(BarcodeFormat.UPC_A)
        formats.add(BarcodeFormat.UPC_E)
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION)
        return formats
    }

    /**
     * Asks for camera plus both location permissions together and does nothing while the fragment
     * is detached.
     */
    fun checkPermission() {
        activity?.let {
            checkPermissions(it, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }
}
