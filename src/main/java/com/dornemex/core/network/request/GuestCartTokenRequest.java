/*
 * Requests a guest cart token and parses the reply into GuestCartResponse. A current cart token
 * can be stored in the args bundle. args is kept apart from the params, so that token is not added
 * to the params the query string is built from. The URL is the endpoint plus the path.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class GuestCartTokenRequest extends HBRequest<GuestCartResponse> {

    public GuestCartTokenRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.GUEST_CART_TOKEN);
    }

    public String getCurrentCartTokenToken() {
        // Reads the value back from args under the same key the setter writes.
        return args.getString("current_cart_token");
    }

    public void setCurrentCartTokenToken(@NonNull String currentCartToken) {
        args.putString("current_cart_token", currentCartToken);
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint()).append(getApiUrl()).toString();
    }

    @Override
    @NonNull
    public String getQueryString() {
        // Built only from params, and this class adds none of its own, so the stored cart token is
        // not part of it.
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public GuestCartResponse parseResponse(String responseString) {
        return JsonUtils.getInstance().fromJson(responseString, GuestCartResponse.class);
    }


}
