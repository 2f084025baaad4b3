/*
 * Runs the phone-verification step of sign-up: creating a verification, confirming a code, and
 * completing login. updateVerification emits a LoginResponse, the type that login accepts. login
 * chains three stages and applies RxUtils schedulers before subscribing. First it resolves
 * available services for the address, then it requests a cart token when the cart type calls for
 * it, and last it restarts the cart manager. The session is the shared state. It is flagged as
 * logging in from guest while login runs, and it receives the available services, postal-code
 * address and zone. Analytics events carry the session's service type and country code.
 */
package com.dornemex.consumer.ui.signup

import com.dortedor.core.models.TermsAndConditionsStatus
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.dortedor.DortedorWrapper
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.util.AddressUtils
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.AddressFromPostalCode
import com.dornemex.core.data.model.CreateCartTokenResponse
import com.dornemex.core.data.model.LoginResponse
import com.dornemex.core.log.RemoteLogger
import com.dornemex.core.network.actor.CartActor
import com.dornemex.core.network.response.AvailableServices
import com.dornemex.core.network.response.CreateVerificationResponse
import com.dornemex.core.service.CartService
import com.dornemex.core.service.VerificationService
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Func1

/**
 * fromPage is fixed per instance and is attached to the resend, success and failed verification
 * events.
 */
