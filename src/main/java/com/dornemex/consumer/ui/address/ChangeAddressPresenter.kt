/*
 * Presenter for the change-address screen. It loads the saved addresses with the session's current
 * address placed first. When the user picks an address, it resolves that address's zone, rewrites
 * the session's address, zone and service state, fetches the available services, and sends the
 * view either to service selection or to the "address not supported" path. Session is the shared
 * state that every step reads and writes. Each subscription goes into the BasePresenter
 * subscriptions collection.
 */
package com.dornemex.consumer.ui.address

import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.util.AddressUtils
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.AddressFromPostalCode
import com.dornemex.core.data.model.Zone
import com.dornemex.core.log.RemoteLogger
import com.dornemex.core.network.HBError
import com.dornemex.core.network.response.AvailableServices
import com.dornemex.core.service.AddressService
import com.dornemex.core.service.ZoneService
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils

import rx.Observable
import rx.Subscription
import rx.functions.Func2

class ChangeAddressPresenter(
        private val view: ChangeAddressView,
        private val zoneService: ZoneService,
        private val addressService: AddressService,
        private val repository: IRepository,
        public val session: Session) : BasePresenter() {

    private val logTag = ChangeAddressPresenter::class.java.simpleName

    /**
     * Holds the list request that is in flight, so a new fetchAddressList call can cancel the
     * previous one and avoid delivering results twice.
     */
    private var addressListSubscription: Subscription? = null

    override fun loadData() {
        fetchAddressList()
    }

    fun fetchAddressList() {
        addressListSubscription?.unsubscribe()

        view.showRefreshView()

        // zip emits only after both sources have emitted, and pairs the single current address
        // with the fetched list. For example, current A and a list of [B, C] give [A, B, C]. No
        // duplicates are removed, so if A is also in the list it appears twice.
        addressListSubscription = Observable.zip(
                Observable.just(session.getCurrentAddress()),
                addressService.getAddressList(session.getCurrentCountryCode()),
                Func2<Address, MutableList<Address>?, List<Address>> { address, list ->
                    // create a new list if list is null
                    val result = list ?: ArrayList()

                    // add the current address to the top of the list
                    result.add(0, address)

                    result
                })
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        { listAddress: List<Address> ->
                            view.dismissRefreshView()
                            view.onFetchAddressListSuccess(listAddress)
                        },
                        {
                            view.dismissRefreshView()
                            view.onFetchAddressListFail()
                        }
                )

        subscriptions.add(addressListSubscription)
    }

    fun fetchZoneFromAddress(address: Address) {
        view.showLoadingView()
        // The flag stays true until the flatMap step has rewritten the session, or until the error
        // handler resets it.
        session.setIsChangingAddress(true)

        val subscription = zoneService.fetchZoneFromAddress(address)
                .flatMap { response ->
                    val postalCodeAddress = AddressFromPostalCode.toAddressFromPostalCode(address!!)
                    postalCodeAddress.countryCode = address.countryCode

                    val availableServicesObservable: Observable<AvailableServices>
                    // A null response becomes Observable.just(null). The subscriber then sees no
                    // services and takes the unsupported-address branch.
                    if (response != null) {
                        val zone: Zone = response.zone
                        session.setCurrentPostalCode(address.postalCode)

                        // An invalid address is only logged here, and the session update still
                        // goes ahead.
                        if (!AddressUtils.isValid(address)) {
                            RemoteLogger.getInstance().logError("invalid_data", "[getAddressFromSelectedAddress] Invalid address: $address")
                            LogUtils.e(logTag, "[getAddressFromSelectedAddress] Invalid address: $address")
                        }

                        // clear old address and zone from session
                        // save zone and postal code to session
                        session.apply {
                            // The old address is cleared first, so none of its fields remain next
                            // to the new postal-code address and zone.
                            clearAddress()
                            setCurrentAddressPostalCode(postalCodeAddress)
                            setCurrentZone(zone)
                        }

                        // The services lookup uses the country code from the zone response's
                        // address, not the one from the selected address.
                        val countryCode = response.address.countryCode

                        availableServicesObservable = repository.getAvailableServiceObs(countryCode, address, true)
                    } else {
                        availableServicesObservable = Observable.just(null)
                    }

                    // These two steps run for both the null and the non-null response, so the flag
                    // is reset before any services arrive.
                    session.setIsChangingAddress(false)
                    session.clearFirebaseAuthData()

                    return@flatMap availableServicesObservable
                }
                .subscribe(
                        { nullableServices ->
                            view.dismissLoadingView()
                            session.setAvailableServices(nullableServices)
                            // setupShortcuts gets the value read back from the session rather than
                            // the raw, possibly null, result.
                            val availableServices = session.getAvailableServices()

                            view.setupShortcuts(availableServices)

                            // The order and cart service types are cleared whatever the outcome,
                            // so an old choice does not carry over to the new address.
                            session.setOrderServiceType(null)
                            session.setCartServiceType(null)
                            // Only when the result is non-null and reports a service does the code
                            // reset the payment method and set service type NONE before opening
                            // service selection.
                            if (nullableServices != null && nullableServices.hasService()) {
                                session.clearCurrentPaymentMethod()
                                session.setCurrentServiceType(ServiceType.NONE)
                                view.startServiceSelectionPage()
                            } else {
                                view.handleAddressNotSupported(address!!)
                            }
                        },
                        { error ->
                            view.dismissLoadingView()
                            session.setIsChangingAddress(false)
                            // A not-found HBError is treated like an unsupported address. Any
                            // other error goes to the generic failure callback.
                            if (error is HBError && error.isNotFoundErrorCode){
                                view.handleAddressNotSupported(address)
                            } else {
                                view.onFetchZoneFromAddressFail(error)
                            }
                        }
                )

        subscriptions.add(subscription)
    }
}
