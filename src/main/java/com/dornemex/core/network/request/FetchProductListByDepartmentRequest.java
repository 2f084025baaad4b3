/*
 * Builds the request for a department's products in one store and parses the reply into a
 * ProductListResponse. The department id is held in the args bundle rather than the params, and it
 * only fills the {DepartmentId} path segment. Category, sort and page go out as params.
 * setDepartmentId must be called before getFullUrl, because the URL is built from whatever args
 * holds.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.ProductListResponse;
import com.dornemex.core.utils.json.JsonUtils;

public class FetchProductListByDepartmentRequest extends HBRequest<ProductListResponse> {

    /**
     * Bracketed array-style key; each setCategoryId call puts a single id under it.
     */
    public static final String PARAM_CATEGORY_ID = "categoryIds[]";

    public FetchProductListByDepartmentRequest(String storeId) {
        super(HBRequestType.HTTP, HBRequestAPI.DEPARTMENT_PRODUCTS);
        addParam("storeId", storeId);

    }

    public void setDepartmentId(String departmentId) {
        // Stored in args, not params, so it never shows up as a query value; only getFullUrl reads
        // it back.
        args.putString("department_id_arg", departmentId);
    }

    public String getDepartmentId() {
        return args.getString("department_id_arg");
    }

    public void setCategoryId(String categoryId) {
        addParam(PARAM_CATEGORY_ID, categoryId);
    }

    public void setSortType(String sortType) {
        addParam("sort", sortType);
    }

    public void setPage(int page) {
        addParam("page", page);
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint()).append(getApiUrl().replace("{DepartmentId}", getDepartmentId())).toString();
    }

    @Override
    public ProductListResponse parseResponse(String responseString) {

        // An empty or null body yields null instead of a parsed object.
        return TextUtils.isEmpty(responseString) ? null :
                JsonUtils.getInstance().fromJson(responseString, ProductListResponse.class);
    }
}
