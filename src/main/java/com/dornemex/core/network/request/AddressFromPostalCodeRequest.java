/*
 * Builds a request that looks up an address from a postal code. The code is stored in the
 * inherited args bundle under "POSTAL_CODE_ARG" and placed into the "{PostalCode}" path
 * placeholder, so the URL alone carries it. A JSON body is mapped to one AddressFromPostalCode.
 * The nested listener reads the same bundle key from the Bundle given to handleResponse and passes
 * it on with the parsed address.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

/**
 * Request that returns an address based on a postal code
 */
public class AddressFromPostalCodeRequest extends HBRequest<AddressFromPostalCode> {

    public AddressFromPostalCodeRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.POSTAL_CODES);
    }

    @NonNull
    @Override
    public String getQueryString(){
        // No query parameters are appended; the postal code reaches the server only through the
        // path.
        return "";
    }

    public String getPostalCode() {
        return args.getString("POSTAL_CODE_ARG");
    }

    public void setPostalCode(@NonNull String postalCode) {
        args.putString("POSTAL_CODE_ARG", postalCode);
    }

    public void setResponseListener(PostalCodeResponseListener listener){
        super.setResponseListener(listener);
    }

    @Override
    public String getFullUrl() {
        // setPostalCode must run first, because with no stored code the replacement value is null
        // and String.replace throws.
        return getEndpoint() + getApiUrl().replace("{PostalCode}", getPostalCode());
    }

    @Override
    public AddressFromPostalCode parseResponse(String response) {
        // A null or empty body returns null without calling the JSON parser.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, AddressFromPostalCode.class);
        }
        return null;
    }

    public static abstract class PostalCodeResponseListener extends
            NetworkResponseListener<AddressFromPostalCode> {

        @Override
        public void handleResponse(HashMap headers, AddressFromPostalCode model, Bundle args) {
            // Uses the same key that setPostalCode writes.
            String postalCode = args.getString("POSTAL_CODE_ARG");
            onResponse(postalCode, model);
        }

        public abstract void onResponse(String postalCode, AddressFromPostalCode address);

    }
}
