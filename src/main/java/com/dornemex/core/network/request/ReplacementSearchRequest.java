/*
 * Collects the search params through setters that each add one entry, then parses the answer into
 * a single typed list. parseResponse tags every product and category with its type, putting
 * products before categories. ResponseListener reads the query and store id back from the params
 * that were sent and passes them to onResponse together with the parsed pair.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;

import androidx.core.util.Pair;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.SearchSuggestion;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.response.ProductSearchResponse;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches the replacements of a product in a store. The answer is shaped like the product search:
 * products, then categories, in one list, paired with the experiment data.
 */
public class ReplacementSearchRequest extends HBRequest<Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>>> {

    /**
     * Shared by setStore and ResponseListener, so the listener can read the store id back from the
     * sent params.
     */
    private static final String PARAM_STORE_ID = "storeId";

    public ReplacementSearchRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.SEARCH_REPLACEMENTS);
    }

    public void setQuery(String query) {
        addParam(PARAM_QUERY, query);
    }

    public void setCategoryLimit(int categoryLimit) {
        addParam("categoryLimit", categoryLimit);
    }

    public void setProductLimit(int productLimit) {
        addParam("productLimit", productLimit);
    }

    public void setStore(String storeId) {
        addParam(PARAM_STORE_ID, storeId);
    }

    public void setProduct(String productId) {
        // A null product id adds no param.
        if (productId != null) {
            addParam(PARAM_PRODUCT_ID, productId);
        }
    }

    @Override
    public Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> parseResponse(String response) {
        ProductSearchResponse searchResponse = JsonUtils.getInstance().fromJson(response, ProductSearchResponse.class);
        // If the parse yields null, the listener gets null rather than a pair holding an empty
        // list.
        if (searchResponse == null) {
            return null;
        }

        ArrayList<SearchSuggestion> suggestions = new ArrayList<>();
        // A missing list is skipped; with both absent the result is an empty list paired with the
        // experiment data.
        if (searchResponse.getProducts() != null) {
            for (SearchSuggestion product : searchResponse.getProducts()) {
                // The type is set on the parsed objects themselves, so callers can tell products
                // from categories in the merged list.
                product.setType(SearchSuggestion.Type.PRODUCT);
                suggestions.add(product);
            }
        }
        if (searchResponse.getCategories() != null) {
            for (SearchSuggestion category : searchResponse.getCategories()) {
                category.setType(SearchSuggestion.Type.CATEGORY);
                suggestions.add(category);
            }
        }
        return Pair.create(suggestions, searchResponse.getExperiment());
    }

    /**
     * Gets the query and the store of the search back with the answer.
     */
    public abstract static class ResponseListener
            extends NetworkResponseListener<Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>>> {

        @Override
        public void handleResponse(HashMap<String, String> requestParams,
                                   Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> response,
                                   Bundle bundle) {
            // Both values are looked up by the keys the setters used; a param that was never set
            // gives null.
            onResponse(requestParams.get(PARAM_QUERY), requestParams.get(PARAM_STORE_ID), response);
        }

        public abstract void onResponse(String searchName, String storeId,
                                        Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> response);
    }
}
