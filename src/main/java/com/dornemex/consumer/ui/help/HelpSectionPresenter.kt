/*
 * Fetches the sections of a category from ZendeskService and passes either the list or the error
 * to HelpSectionView. The loading view is shown on subscribe and dismissed after success or error.
 * The subscription is registered with BasePresenter so unsubscribe can cancel it.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.model.zendesk.Section
import com.dornemex.core.service.ZendeskService
import com.dornemex.core.utils.RxUtils

class HelpSectionPresenter(
	private val view: HelpSectionView,
	private val zenDeskService: ZendeskService
) : BasePresenter() {

	fun fetchSections(categoryId: String) {
		addSubscription(
			zenDeskService.fetchZendeskSections(categoryId)
				.compose(RxUtils.applyIoMainSchedulers())
				.doOnSubscribe {
					view.showLoadingView()
				}
				.doAfterTerminate {
					view.dismissLoadingView()
				}
				.subscribe({ handleSections(it) }, { handleError(it) })
		)
	}

	private fun handleSections(list: List<Section>) {
		view.fetchSectionsSuccess(list)
	}

	private fun handleError(throwable: Throwable) {
		view.fetchDataFailed(throwable)
	}

	override fun loadData() {

	}
}
