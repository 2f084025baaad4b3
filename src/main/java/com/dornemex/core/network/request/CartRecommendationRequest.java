/*
 * Fetches store recommendations for the cart whose token is substituted into the URL. It decodes
 * the reply as a JSON array and falls back to an empty list.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.StoreRecommendation;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CartRecommendationRequest extends HBRequest<List<StoreRecommendation>> {

    private final String cartToken;

    public CartRecommendationRequest(@NonNull String cartToken) {
        super(HBRequestType.HTTP, HBRequestAPI.CART_RECOMMENDATION);
        this.cartToken = cartToken;
    }

    @Override
    public String getFullUrl() {
        return this.getEndpoint() + this.getApiUrl().replace("{CartToken}", cartToken);
    }

    @Override
    public List<StoreRecommendation> parseResponse(String response) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // StoreRecommendation objects rather than untyped maps.
        Type responseType = new TypeToken<List<StoreRecommendation>>() {
        }.getType();
        List<StoreRecommendation> result = JsonUtils.getInstance().fromJson(response, responseType);
        // Whenever the method returns, it returns a list, so callers need no null check.
        return result == null ? new ArrayList<StoreRecommendation>() : result;
    }
}
