/*
 * Callbacks the presenter drives on the screen: loading toggles, balance binding, the
 * unaccepted-transfer list, and top-up and gift success messages.
 */
package com.dornemex.consumer.dortedor.socialfeed

import com.dortedor.core.models.responses.UnacceptedTransferResponse

interface SocialFeedView {
	fun showLoading()
	fun dismissLoading()
	fun bindData(currentBalance: String)
	fun showUnacceptedTransfer(name: String, numberOfAcceptedPackages: Int, unacceptedTransfer: List<UnacceptedTransferResponse>)
	fun showTopUpSuccessful(newBalance: String)
	fun showRedeemGiftSuccessful(giftAmount: String)
}
