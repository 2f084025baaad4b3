/*
 * Creates an address. The address object is sent as a parameter, the URL query string carries only
 * the access token, and the reply is decoded into the saved Address.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class CreateAddressRequest extends HBRequest<Address> {

    private Address address;
    public static final String ADDRESS_PARAM = "address";

    public CreateAddressRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.ADDRESS_CREATE);
    }

    /**
     * The query string is rebuilt from the access token alone, so the address parameter never
     * appears in the URL.
     */
    @NonNull
    @Override
    public String getQueryString() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    public Address getAddress() {
        return this.address;
    }

    /**
     * The address is kept for getAddress and also passed to addParam as an object under "address".
     */
    public void setAddress(Address address) {
        this.address = address;
        addParam(ADDRESS_PARAM, address);
    }

    public void setResponseListener(AddressResponseListener listener) {
        super.setResponseListener(listener);
    }

    @Override
    public Address parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, Address.class);
    }

    /**
     * This is an inner class, so an instance needs an enclosing request, as in request.new
     * AddressResponseListener() {...}.
     */
    public abstract class AddressResponseListener extends NetworkResponseListener<Address> {
        @Override
        public void handleResponse(HashMap requestParams, Address responseObject, Bundle callbackData) {
            onResponse(responseObject.getId(), responseObject);
        }

        public abstract void onResponse(int addressId, Address responseObject);
    }
}
