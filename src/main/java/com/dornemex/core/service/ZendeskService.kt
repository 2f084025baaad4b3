/*
 * Declares asynchronous lookups of help content: searching articles by key and page, fetching top,
 * single or per-section articles, categories and sections, voting on an article, posting a form
 * built by FormRequestBodyBuilder and fetching a ticket form. Each result is delivered as an
 * RxJava 1 Observable.
 */
package com.dornemex.core.service

import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.data.model.zendesk.Category
import com.dornemex.core.data.model.zendesk.SearchResult
import com.dornemex.core.data.model.zendesk.Section
import com.dornemex.core.data.model.zendesk.TicketForm
import com.dornemex.core.network.request.zendesk.FormRequestBodyBuilder
import com.dornemex.core.network.request.zendesk.VoteRequest
import com.dornemex.core.network.response.zendesk.FormRequestResponse
import com.dornemex.core.network.response.zendesk.VoteResponse
import rx.Observable

interface ZendeskService {

    /**
     * page picks which page of matches for key to return, so paging is driven entirely by the
     * caller.
     */
    fun searchArticle(key: String, page: Int): Observable<List<SearchResult>>

    fun fetchTopArticles(count: Int): Observable<List<Article>>

    fun fetchZendeskArticles(sectionId: String): Observable<List<Article>>

    fun fetchZendeskArticle(articleId: String): Observable<Article>

    fun fetchZendeskCategories(): Observable<List<Category>>

    fun fetchZendeskSections(categoryId: String): Observable<List<Section>>

    /**
     * The vote is typed as VoteRequest.Vote rather than a raw value.
     */
    fun voteArticle(articleId: String, vote: VoteRequest.Vote): Observable<VoteResponse>

    fun fetchZendeskSection(sectionId: String): Observable<Section>

    /**
     * Resolves a category name to a single String result, not a Category object.
     */
    fun fetchCategoryByName(categoryName: String): Observable<String>

    fun postFormRequest(formRequestBodyBuilder: FormRequestBodyBuilder): Observable<FormRequestResponse>

    fun fetchTicketForm(ticketId: String): Observable<TicketForm>


}
