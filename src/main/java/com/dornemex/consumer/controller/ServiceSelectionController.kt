package com.dornemex.consumer.controller

import androidx.annotation.VisibleForTesting
import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.session.Session
import com.dornemex.core.data.enums.FeatureToggleKey
import com.dornemex.core.network.response.Service
import com.dornemex.core.network.response.ServicesOrders
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.Subscription
import rx.functions.Func4

class ServiceSelectionController(val session: Session, val repository: IRepository) {
    private val className = javaClass.simpleName
    var availableServicesUpdateListener: (List<Service>) -> Unit = { _ -> }
    var updateFailedListener: (Throwable) -> Unit = { _ -> }
    var currentAvailableService: List<Service> = emptyList()

    fun fetchAvailableServicesWithCache(): Subscription {
        // Sends the cached list first so the listener has something at once, then the fresh
        // result. An error is passed to updateFailedListener after the cached list was already
        // delivered.
        return Observable.just(currentAvailableService)
                .concatWith(fetchAvailableServices())
                .subscribe({ newAvailableService ->
                    availableServicesUpdateListener.invoke(newAvailableService)
                    currentAvailableService = newAvailableService
                }, { error ->
                    updateFailedListener.invoke(error)
                })
    }

    /**
     * Fetch available services of a country for current location.
     */
    private fun fetchAvailableServices(): Observable<List<Service>> {
        val serviceObservable = repository.getAvailableServiceObs(session.currentCountryCode,
                session.currentAddress, false)
        val beeKanObservable = repository.fetchFeatureToggleByKey(FeatureToggleKey.DORTEDOR,
                session.currentCountryCode, false)
        val servicesOrdersObservable = fetchServicesOrder(session.currentCountryCode)
        val isLoyaltyEnabledObservable = fetchLoyaltyEnabled(session.currentCountryCode)

        // zip waits for all four sources; the DORTEDOR toggle and loyalty values are dropped and
        // only complete the combine. An error in any of them, other than the order fetch, fails
        // the whole result.
        return Observable.zip(serviceObservable, beeKanObservable, servicesOrdersObservable,
                isLoyaltyEnabledObservable, Func4 { services, _, sKeys, _ ->
            session.availableServices = services
            session.availableServicesSorted = sortServicesByOrder(services.services, sKeys)
            session.availableServicesSorted
        })
                .compose(RxUtils.applyIoMainSchedulers())
    }

    /**
     * Check if loyalty service enabled.
     *
     * @return true if loyalty enabled and user is login, false otherwise
     */
    private fun fetchLoyaltyEnabled(countryCode:String): Observable<Boolean>{
        return repository.getLoyaltyServiceEnable(countryCode, false)
                .map { it && session.isLoggedIn }
    }

    /**
     * Return services orders for given country code; empty orders are used if the fetch fails.
     */
    private fun fetchServicesOrder(countryCode: String): Observable<List<String>> {
        return repository
                .fetchFeatureToggleServicesOrderObs(countryCode, false)
                .onErrorReturn { ServicesOrders(emptyMap()) }
                .map { it.getOrders(countryCode) }
    }

    /**
     * Sort services by order.
     *
     * @param services Service
     * @param serviceOrders service sorce key list
     * @return A sorted Service list
     */
    private fun sortServicesByOrder(services: List<Service>, serviceOrders: List<String>): List<Service> {
        // Services missing from the order list all get services.size, so they end up after every
        // listed one; sortedWith is stable, so they keep their original order.
        return services.sortedWith(kotlin.Comparator { o1, o2 ->
            compareValues(getIndexWithoutNegative(o1, services, serviceOrders),
                    getIndexWithoutNegative(o2, services, serviceOrders))
        }).toMutableList()
    }

    /**
     * Given a service key, get the index of its arrangement within the orders, and if none found in
     * the orders, return the size of the service list, so the index is never negative.
     */
    @VisibleForTesting
    fun getIndexWithoutNegative(service: Service, services: List<Service>, order: List<String>): Int {
        val orderIndex = order.indexOf(service.service)
        return if (orderIndex == -1) services.size else orderIndex
    }
}
