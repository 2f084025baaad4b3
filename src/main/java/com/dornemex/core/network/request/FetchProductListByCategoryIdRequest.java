/*
 * Builds the paged product list request for one category in one store and parses the reply as an
 * ArrayList of Product. The category id goes into the URL path, while storeId and page are stored
 * in fields and also sent as params. The class is Cacheable, and its equals and hashCode compare
 * exactly categoryId, page and storeId. So two requests for the same page of the same category and
 * store count as equal.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;

/**
 * Params
 * storeId:String
 */

public class FetchProductListByCategoryIdRequest extends HBRequest<ArrayList<Product>> implements Cacheable {
    private String categoryId;
    /**
     * Defaults to 0 and is not sent as a param until setPage is called.
     */
    private int page;
    private String storeId;

    public FetchProductListByCategoryIdRequest(@NonNull String categoryId, @NonNull String storeId) {
        super(HBRequestType.HTTP, HBRequestAPI.PRODUCT_BY_CATEGORY);
        this.categoryId = categoryId;
        setStoreId(storeId);
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Keeps the field and the param in step: equals and hashCode read the field, while the query
     * string is built from the param.
     */
    public void setPage(int page) {
        this.page = page;
        addParam("page", page);
    }

    public int getPage() {
        return page;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * Private and called only from the constructor, so storeId is fixed for the life of the
     * request and its hash cannot change after construction.
     */
    private void setStoreId(String storeId) {
        addParam("storeId", storeId);
        this.storeId = storeId;
    }

    @Override
    @NonNull
    public String getQueryString() {
        // The query string is built from the whole param map, so storeId and any page set both
        // appear in it.
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint()).append(getApiUrl().replace("{CategoryId}", getCategoryId())).toString();
    }

    @Override
    public ArrayList<Product> parseResponse(String responseString) {
        return JsonUtils.getInstance().fromJson(responseString,
                new TypeToken<ArrayList<Product>>() {
                }.getType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FetchProductListByCategoryIdRequest that = (FetchProductListByCategoryIdRequest) o;

        if (page != that.page) return false;
        // categoryId and storeId are dereferenced directly, relying on the constructor's @NonNull
        // arguments.
        if (!categoryId.equals(that.categoryId)) return false;
        return storeId.equals(that.storeId);

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals, using the usual multiply-by-31 chain in the order
        // categoryId, page, storeId.
        int result = categoryId.hashCode();
        result = 31 * result + page;
        result = 31 * result + storeId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FetchProductListByCategoryIdRequest{" +
                "categoryId='" + categoryId + '\'' +
                ", page=" + page +
                ", storeId='" + storeId + '\'' +
                '}';
    }
}