class VerifyPhonePresenter(private val verifyPhoneView: VerifyPhoneView,
                           private val fromPage: String,
                           private val verificationService: VerificationService,
                           private val cartService: CartService,
                           private val repository: IRepository,
                           private val localCartActor: CartActor,
                           private val analyticsHandler: AnalyticsHandler,
                           private val session: Session,
                           private val remoteLogger: RemoteLogger,
                           private val cartManager: CartManager,
                           private val dorteDorWrapper: DortedorWrapper) : BasePresenter() {
    /**
     * Simple class name, used as the tag for every LogUtils call here.
     */
    private val tag = VerifyPhonePresenter::class.java.simpleName

    override fun loadData() {

    }

    /**
     * The guest-login flag and the loading view are set before the chain starts and cleared in
     * both the success and error handlers, so a failed login does not leave them set. Signup
     * analytics are sent after the view is told the outcome.
     */
    fun login(loginResponse: LoginResponse) {
        verifyPhoneView.showLoadingView()
        session.setIsLoggingInFromGuest(true)
        // session.currentAddress is read once, when the chain is built, not when it runs. The cart
        // token from the second stage is ignored, and only the Boolean from cartManager.restart
        // reaches the subscriber.
        val subscription = Observable.just(loginResponse)
                .flatMap(buildAvailableServicesFunc(session.currentAddress))
                .flatMap(buildCartTokenFunc())
                .flatMap { cartManager.restart() }
                .compose(RxUtils.applyIoMainSchedulers<Boolean>())
                .subscribe(
                        { _ ->
                            verifyPhoneView.dismissLoadingView()
                            session.setIsLoggingInFromGuest(false)
                            verifyPhoneView.onLoginSuccess()
                            trackScreenSignupSuccessful()
                        },
                        { throwable ->
                            verifyPhoneView.dismissLoadingView()
                            session.setIsLoggingInFromGuest(false)
                            verifyPhoneView.onLoginFail(throwable)
                            trackScreenSignupFail(throwable)

                        })
        subscriptions.add(subscription)
    }


    /**
     * Builds a function that fetches the available services for the user's default address
     * when no current address is set, otherwise returns the services already in the session.
     */
    private fun buildAvailableServicesFunc(address: Address?): Func1<LoginResponse, Observable<AvailableServices>> {
        return Func1<LoginResponse, Observable<AvailableServices>> { loginResponse ->
            val user = loginResponse.user
            LogUtils.d(tag, "Switching cart actor with new user cart token.. ${user.currentCartToken}")

            /*
             * Check Address and then fetch available services if need
             */
            if (address == null) {
                // With no current address, a valid default address drives the lookup. Otherwise
                // the else branch emits a single null, which buildCartTokenFunc then writes into
                // session.availableServices.
                if (user != null && AddressUtils.isValid(user.defaultAddress)) {

                    val defaultAddress = user.defaultAddress
                    if (defaultAddress != null && !AddressUtils.isValid(defaultAddress)) {
                        remoteLogger.logError("invalid_data",
                                "[login][loginResponse] Invalid address: $defaultAddress")
                        LogUtils.e(tag, "[login][loginResponse] Invalid address: $defaultAddress")
                    }
                    // The postal-code address and zone come from the user's defaults and are
                    // written to the session singleton before the services request starts.
                    Session.getInstance()
                            .currentAddressPostalCode = AddressFromPostalCode.toAddressFromPostalCode(defaultAddress)
                    Session.getInstance().currentZone = user.defaultZone
                    // Services are looked up by the default address's own country code, not the
                    // session's country code.
                    return@Func1 repository.getAvailableServiceObs(defaultAddress!!.countryCode,
                            defaultAddress, true)
                } else {
                    //A workaround, return null for AvailableServices.
                    return@Func1 Observable.just<AvailableServices>(null)
                }


            } else {
                return@Func1 Observable.just(Session.getInstance().availableServices)
            }
        }
    }

    /**
     * Build fire base cart token if need
     */
    private fun buildCartTokenFunc(): Func1<AvailableServices, Observable<CreateCartTokenResponse>> {
        // The services from the previous stage are stored in the session first, even when null,
        // whatever the cart type turns out to be.
        return Func1<AvailableServices, Observable<CreateCartTokenResponse>> { availableServices ->
            session.availableServices = availableServices
            val currentCartType = session.currentCartType
            // Only a Firebase cart that is not a guest cart needs a new cart token.
            if (currentCartType != null
                    && !currentCartType.isSupportFirebaseGuestCart
                    && currentCartType.isSupportFirebaseCart) {
                // The request carries the local cart's full JSON, generated for the current
                // service type.
                return@Func1 cartService.createCartTokenObs(
                        session.currentServiceType,
                        session.currentCountryCode,
                        localCartActor.cartData.generateFullJson(Session.getInstance().currentServiceType))
            }
            // Any other cart type, or no cart type at all, skips the request and emits a single
            // null so the chain still reaches the cart restart. For example, a cart type with
            // isSupportFirebaseGuestCart true ends up here.
            Observable.just<CreateCartTokenResponse>(null)
        }
    }

    /**
     * Unlike updateVerification, this shows no loading view, and the response or error goes
     * straight to the view.
     */
    fun createVerification(countryCallingCode: String,
                           phoneNumber: String,
                           email: String) {
        val subscription = createVerificationObservable(email, countryCallingCode, phoneNumber)
                .subscribe({ response ->
                    verifyPhoneView.onCreateVerificationSuccess(response)
                }, { throwable ->
                    verifyPhoneView.onCreateVerificationFail(throwable)
                })
        subscriptions.add(subscription)
    }

    /**
     * Confirms the token against verificationId. The loading view is dismissed before either
     * callback, and success hands the view a LoginResponse.
     */
    fun updateVerification(verificationId: Int,
                           token: String,
                           email: String) {
        verifyPhoneView.showLoadingView()
        val subscription = updateVerificationObs(verificationId, token, email)
                .subscribe({ response ->
                    verifyPhoneView.dismissLoadingView()
                    verifyPhoneView.onUpdateVerificationSuccess(response)
                }, { throwable ->
                    verifyPhoneView.dismissLoadingView()
                    verifyPhoneView.onUpdateVerificationFail(throwable)
                })
        subscriptions.add(subscription)
    }

    private fun createVerificationObservable(email: String,
                                             countryCallingCode: String,
                                             phoneNumber: String): Observable<CreateVerificationResponse> {
        return verificationService.createVerificationObs(countryCallingCode, phoneNumber, email)
    }

    /**
     * Public, unlike createVerificationObservable, and it returns the service observable
     * unsubscribed, so nothing is sent until a caller subscribes.
     */
    fun updateVerificationObs(verificationId: Int, token: String,
                              email: String): Observable<LoginResponse> {
        return verificationService.updateVerificationObs(verificationId, token, email)
    }

    fun trackPhoneVerificationResend() {
        analyticsHandler.trackPhoneVerificationResend(fromPage, session.currentServiceType, session.currentCountryCode)
    }

    fun trackPhoneVerificationSuccessful() {
        analyticsHandler.trackPhoneVerificationSuccessful(fromPage, session.currentServiceType, session.currentCountryCode)
    }

    fun trackPhoneVerificationFailed(errorMessage: String) {
        analyticsHandler.trackPhoneVerificationFailed(fromPage, errorMessage,
                session.currentServiceType,
                session.currentCountryCode)
    }

    /**
     * The screen view and page view are sent as two events, and the page event is keyed by login
     * type only.
     */
    fun trackScreenVerifyPhoneNumber() {
        analyticsHandler.trackScreenVerifyPhoneNumber(session.currentServiceType, session.currentCountryCode)
        analyticsHandler.trackVerifyPhoneNumberPage(session.loginType)
    }

    /**
     * The agreement is tracked before the request is made, so the event is sent whether or not the
     * request succeeds. The result only reaches the log, and the view is never told.
     */
    fun agreeDorteDorTermsConditions() {
        analyticsHandler.trackUserActionsOnTermsAndConditions(Session.getInstance().currentCountryCode, true)
        dorteDorWrapper.agreeTermsAndConditionStatusAsync()
                .compose(RxUtils.applyIoMainSchedulers<TermsAndConditionsStatus>())
                .subscribe(
                        { _ -> LogUtils.d(tag, "Accept dorteDor's terms and conditions") },
                        { throwable -> LogUtils.e(tag, throwable) })
    }

    fun trackScreenSignupSuccessful() {
        analyticsHandler.trackSignupSuccessfulPage(session.loginType)
    }

    /**
     * A null throwable, or one with no message, is reported with an empty error message.
     */
    fun trackScreenSignupFail(throwable: Throwable?) {
        val loginType = session.loginType
        val errorMessage = throwable?.message ?: ""
        analyticsHandler.trackSignupFailPage(loginType, errorMessage)
    }
}
