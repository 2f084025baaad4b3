/*
 * Runs the login flow: a LoginProcessor authenticates, a Habitat token is fetched when needed,
 * available services are resolved, a cart token may be created, and the cart manager is restarted.
 * LoginCallback gets the loading-view toggles, success, and one error kind picked by exception
 * type and HTTP status. Session is read and written along the chain, so the steps depend on this
 * order.
 */
package com.dornemex.consumer.controller

import android.text.TextUtils
import com.facebook.AccessToken
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.dortedor.DortedorWrapper
import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.util.AddressUtils
import com.dornemex.consumer.util.HabitatUtils
import com.dornemex.core.data.enums.FeatureToggleKey
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.AddressFromPostalCode
import com.dornemex.core.data.model.CreateCartTokenResponse
import com.dornemex.core.data.model.LoginResponse
import com.dornemex.core.log.RemoteLogger
import com.dornemex.core.network.HBError
import com.dornemex.core.network.actor.CartActor
import com.dornemex.core.network.error.CreateCartTokenFailureError
import com.dornemex.core.network.error.VerificationError
import com.dornemex.core.network.response.AvailableServices
import com.dornemex.core.service.CartService
import com.dornemex.core.service.UserService
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.NetworkUtils
import com.dornemex.core.utils.RxUtils
import com.dornemex.core.utils.json.JsonUtils
import com.dornemex.habitat.service.HabitatService
import java.net.HttpURLConnection
import kotlin.annotation.AnnotationRetention
import rx.Observable

