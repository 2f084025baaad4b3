/*
 * Callback the loyalty history screen receives with the fetched history entries.
 */
package com.dornemex.consumer.ui.loyalty

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.loyalty.LoyaltyHistory

interface LoyaltyHistoriesView : BaseView {

    fun onFetchHistoriesSuccess(historyList: List<LoyaltyHistory>)
}
