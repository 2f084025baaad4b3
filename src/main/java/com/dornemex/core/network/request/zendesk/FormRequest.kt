/*
 * Submits a Zendesk form. The body comes from FormRequestBodyBuilder, while the country code and
 * Zendesk language travel in the URL's query string. createRequest builds the network request
 * itself, so it can append the query string by hand and send the body as raw bytes.
 */
package com.dornemex.core.network.request.zendesk

import com.android.volley.toolbox.StringRequest
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.request.HBStringRequest
import com.dornemex.core.network.response.zendesk.FormRequestResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class FormRequest(val formRequestBodyBuilder: FormRequestBodyBuilder,
                  val countryCode: String,
                  endPoint: String
) : HBRequest<FormRequestResponse>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_REQUEST_FORM, endPoint) {

    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    override fun getBody(): String {
        return formRequestBodyBuilder.build()
    }

    override fun createRequest(): StringRequest {
        // For example, a fullUrl of ".../forms" and a query string of "country_code=X" give
        // ".../forms?country_code=X".
        val fullUrlWithQuery = String.format("%s?%s", fullUrl, localizedQueryString)
        // FormRequest itself is passed for both listener arguments, along with the headers,
        // params, api and retry policy it already holds.
        return object : HBStringRequest(getMethod(), fullUrlWithQuery, this, this, headers, hbRequestParams, api, customPolicy){
            override fun getBody(): ByteArray {
                // The qualified this@FormRequest is required, because a plain getBody() here would
                // call this override again and recurse.
                val bodyString = this@FormRequest.getBody()
                // Kotlin's toByteArray encodes the string as UTF-8.
                return bodyString.toByteArray()
            }
        }
    }

    override fun parseResponse(responseStr: String?): FormRequestResponse {
        return JsonUtils.getInstance().fromJson(responseStr, FormRequestResponse::class.java)
    }

}
