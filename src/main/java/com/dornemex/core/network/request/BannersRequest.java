/*
 * Builds a banner query from values collected by setters. Location, country, tags and a filter
 * mode are turned into an ordered list of name-value pairs only when getQueryString runs. The
 * response is parsed into a list of Banner, or null for an empty body.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BannersRequest extends HBRequest<List<Banner>> {

    private String countryCode;
    private Address address;
    private List<String> tags;
    private String filter;

    public BannersRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.BANNER);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAddress(@NonNull Address address) {
        this.address = address;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @NonNull
    @Override
    public String getQueryString() {
        // A list of pairs is used instead of a map so the repeated "tags[]" key is kept. The order
        // is latitude, longitude, countryCode, tags, then filter.
        List<Pair<String, String>> params = new ArrayList<>();

        // Both coordinates are added whenever an address is set, even empty ones, unlike requests
        // that check for blanks.
        if (address != null) {
            params.add(new Pair<>("latitude", address.getLatitude()));
            params.add(new Pair<>("longitude", address.getLongitude()));
        }
        if (!TextUtils.isEmpty(countryCode)) {
            params.add(new Pair<>("countryCode", countryCode));
        }
        if (null != tags) {
            for (String tag : tags) {
                // Each tag becomes its own "tags[]" pair, so tags "a" and "b" produce two entries.
                params.add(new Pair<>("tags[]", tag));
            }
        }
        if (!TextUtils.isEmpty(filter)) {
            params.add(new Pair<>("filter", filter));
        }
        return HttpUtils.getParamsAsQueryStr(params);
    }

    /**
     * The filter holds one mode, so a later call to either filter setter replaces the earlier one.
     */
    public void setJoinFilter() {
        this.filter = "join";
    }


    public void setAnyFilter() {
        this.filter = "any";
    }

    @Override
    public List<Banner> parseResponse(String response) {
        // A null or empty body yields null instead of an empty list.
        if (!TextUtils.isEmpty(response)) {
            Type type = new TypeToken<List<Banner>>() {
            }.getType();
            return JsonUtils.getInstance().fromJson(response, type);
        }
        return null;
    }

}
