/*
 * Receives the results of HelpArticlePresenter: a loaded article with its form, a sent request, a
 * recorded vote, failures, and a tracking hook for form fetches.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.data.model.zendesk.TicketForm
import com.dornemex.core.network.response.zendesk.VoteResponse

interface HelpArticleView : BaseView {
    fun fetchArticleWithFormSuccess(article: Article, ticketForm: TicketForm)

    fun postRequestSuccess(ticketId: String)

    fun postVoteSuccess(voteResponse: VoteResponse)

    fun fetchDataFailed(throwable: Throwable)

    fun postFormFailed(throwable: Throwable)

    /**
     * Called with the form id when the form request is subscribed.
     */
    fun trackRequestEvent(ticketId: String)
}
