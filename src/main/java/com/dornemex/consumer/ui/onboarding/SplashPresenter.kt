/*
 * Drives the splash screen flow. checkVersion asks the server for the latest consumer Android
 * version, and the view shows an update dialog if it is newer than a built-in reference;
 * otherwise, or on a network error, connectToCart restarts the cart. A successful restart starts
 * the application no sooner than 1200 ms after startTime, and a failed one hands its retry count
 * to the view. Separately, checkTermsAndConditionsAccepted combines a feature toggle with the
 * user's terms status to decide whether the view must force acceptance or move on.
 */
package com.dornemex.consumer.ui.onboarding

import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.dortedor.core.models.TermsAndConditionsStatus
import com.dornemex.consumer.dortedor.DortedorWrapper
import com.dornemex.consumer.dortedor.SumoTogglesController
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.network.NetworkService
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.model.VersionCheckResponse
import com.dornemex.core.network.HBError
import com.dornemex.core.network.listener.NetworkResponseListener
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable
import rx.functions.Func2

/**
 * startTime must be a System.nanoTime() reading, because the splash delay is computed by
 * subtracting it from that clock.
 */
class SplashPresenter(private val splashView: SplashView,
                      private val networkService: NetworkService,
                      private val cartManager: CartManager,
                      private val session: Session,
                      private val startTime: Long,
                      private val dortedorWrapper: DortedorWrapper
) : BasePresenter() {

    companion object {
        /**
         * Minimum splash duration in milliseconds, measured from startTime.
         */
        private const val DEFAULT_SPLASH_DELAY = 1200L
    }

    private val tag = SplashPresenter::class.java.simpleName

    //region Member Variables
    @VisibleForTesting
    val versionListener: NetworkResponseListener<VersionCheckResponse> = object : NetworkResponseListener<VersionCheckResponse>() {

        // Either outcome continues the flow: a newer server version stops at the update dialog,
        // and anything else proceeds to the cart.
        override fun handleResponse(params: HashMap<String, String>?, data: VersionCheckResponse?, args: Bundle?) {
            if (isVersionGreater(data))
                splashView.showUpdateDialog()
            else
                connectToCart()
        }

        override fun onError(error: HBError) {
            connectToCart()
        }

        private fun isVersionGreater(response: VersionCheckResponse?): Boolean {
            if (response == null) {
                return false
            }

            val version = response.version
            val compareTo = "3.5.0.1"
            if (TextUtils.isEmpty(version) || TextUtils.isEmpty(compareTo)) {
                LogUtils.d(tag, "isVersionGreater empty version: $version compareTo: $compareTo")
                return false
            }

            val minorVersionSet = version.split(".")
            val myVersionMinorSet = compareTo.split(".")
            // A version that does not have exactly four parts, such as 3.5.0, counts as not
            // greater, so the flow goes on to the cart.
            if (minorVersionSet.size != 4 || myVersionMinorSet.size != 4) {
                LogUtils.d(tag, "isVersionGreater invalid format version: $version compareTo: $compareTo")
                return false
            }
            for (i in minorVersionSet.indices) {
                val major = Integer.parseInt(minorVersionSet[i])
                val myMajor = Integer.parseInt(myVersionMinorSet[i])
                if (major > myMajor) {
                    return true
                } else if (major < myMajor) {
                    return false
                }
            }

            return false
        }
    }
    //endregion

    //region BasePresenter Implementation
    override fun loadData() {
        networkService.updateParseInstallationData()
    }
    //endregion

    fun checkTermsAndConditionsAccepted() {
        // Each source maps its own errors to a neutral value, false or null, so the zip still
        // emits and the splash is not blocked.
        val isSumoEnabledObservable = SumoTogglesController.fetchSumoToggle()
                .onErrorReturn { false }
        val tnsConditionsObservable = dortedorWrapper.fetchTermsAndConditionStatusAsync(Session.getInstance().userId)
                .onErrorReturn { null }

        Observable.zip(isSumoEnabledObservable,
                tnsConditionsObservable,
                Func2 { isSumoEnabled: Boolean, status: TermsAndConditionsStatus? -> Pair(isSumoEnabled, status) })
                .compose(RxUtils.applyIoMainSchedulers<Pair<Boolean, TermsAndConditionsStatus?>>())
                .subscribe({ pair ->
                    val status = pair.second?.status ?: ""
                    // Acceptance is forced only when the toggle is on, a status was fetched, and
                    // that status is not accepted in any letter case. A failed status fetch yields
                    // null and moves forward.
                    if (pair.first && pair.second != null && !"accepted".equals(status, ignoreCase = true)) {
                        splashView.openForceAcceptDorteDorTnC()
                    } else {
                        splashView.moveForward()
                    }
                }) { throwable -> splashView.showError(throwable) }
    }

    /**
     * JvmOverloads gives Java callers a no-argument overload that starts with a retry count of 1.
     */
    @JvmOverloads
    fun connectToCart(retryCount: Int = 1) {
        addSubscription(cartManager.restart()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe({ startApplicationWithDelay() },
                        { e ->
                            LogUtils.e(tag, "retry:$retryCount service:${session.currentServiceType} expiry:${session.firebaseCustomTokenExpiry} cart:${session.serviceCartToken}", e)
                            // The same count is passed back unchanged, so any retry and any
                            // increment of the count are left to the view.
                            splashView.retryCartFlow(retryCount)
                        }))
    }

    private fun startApplicationWithDelay() {
        val totalTime = System.nanoTime() - startTime
        // The elapsed time is converted from nanoseconds to milliseconds. For example, after 300
        // ms the delay is 900 ms, and after 1500 ms it is negative, so the application starts
        // immediately.
        val delayTime = DEFAULT_SPLASH_DELAY - TimeUnit.MILLISECONDS.convert(totalTime, TimeUnit.NANOSECONDS)

        if (delayTime > 0) {
            Completable.complete()
                    .delay(delayTime, TimeUnit.MILLISECONDS)
                    .doOnCompleted { splashView.startApplication() }
                    .subscribe()
        } else {
            splashView.startApplication()
        }
    }

    fun checkVersion() {
        // The result arrives asynchronously through versionListener, which then either prompts for
        // an update or connects to the cart.
        networkService.checkMobileVersion(VersionCheckResponse.AppTypeEnum.CONSUMER, VersionCheckResponse.OsEnum.ANDROID, versionListener)
    }

}
