/*
 * Exposes help-centre calls (top articles, search, categories, sections, articles, ticket forms,
 * form posts and votes) as RxJava Observables that are backed by network requests. Every method
 * follows the same steps inside the lambda it passes to HBObservable.createDefaultObservable. It
 * builds a request object from its arguments, the session's lowercased country code and
 * connectionDetail.zendeskEndpoint. It then attaches an EmitterNetworkResponseListener that wraps
 * the lambda's argument and hands the request to networkService.sendRequest. Results and errors
 * reach subscribers through that listener, not through return values, and the class declares no
 * fields of its own.
 */
package com.dornemex.core.service

import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.data.model.zendesk.Category
import com.dornemex.core.data.model.zendesk.SearchResult
import com.dornemex.core.data.model.zendesk.Section
import com.dornemex.core.data.model.zendesk.TicketForm
import com.dornemex.core.data.utils.HBObservable
import com.dornemex.core.network.NetworkServiceBase
import com.dornemex.core.network.listener.EmitterNetworkResponseListener
import com.dornemex.core.network.request.zendesk.ArticleRequest
import com.dornemex.core.network.request.zendesk.ArticlesRequest
import com.dornemex.core.network.request.zendesk.CategoriesRequest
import com.dornemex.core.network.request.zendesk.CategoryIdRequest
import com.dornemex.core.network.request.zendesk.FormRequest
import com.dornemex.core.network.request.zendesk.FormRequestBodyBuilder
import com.dornemex.core.network.request.zendesk.SearchRequest
import com.dornemex.core.network.request.zendesk.SectionRequest
import com.dornemex.core.network.request.zendesk.SectionsRequest
import com.dornemex.core.network.request.zendesk.TicketFormRequest
import com.dornemex.core.network.request.zendesk.TopArticlesRequest
import com.dornemex.core.network.request.zendesk.VoteRequest
import com.dornemex.core.network.response.zendesk.FormRequestResponse
import com.dornemex.core.network.response.zendesk.VoteResponse
import com.dornemex.core.session.BaseSession
import rx.Observable

/**
 * The constructor parameters are not properties, so the session and networkService used in the
 * methods below are the ones held by BaseServiceImpl.
 */
class ZendeskServiceImpl(networkService: NetworkServiceBase, session: BaseSession) : BaseServiceImpl(networkService, session), ZendeskService {
    override fun fetchTopArticles(count: Int): Observable<List<Article>> {
        return HBObservable.createDefaultObservable<List<Article>>({
            // The country code and endpoint are read inside the lambda, so the request uses the
            // values current when the lambda runs, not when fetchTopArticles was called; a code of
            // "DE" is sent as "de".
            val request = TopArticlesRequest(count, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            // The listener is attached before sendRequest so that it is in place when the response
            // arrives, and its type argument matches the Observable's element type so the emitted
            // value needs no cast.
            request.setResponseListener(EmitterNetworkResponseListener<List<Article>>(it))
            networkService.sendRequest<List<Article>>(request)
        })
    }

    override fun fetchCategoryByName(categoryName: String): Observable<String> {
        return HBObservable.createDefaultObservable<String>({
            // The lookup is by name, and the Observable emits a single String rather than a
            // Category object.
            val request = CategoryIdRequest(categoryName, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<String>(it))
            networkService.sendRequest<String>(request)
        })
    }

    override fun postFormRequest(formRequestBodyBuilder: FormRequestBodyBuilder): Observable<FormRequestResponse> {
        return HBObservable.createDefaultObservable<FormRequestResponse>({
            // The builder is passed to FormRequest as it is; the body is not assembled here, so
            // any fields the caller leaves unset stay unset.
            val request = FormRequest(formRequestBodyBuilder, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<FormRequestResponse>(it))
            networkService.sendRequest<FormRequestResponse>(request)
        })
    }

    override fun fetchTicketForm(ticketId: String): Observable<TicketForm> {
        return HBObservable.createDefaultObservable<TicketForm>({
            // The ticketId parameter selects which TicketForm is fetched, and it is forwarded
            // unchanged.
            val request = TicketFormRequest(ticketId, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<TicketForm>(it))
            networkService.sendRequest<TicketForm>(request)
        })
    }

    override fun voteArticle(articleId: String, vote: VoteRequest.Vote): Observable<VoteResponse> {
        return HBObservable.createDefaultObservable<VoteResponse>({
            // The vote value is a VoteRequest.Vote, so only the constants that the enclosing
            // request type defines can be sent.
            val request = VoteRequest(articleId, vote, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<VoteResponse>(it))
            networkService.sendRequest<VoteResponse>(request)
        })
    }

    override fun searchArticle(key: String, count: Int): Observable<List<SearchResult>> {
        return HBObservable.createDefaultObservable<List<SearchResult>>({
            // The search key and count are forwarded unchanged; no trimming or bounds check
            // happens here, so an empty key or a zero count goes to the request as given.
            val request = SearchRequest(key, count, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<List<SearchResult>>(it))
            networkService.sendRequest<List<SearchResult>>(request)
        })
    }

    override fun fetchZendeskArticle(articleId: String): Observable<Article> {
        return HBObservable.createDefaultObservable<Article>({
            // The articleId is forwarded unchanged to fetch one Article.
            val request = ArticleRequest(articleId, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<Article>(it))
            networkService.sendRequest<Article>(request)
        })
    }

    override fun fetchZendeskArticles(sectionId: String): Observable<List<Article>> {
        return HBObservable.createDefaultObservable<List<Article>>({
            // A sectionId yields a list of articles, while the same kind of id passed to
            // fetchZendeskSection yields the Section itself.
            val request = ArticlesRequest(sectionId, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<List<Article>>(it))
            networkService.sendRequest<List<Article>>(request)
        })
    }

    override fun fetchZendeskSection(sectionId: String): Observable<Section> {
        return HBObservable.createDefaultObservable<Section>({
            val request = SectionRequest(sectionId, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<Section>(it))
            networkService.sendRequest<Section>(request)
        })
    }

    override fun fetchZendeskSections(categoryId: String): Observable<List<Section>> {
        return HBObservable.createDefaultObservable<List<Section>>({
            // A categoryId yields that category's list of sections.
            val request = SectionsRequest(categoryId, session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<List<Section>>(it))
            networkService.sendRequest<List<Section>>(request)
        })
    }

    override fun fetchZendeskCategories(): Observable<List<Category>> {
        return HBObservable.createDefaultObservable<List<Category>>({
            // This is the only request here without an item id, so only the country code and
            // endpoint scope it.
            val request = CategoriesRequest(session.currentCountryCode.toLowerCase(), connectionDetail.zendeskEndpoint)
            request.setResponseListener(EmitterNetworkResponseListener<List<Category>>(it))
            networkService.sendRequest<List<Category>>(request)
        })
    }
}
