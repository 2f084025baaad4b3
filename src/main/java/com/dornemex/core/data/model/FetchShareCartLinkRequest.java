package com.dornemex.core.data.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Asks for the link that opens a food cart as a shared group order (GET api/carts/{CartToken}/share).
 * Requests for the same cart token are equal, so the repository can cache the link per cart.
 */
public class FetchShareCartLinkRequest extends HBRequest<FetchShareCartLinkRequest.FetchShareCartLinkResponse> {

    private final String cartToken;

    public FetchShareCartLinkRequest(@NonNull String cartToken) {
        super(HBRequestType.HTTP, HBRequestAPI.SHARED_CART);
        this.cartToken = cartToken;
    }

    public String getCartToken() {
        return cartToken;
    }

    /**
     * E.g. endpoint "E", a path holding the CART_TOKEN placeholder and token "abc" give
     * "E/api/carts/abc/share". Every occurrence of the placeholder is replaced.
     */
    @Override
    public String getFullUrl() {
        // The path has no leading "/", so one is put between endpoint and path.
        return String.format("%s/%s", getEndpoint(), getApiUrl().replace(CART_TOKEN, cartToken));
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public FetchShareCartLinkResponse parseResponse(String response) {
        // An empty body gives null.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, FetchShareCartLinkResponse.class);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FetchShareCartLinkRequest that = (FetchShareCartLinkRequest) o;
        // Only the cart token is compared; params play no part in equality.
        return cartToken != null ? cartToken.equals(that.cartToken) : that.cartToken == null;
    }

    @Override
    public int hashCode() {
        // Hashes the token only, matching equals, so the link can be cached per cart.
        return cartToken != null ? cartToken.hashCode() : 0;
    }

    /**
     * JSON: {"sharedLink": "https://..."}.
     */
    public static class FetchShareCartLinkResponse extends Response {
        /**
         * Null when the body lacks sharedLink.
         */
        private String sharedLink;

        public String getSharedLink() {
            return sharedLink;
        }
    }
}
