/*
 * Builds the HTTP request that fetches one product and turns the JSON reply into a Product. The
 * product id is kept in a field and only used to fill the API path when the full URL is built.
 * storeId, optional coordinates and an optional field list travel as request params instead.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;

/**
 * params
 * storeId:String
 */
public class FetchProductByIdRequest extends HBRequest<Product> {
    private final String productId;
    public static final String FIELDS_ASSOCIATED_IMAGE_BASENAMES = "associated_image_basenames";
    public static final String FIELDS_ASSOCIATED_IMAGE_URLS = "associated_image_urls";
    public static final String FIELDS_ADDITIONAL_SETS = "additional_sets";

    public FetchProductByIdRequest(String productId, String storeId) {
        super(HBRequestType.HTTP, HBRequestAPI.PRODUCT);
        this.productId = productId;
        addParam("storeId", storeId);
    }

    @Override
    public String getFullUrl() {
        // The {ProductId} placeholder is replaced literally. For example, an API path of
        // products/{ProductId} with id 42 becomes products/42 and is appended to the endpoint.
        return new StringBuilder(getEndpoint()).append(getApiUrl().replace("{ProductId}", productId)).toString();
    }

    public void setAddress(Address address) {
        // A null address adds nothing, so the request then carries no latitude or longitude
        // params.
        if (address == null) {
            return;
        }
        addParam("latitude", address.getLatitude());
        addParam("longitude", address.getLongitude());
    }

    @Override
    public Product parseResponse(String responseString) {
        Type type = new TypeToken<Product>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(responseString, type);
    }

    public void setFields(String... fields) {
        // Field names are comma-joined into one param. For example,
        // setFields(FIELDS_ASSOCIATED_IMAGE_URLS, FIELDS_ADDITIONAL_SETS) sends
        // fields=associated_image_urls,additional_sets.
        addParam("fields", TextUtils.join(",", fields));
    }
}
