/*
 * Fetches a single Category by id. The id goes both into the API path in place of {CategoryId} and
 * into the query string as id, alongside an optional fields value. The JSON reply is parsed
 * directly into a Category.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class FetchCategoriesByIdRequest extends HBRequest<Category> {

    public static final String KEY_ID = "id";
    public static final String KEY_FIELDS = "fields";

    String categoryId;
    String fields;

    public FetchCategoriesByIdRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.CATEGORY_BY_ID);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    @Override
    public String getFullUrl() {
        // Throws NullPointerException if setCategoryId was not called, since String.replace
        // rejects a null replacement.
        return getEndpoint() + getApiUrl().replace("{CategoryId}", getCategoryId());
    }

    @Override
    public @NonNull String getQueryString() {
        // This query string is built only from id and fields.
        HashMap<String, String>  map = new HashMap<>();
        map.put(KEY_ID, getCategoryId());
        map.put(KEY_FIELDS, getFields());
        return HttpUtils.getParamsAsQueryStr(map);
    }

    @Override
    public Category parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, Category.class);
    }

}