class HBLoginManager(
    private val session: Session,
    private val remoteLogger: RemoteLogger,
    private val repository: IRepository,
    private val userService: UserService,
    private val cartService: CartService,
    private val habitatService: HabitatService,
    private val cartActor: CartActor,
    private val cartManager: CartManager,
    private val dorteDorWrapper: DortedorWrapper,
    private val loginCallback: LoginCallback,
    private val analyticsHandler: AnalyticsHandler
) {

    companion object {
        const val EMAIL = "Email"
        const val FACEBOOK = "FB"
        @JvmField
        val PERMISSION_FACEBOOK = listOf("public_profile", "email")
        const val OPTION_NONE = "OPTION_NONE"
        const val OPTION_EXISTED_USER = "OPTION_EXISTED_USER"
        const val OPTION_BINDING_ACCOUNT = "OPTION_BINDING_ACCOUNT"

        @Retention(AnnotationRetention.SOURCE)
        annotation class LoginType

        @Retention(AnnotationRetention.SOURCE)
        annotation class LoginOption
    }

    /**
     * Server messages compared case-insensitively in handleLoginError to choose the callback for a
     * 401.
     */
    private val existingUserMessage = "User with this email already exists"
    private val missingFieldsMessage = "Missing fields"

    fun login(loginProcessor: LoginProcessor) {
        loginCallback.showLoadingView()
        // The Habitat token value is discarded; the map re-emits the LoginResponse so the next
        // step still receives it.
        val loginObs = loginProcessor.login(session, userService)
            .flatMap { fetchHabitatAccessTokenObs().map { _ -> it } }
            .flatMap(createAvailableServicesFunc(session.currentAddress))
            .flatMap(createCartTokenFunc())
            .flatMap {
                // Runs only after the cart-token step emits; the login result is whatever
                // cartManager.restart() emits.
                session.isPromptForAddressChange = false
                cartManager.restart()
            }

        loginObs
            .compose(RxUtils.applyIoMainSchedulers())
            .doAfterTerminate {
                // Runs after both success and error, so the guest-login flag and loading view are
                // reset either way.
                session.setIsLoggingInFromGuest(false)
                loginCallback.dismissLoadingView()
            }
            .subscribe({
                // A successful login by an unverified user still goes to phone verification, with
                // the email taken from session.user.
                if (!session.user.isUnverified) {
                    acceptTermsAndConditions()
                    loginCallback.loginSuccess()
                } else {
                    loginCallback.phoneVerificationError(
                        session.user.email
                    )
                }
            }, { throwable ->
                when (throwable) {
                    is VerificationError ->
                        loginCallback.phoneVerificationError(throwable.email)

                    is CreateCartTokenFailureError ->
                        loginCallback.createCreateTokenError(throwable)

                    else -> when (NetworkUtils.getNetworkResponseErrorCode(throwable)) {
                        // A 401 is split further by server message; a 403 asks for phone
                        // verification with an empty email.
                        HttpURLConnection.HTTP_UNAUTHORIZED -> handleLoginError(throwable)
                        HttpURLConnection.HTTP_FORBIDDEN -> loginCallback.phoneVerificationError("")
                        else -> loginCallback.networkDefaultError(throwable)
                    }
                }
            })
    }

    private fun fetchHabitatAccessTokenObs(): Observable<String> {
        return if (!TextUtils.isEmpty(session.habitatAccessToken) && !session.isHabitatAccessTokenExpired) {
            Observable.just(session.habitatAccessToken)
        } else {
            repository
                .fetchFeatureToggleByKey(FeatureToggleKey.HABITAT, session.currentCountryCode, false)
                .onErrorReturn { false }
                .flatMap {
                    // When the feature is off, null is emitted rather than nothing, so the outer
                    // map still has an item to turn back into the LoginResponse.
                    if (it) HabitatUtils.fetchHabitatUserInfoObs(
                        userService,
                        habitatService,
                        session
                    )
                    else Observable.just(null)
                }
        }
    }

    private fun handleLoginError(throwable: Throwable) {
        val errorMessage = throwable.message
        // The option depends only on whether the Facebook SDK holds a current access token: none
        // gives OPTION_EXISTED_USER, one gives OPTION_BINDING_ACCOUNT.
        val loginOption = if (AccessToken.getCurrentAccessToken() == null) {
            OPTION_EXISTED_USER
        } else OPTION_BINDING_ACCOUNT

        // String?.equals with ignoreCase treats a null message as unequal, so a 401 with no
        // message falls through to accountPasswordError.
        if (errorMessage.equals(existingUserMessage, ignoreCase = true)) {
            // User with this email already exists
            // Get the email
            val jsonString = (throwable as HBError).rawMessage ?: return
            val userExistError = JsonUtils.getInstance().fromJson(
                jsonString,
                UserExistError::class.java
            ) ?: return

            loginCallback.userExistError(
                loginOption,
                userExistError.email,
                userExistError.name
            )
        } else if (errorMessage.equals(missingFieldsMessage, ignoreCase = true)) {
            loginCallback.missFieldError(throwable)
        } else {
            loginCallback.accountPasswordError(throwable)
        }
    }

    private fun createAvailableServicesFunc(address: Address?): (LoginResponse) -> Observable<AvailableServices> =
        { loginResponse ->
            if (address == null) {
                val defaultAddress = loginResponse.user?.defaultAddress
                val defaultZone = loginResponse.user?.defaultZone
                // A missing or invalid default address yields an empty AvailableServices and
                // leaves the session's zone and postal-code address untouched.
                if (defaultAddress == null || !AddressUtils.isValid(defaultAddress)) {
                    Observable.just(AvailableServices())
                } else {
                    if (!AddressUtils.isValid(defaultAddress)) {
                        LogUtils.e(
                            this.javaClass.simpleName,
                            "[login][loginResponse] Invalid address: $defaultAddress"
                        )
                        remoteLogger.logError(
                            "invalid_data",
                            "[login][loginResponse] Invalid address: $defaultAddress"
                        )
                    }
                    // The session's postal-code address and zone change before the service lookup
                    // is subscribed, so they stay changed even if that lookup fails.
                    session.currentAddressPostalCode = AddressFromPostalCode.toAddressFromPostalCode(defaultAddress)
                    session.currentZone = defaultZone
                    repository.getAvailableServiceObs(
                        defaultAddress.countryCode,
                        defaultAddress,
                        true
                    )
                }
            } else {
                Observable.just(session.availableServices)
            }
        }

    /**
     * The services are stored in the session first, so they are kept even when no cart token is
     * made or creation fails.
     */
    private fun createCartTokenFunc(): (AvailableServices) -> Observable<CreateCartTokenResponse> =
        { availableServices ->
            session.availableServices = availableServices

            val cartType = session.currentCartType

            if (cartType == null || cartType.isSupportFirebaseGuestCart || !cartType.isSupportFirebaseCart) {
                // No token is made when there is no cart type, the type supports a Firebase guest
                // cart, or it lacks Firebase cart support; null is emitted so the chain continues.
                Observable.just<CreateCartTokenResponse>(null)
            } else {
                // Any failure becomes a CreateCartTokenFailureError with the HTTP code and
                // message, a blank message such as "  " turning into ""; login routes it to
                // createCreateTokenError.
                cartService.createCartTokenObs(
                    session.currentServiceType,
                    session.currentCountryCode,
                    cartActor.cartData.generateFullJson(session.currentServiceType)
                ).onErrorResumeNext { throwable: Throwable ->
                    // Report the failure as a cart token error to the subscriber
                    Observable.error<CreateCartTokenResponse>(
                        CreateCartTokenFailureError(
                            NetworkUtils.getNetworkResponseErrorCode(throwable),
                            throwable.message?.takeIf { it.isNotBlank() } ?: ""
                        )
                    )
                }
            }
        }

    /**
     * Records acceptance in analytics, then agrees to the terms in a separate subscription whose
     * result and errors are only logged, so it cannot change the login outcome.
     */
    private fun acceptTermsAndConditions() {
        analyticsHandler.trackUserActionsOnTermsAndConditions(session.currentCountryCode, true)
        dorteDorWrapper.agreeTermsAndConditionStatusAsync()
            .compose(RxUtils.applyIoMainSchedulers())
            .subscribe({
                LogUtils.d(
                    this.javaClass.simpleName,
                    "Accept dorteDor's terms and conditions. $it"
                )
            }, { LogUtils.e(this.javaClass.simpleName, it) })
    }
}
