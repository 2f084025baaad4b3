/*
 * Callbacks that ChangeAddressPresenter uses to drive indicators, list results, failures,
 * shortcuts and navigation.
 */
package com.dornemex.consumer.ui.address

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.Address
import com.dornemex.core.network.response.AvailableServices

interface ChangeAddressView : BaseView {

    fun onFetchAddressListSuccess(addresses: List<@JvmSuppressWildcards Address>)

    fun onFetchAddressListFail()

    fun onFetchZoneFromAddressFail(throwable: Throwable)

    fun showRefreshView()

    fun dismissRefreshView()

    fun setupShortcuts(availableServices: AvailableServices)

    fun handleAddressNotSupported(address: Address)

    fun startServiceSelectionPage()
}
