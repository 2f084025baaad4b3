/*
 * Loads a help article together with the ticket form it refers to, works out which embedded button
 * its body holds, strips that button markup, and sends form requests and votes, passing each
 * result to HelpArticleView. Every network chain runs through the io/main schedulers from RxUtils
 * and is registered with addSubscription. The form id is read from the body by getTicketFormId and
 * fed into fetchTicketForm. getFormType and the two filter methods share the same button patterns,
 * so a body that is classified as having a button has that same markup removed.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.data.model.zendesk.TicketForm
import com.dornemex.core.network.request.zendesk.FormRequestBodyBuilder
import com.dornemex.core.network.request.zendesk.VoteRequest
import com.dornemex.core.network.response.zendesk.FormRequestResponse
import com.dornemex.core.network.response.zendesk.VoteResponse
import com.dornemex.core.service.ZendeskService
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable

class HelpArticlePresenter(private val view: HelpArticleView, zendeskService: ZendeskService) : BasePresenter() {

    private val zendesk: ZendeskService = zendeskService

    /**
     * Captures the digits after the key, so a body containing "ticket_form_id=42&x" yields "42".
     */
    private val ticketFormIdPattern = Regex("ticket_form_id=(\\d+)")

    /**
     * The quote class also accepts a pipe character, and the lazy .+? ends each match at the first
     * closing button tag.
     */
    private val ticketButtonPattern = Regex("<button class=['|\"]btn_ticket['|\"]>.+?</button>")

    /**
     * The greedy .+ stays within one line, because the dot does not match line breaks here.
     */
    private val contactButtonPattern = Regex("<p><button><a href=\"javascript:zE\\.show\\(\\);zE\\.activate\\(\\);\">.+</a></button></p>")

    fun fetchArticleWithForm(articleId: String) {
        // The result selector pairs each article with its form. Form errors are turned into empty
        // forms by fetchTicketForm, so only a failed article fetch reaches fetchDataFailed.
        addSubscription(zendesk.fetchZendeskArticle(articleId)
                .flatMap({ fetchTicketForm(getTicketFormId(it)) }, { article, ticketForm -> article to ticketForm })
                .compose(RxUtils.applyIoMainSchedulers<Pair<Article, TicketForm>>())
                .doOnSubscribe({
                    view.showLoadingView()
                })
                .doOnTerminate({
                    // Runs on both success and error, so the loading view is always dismissed.
                    view.dismissLoadingView()
                })
                .subscribe({
                    val (article, ticketForm) = it
                    view.fetchArticleWithFormSuccess(article, ticketForm)
                }, {
                    view.fetchDataFailed(it)
                }))
    }

    fun fetchTicketForm(ticketId: String): Observable<TicketForm> {
        // An empty id means the body had no form id, so an empty form is emitted with no request
        // and no tracking event.
        if (ticketId.isEmpty()) {
            return Observable.just(TicketForm())
        }
        return zendesk.fetchTicketForm(ticketId)
                .doOnSubscribe({
                    view.trackRequestEvent(ticketId)
                })
                .onErrorReturn { TicketForm() }
    }

    fun postFormRequest(formRequestBodyBuilder: FormRequestBodyBuilder) {
        addSubscription(zendesk.postFormRequest(formRequestBodyBuilder)
                .compose(RxUtils.applyIoMainSchedulers<FormRequestResponse>())
                .doOnSubscribe({ view.showLoadingView() })
                .doOnTerminate({ view.dismissLoadingView() })
                .subscribe({
                    // Reports the ticket id from the builder, not from the response.
                    view.postRequestSuccess(formRequestBodyBuilder.ticketId)
                }, {
                    view.postFormFailed(it)
                }))
    }

    fun postVote(articleId: String, vote: VoteRequest.Vote) {
        addSubscription(zendesk.voteArticle(articleId, vote)
                .compose(RxUtils.applyIoMainSchedulers<VoteResponse>())
                .subscribe({
                    view.postVoteSuccess(it)
                }, {
                    // Vote failures are only logged and the view is not told.
                    LogUtils.e(javaClass.simpleName, it)
                }))
    }

    fun getFormType(article: Article): FormType {
        // The ticket button is checked first, so a body with both buttons counts as Ticket.
        return when {
            ticketButtonPattern.containsMatchIn(article.body) -> FormType.Ticket
            contactButtonPattern.containsMatchIn(article.body) -> FormType.Contact
            else -> FormType.None
        }
    }

    fun getTicketFormId(article: Article): String {
        return ticketFormIdPattern.find(article.body)?.groups?.get(1)?.value ?: ""
    }

    fun filterTicketFormContent(article: Article): Article {
        return article.copy(body = ticketButtonPattern.replace(article.body, ""))
    }

    fun filterContactButton(article: Article): Article {
        return article.copy(body = contactButtonPattern.replace(article.body, ""))
    }

    /**
     * Halves the sum and truncates toward zero: sum 3 and count 4 give 7, and 3.5 becomes 3.
     */
    fun countPositiveVote(sum: Int, count: Int): Int {
        val totalVote = sum + count
        return (0.5 * totalVote).toInt()
    }

    /**
     * Does nothing; loading starts only from an explicit fetchArticleWithForm call.
     */
    override fun loadData() {}
}
