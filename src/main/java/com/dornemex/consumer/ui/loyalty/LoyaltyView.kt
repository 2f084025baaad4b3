/*
 * Callbacks a screen implements to receive the coin balance or to learn that loading it failed.
 */
package com.dornemex.consumer.ui.loyalty

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.loyalty.BeeCoins

interface LoyaltyView : BaseView {

    fun onUpdateBeePoints(beeCoins: BeeCoins)

    fun onUpdateBeepointsFailure()
}
