/*
 * Deletes one saved address by ID and parses the server's reply into a Response. setAddressId must
 * be called before the URL is built, because the ID is formatted into the API path.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class DeleteAddressRequest extends HBRequest<Response> {

    private Integer addressId;

    public DeleteAddressRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.ADDRESS_DELETE);
    }

    /**
     * The joined endpoint and API path form the format string. If the template ends in /%s, ID 42
     * gives .../42.
     */
    @Override
    public String getFullUrl() {
        return String.format(getEndpoint() + getApiUrl(), addressId);
    }

    /**
     * Only the access token goes into the query string.
     */
    @NonNull
    @Override
    public String getQueryString() {
        HashMap<String,String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    @Override
    public void setResponseListener(NetworkResponseListener<Response> responseListener) {
        super.setResponseListener(responseListener);
    }

    @Override
    public Response parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, Response.class);
    }
}
