/*
 * Requests tracking data for a cart: the cart token fills {CartToken} in the path, params become
 * the query string, and the reply is parsed into a generic map rather than a model class.
 * setCartToken must run before getFullUrl.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.Map;

public class OrderTrackingRequest extends HBRequest<Map<String,Object>> {

    private String cartToken;
    public OrderTrackingRequest(){
        super(HBRequestType.HTTP, HBRequestAPI.ORDER_TRACKING);
    }

    public void setCartToken(@NonNull String cartToken){
        this.cartToken = cartToken;
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{CartToken}", this.cartToken);
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public Map<String,Object> parseResponse(String response) {

        // The anonymous TypeToken keeps the generic Map type available at runtime, which a class
        // literal cannot express.
        Type type = new TypeToken<Map<String, Object>>(){}.getType();
        return JsonUtils.getInstance().fromJson(response, type);
    }
}
