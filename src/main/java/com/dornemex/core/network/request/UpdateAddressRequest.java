package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

/**
 * Updates a saved address; the id fills the path and the address goes in the JSON body.
 */
public class UpdateAddressRequest extends HBRequest<Address> {

    public static final String ADDRESS_PARAM = "address";

    private final int addressId;

    public UpdateAddressRequest(int addressId, Address address) {
        super(HBRequestType.HTTP, HBRequestAPI.ADDRESS_UPDATE);
        this.addressId = addressId;
        addParam(ADDRESS_PARAM, address);
    }

    @Override
    public String getFullUrl() {
        // The API path must take the id through one format placeholder; String.format ignores an
        // unused argument, so a path without one drops the id silently.
        return String.format(getEndpoint() + getApiUrl(), addressId);
    }

    @NonNull
    @Override
    public String getQueryString() {
        // Only the access token goes into the URL.
        HashMap<String, String> params = new HashMap<>();
        params.put(ACCESS_TOKEN_PARAM, getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    @Override
    public Address parseResponse(String response) {
        // The answer is parsed as the saved address.
        return JsonUtils.getInstance().fromJson(response, Address.class);
    }
}
