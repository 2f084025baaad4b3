/*
 * Builds an address search whose country code, query and limit each come from a setter. Each
 * setter records the value in a field and also adds it as a parameter. getQueryString then turns
 * all collected parameters into the query string. The JSON array is parsed into AddressFromSearch
 * items.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.AddressFromSearch;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Request that returns addresses matching a search query
 */
public class AddressSearchRequest extends HBRequest<List<AddressFromSearch>>{

    public static final String TAG = "AddressSearchRequest";

    /**
     * These fields mirror the values passed to addParam and are not read anywhere in this class.
     */
    String query;
    String countryCode;
    Integer limit;

    public AddressSearchRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.SEARCH_ADDRESSES);
    }

    public void setCountryCode(String countryCode){
        this.countryCode = countryCode;
        addParam("countryCode", countryCode);
    }

    public void setQuery(String query){
        this.query = query;
        addParam("q", query);
    }

    public void setLimit(Integer limit){
        this.limit = limit;
        // The limit is stored as an Integer. Its text form in the query depends on addParam and
        // HttpUtils.
        addParam("limit", limit);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @NonNull
    @Override
    public String getQueryString() {
        // Every parameter added by the setters ends up in the query string, unlike requests that
        // send only an access token here.
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public List<AddressFromSearch> parseResponse(String response) {
        Type t = new TypeToken<List<AddressFromSearch>>() {
        }.getType();
        List<AddressFromSearch> list = JsonUtils.getInstance().fromJson(response, t);

        return list;
    }
}
