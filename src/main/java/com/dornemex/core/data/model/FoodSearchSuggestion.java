package com.dornemex.core.data.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Cached result of a food search: either the restaurants found (restaurant search) or the dishes
 * found grouped by restaurant in the order the restaurants first appear (dish search), with the
 * search experiment and, for dishes, the search trends.
 */
public class FoodSearchSuggestion {

    private List<Brand> foodSearchBrands;
    /**
     * A LinkedHashMap keeps insertion order, so iterating lists restaurants as first seen. Using
     * Brand as a key relies on Brand's equals and hashCode.
     */
    private LinkedHashMap<Brand, Collection<Product>> foodSearchBrandProductMap;
    private HashMap<String, Object> experiment;
    private Trends trends;

    /**
     * Restaurant search: the brand-product map and trends stay null.
     */
    public FoodSearchSuggestion(List<Brand> foodSearchBrands, HashMap<String, Object> experiment) {
        this.foodSearchBrands = foodSearchBrands;
        this.experiment = experiment;
    }

    /**
     * Dish search: the brand list stays null. Callers must check which of the two is set.
     */
    public FoodSearchSuggestion(LinkedHashMap<Brand, Collection<Product>> foodSearchBrandProductMap,
                                HashMap<String, Object> experiment, Trends trends) {
        this.foodSearchBrandProductMap = foodSearchBrandProductMap;
        this.experiment = experiment;
        this.trends = trends;
    }

    public List<Brand> getFoodSearchBrands() {
        return foodSearchBrands;
    }

    public LinkedHashMap<Brand, Collection<Product>> getFoodSearchBrandProductMap() {
        return foodSearchBrandProductMap;
    }

    public HashMap<String, Object> getExperiment() {
        return experiment;
    }

    public Trends getTrends() {
        return trends;
    }
}
