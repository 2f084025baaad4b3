package com.dornemex.consumer.ui.onboarding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dornemex.consumer.R
import com.dornemex.consumer.app.ApplinkHandler
import com.dornemex.consumer.app.DeeplinkHandler
import com.dornemex.consumer.dortedor.forceAcceptDorteDorTnC.ForceAcceptDorteDorTnCActivity
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.address.ServiceableCountriesActivity
import com.dornemex.core.utils.LogUtils

/**
 * The launcher. Start-up runs in this order: the Parse installation update, the wallet terms
 * check (a forced acceptance screen when the wallet is on and its terms are not accepted), the
 * app version check (a newer required version shows the update dialog and goes no further), the
 * cart connection, and then the next screen: the country picker on a first start, the service
 * selector while no service is chosen, the target of a link the app was opened with, or home.
 * The screen shows only its theme's window background.
 */
class SplashActivity : BaseActivity(), SplashView {

    companion object {
        /**
         * Cart connection attempts before the user is asked to try again.
         */
        private const val MAX_CART_ATTEMPTS = 3
    }

    private lateinit var presenter: SplashPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The start time comes from System.nanoTime, a monotonic clock that changes to the wall
        // clock do not affect.
        presenter = SplashPresenter(this, networkService, cartManager, session, System.nanoTime(),
                networkService.dortedorWrapper)
        presenter.subscribe()
        presenter.checkTermsAndConditionsAccepted()
    }

    override fun onDestroy() {
        // The presenter's subscriptions end before the activity is torn down.
        presenter.unsubscribe()
        super.onDestroy()
    }

    /**
     * Also called by ForceUpgradeNativeModule once the React Native upgrade check has passed.
     */
    fun connectToCart() {
        presenter.connectToCart()
    }

    override fun moveForward() {
        presenter.checkVersion()
    }

    override fun openForceAcceptDorteDorTnC() {
        startActivity(ForceAcceptDorteDorTnCActivity.newInstance(this))
        // The splash closes, so going back from the terms screen does not land on it.
        finish()
    }

    override fun retryCartFlow(retryCount: Int) {
        // Example: counts 0, 1 and 2 retry with 1, 2 and 3. At 3 the dialog appears.
        if (retryCount < MAX_CART_ATTEMPTS) {
            presenter.connectToCart(retryCount + 1)
        } else {
            // Start-up cannot go on without a cart; the user retries from the first attempt.
            DialogUtils.showAlertDialog(this, R.string.something_went_wrong) { _, _ -> presenter.connectToCart() }
        }
    }

    /**
     * A failed terms check does not block start-up: once the error is read, start-up goes on.
     */
    override fun showError(throwable: Throwable) {
        LogUtils.e(TAG, throwable)
        DialogUtils.showNetworkErrorDialog(this, throwable) { _, _ -> moveForward() }
    }

    /**
     * A newer app version is required: the only way on is the store page of the app.
     */
    override fun showUpdateDialog() {
        DialogUtils.showAlertDialog(this, getString(R.string.update_required_title),
                getString(R.string.update_required_message)) { _, _ -> openStorePage() }
    }

    private fun openStorePage() {
        try {
            // The market: scheme opens the store app. If no app handles it,
            // ActivityNotFoundException falls back to the store's web page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
        // The splash closes whichever way the store page opened.
        finish()
    }

    /**
     * The presenter may call this from a timer thread, so the next screen is opened on the main
     * thread.
     */
    override fun startApplication() {
        runOnUiThread { openNextScreen() }
    }

    private fun openNextScreen() {
        // A finishing activity opens nothing further, so only one next screen is ever started.
        if (isFinishing) return
        val link = intent?.data
        when {
            // The checks run in order: country first, then service, then the link. A link that
            // neither handler accepts falls through to home.
            session.currentCountryCode.isNullOrEmpty() ->
                startActivity(ServiceableCountriesActivity.newIntent(this, true))
            !session.hasSelectedService() ->
                startActivity(ServiceSelectorActivity.createIntent(this))
            link != null && (DeeplinkHandler.getInstance().handle(this, link)
                    || ApplinkHandler.getInstance().handle(this, link)) ->
                LogUtils.d(TAG, "opened link $link")
            else -> {
                // The early return skips finish(), so this method does not close the splash on the
                // way home.
                displayHomeScreen()
                return
            }
        }
        finish()
    }
}
