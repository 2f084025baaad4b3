package com.dornemex.core.network.response;

import com.dornemex.core.data.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search suggestions of a store: matching products and categories, and the search experiment the
 * answer was made with.
 */
public class ProductSearchResponse {

    private ArrayList<SearchSuggestion> products;
    private ArrayList<SearchSuggestion> categories;
    /**
     * Gson fills Object values with its own types: numbers arrive as Double and objects as maps,
     * so 3 reads back as 3.0.
     */
    private HashMap<String, Object> experiment;

    public ArrayList<SearchSuggestion> getProducts() {
        return products;
    }

    public ArrayList<SearchSuggestion> getCategories() {
        return categories;
    }

    public HashMap<String, Object> getExperiment() {
        return experiment;
    }
}
