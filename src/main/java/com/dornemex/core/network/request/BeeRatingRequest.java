/*
 * Submits a rating for the bee whose id is given at construction. The id is kept in args under the
 * key "{BeeId}", the same text as the path placeholder, and is substituted into the URL.
 * Fulfillment id, rating, role and tags are added as parameters and can be read back with
 * getParam. The query string holds only the access token, and the response is mapped to Response.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.RatingCategory;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.List;

public class BeeRatingRequest extends HBRequest<Response> {

    public BeeRatingRequest(String beeId) {
        super(HBRequestType.HTTP, HBRequestAPI.BEE_RATING);

        // The bundle key is the literal placeholder text, and getBeeId reads it back with the same
        // key.
        args.putString("{BeeId}", beeId);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{BeeId}", getBeeId());
    }

    @NonNull
    @Override
    public String getQueryString() {
        HashMap<String, String> params = new HashMap<>();
        // Only the access token goes into the query string.
        params.put("access_token", getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    @Override
    public Response parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, Response.class);
    }

    private String getBeeId() {
        return args.getString("{BeeId}");
    }

    public void setOrderFulfillmentId(int fulfillmentId) {
        // Integer values go in through addParam, while the getters read them back through getParam
        // as Strings.
        addParam("order_fulfillment_id", fulfillmentId);
    }

    public String getFulfillmentId() {
        return getParam("order_fulfillment_id");
    }

    public void setRating(int rating) {
        addParam("rating", rating);
    }

    public String getRating() {
        return getParam("rating");
    }

    public void setRole(int role) {
        addParam("role", role);
    }

    public String getRole() {
        return getParam("role");
    }

    public void setTags(List<RatingCategory> tags) {
        // The whole list is handed to addParam as one value under "tags_attributes".
        addParam("tags_attributes", tags);
    }

}
