/*
 * Refreshes a cart by its token: the token fills {CartToken} in the path, the locale and optional
 * coordinates go on the query string, and the raw reply string is returned unparsed.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.utils.HttpUtils;

public class RefreshCartRequest extends HBRequest<String> {

    private static final String TAG = "RefreshCartRequest";
    private String cartToken;

    public RefreshCartRequest(@NonNull String cartToken) {
        super(HBRequestType.HTTP, HBRequestAPI.CART_REFRESH);
        // The locale is added at construction, so every refresh carries it.
        addParam("locale", getLocale());
        this.cartToken = cartToken;
    }

    public void setLatitude(String latitude){
        addParam("latitude", latitude);
    }

    public void setLongitude(String longitude){
        addParam("longitude", longitude);
    }

    @Override
    public String getFullUrl() {
        // Unlike the sibling requests, this one inserts a slash between the endpoint and the API
        // path.
        return String.format("%s/%s", getEndpoint(), getApiUrl().replace("{CartToken}", cartToken));
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public String parseResponse(String response) {
        // The reply is passed through unchanged, which leaves parsing to the listener.
        return response;
    }

}
