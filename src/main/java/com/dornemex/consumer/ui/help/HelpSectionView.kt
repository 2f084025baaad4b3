/*
 * Callbacks through which the presenter delivers fetched sections or a fetch failure.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.zendesk.Section

interface HelpSectionView : BaseView {

	fun fetchSectionsSuccess(sections: List<Section>)

	fun fetchDataFailed(throwable: Throwable)
}
