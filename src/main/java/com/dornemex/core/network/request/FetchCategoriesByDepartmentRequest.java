/*
 * Fetches the categories of one department. The department id is spliced into the API path. The
 * fields and has_product values go into a query string this class builds from its own map, and the
 * reply is parsed as an ArrayList of Category.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FetchCategoriesByDepartmentRequest extends HBRequest<ArrayList<Category>> {

    public static final String KEY_FIELDS = "fields";
    public static final String KEY_HAS_PRODUCT = "has_product";

    String departmentId;
    String fields;
    /**
     * Kept as a string so it can go straight into the query map. It stays null until setHasProduct
     * is called.
     */
    String hasProduct;

    public FetchCategoriesByDepartmentRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.CATEGORY_BY_DEPARTMENT);
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    /**
     * Boolean.parseBoolean returns false for null or for anything but "true" (ignoring case), so
     * an unset value reads as false.
     */
    public Boolean getHasProduct() {
        return Boolean.parseBoolean(hasProduct);
    }

    public void setHasProduct(Boolean hasProduct) {
        // String.valueOf turns true into "true" and a null Boolean into the text "null", which
        // getHasProduct then reads as false.
        this.hasProduct = String.valueOf(hasProduct);
    }

    @Override
    public String getFullUrl() {
        // setDepartmentId must be called first, because String.replace throws NullPointerException
        // when the replacement is null.
        return getEndpoint() + getApiUrl().replace("{DepartmentId}", getDepartmentId());
    }

    @Override
    public @NonNull String getQueryString() {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_FIELDS, getFields());
        map.put(KEY_HAS_PRODUCT, hasProduct);
        return HttpUtils.getParamsAsQueryStr(map);
    }

    @Override
    public ArrayList<Category> parseResponse(String response) {
        Type listType = new TypeToken<ArrayList<Category>>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(response, listType);
    }
}
