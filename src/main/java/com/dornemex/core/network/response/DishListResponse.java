package com.dornemex.core.network.response;

import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Trends;

import java.util.HashMap;
import java.util.List;

/**
 * Dishes matching a search, with the search trends and the experiment the answer was made with.
 */
public class DishListResponse {

    private List<Product> dishes;
    /**
     * The experiment is a loose map of raw values; no key of it is read here.
     */
    private HashMap<String, Object> experiment;
    private Trends trends;

    public List<Product> getDishes() {
        return dishes;
    }

    public HashMap<String, Object> getExperiment() {
        return experiment;
    }

    public Trends getTrends() {
        return trends;
    }
}
