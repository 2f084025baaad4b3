package com.dornemex.core.network.response;

import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.MetaData;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Trends;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of products, with the categories they fall in, the search trends and the paging data.
 */
public class ProductListResponse {

    /**
     * Fields take their JSON keys from their names, except metaData, which reads "meta". Gson
     * leaves a field null when its key is absent.
     */
    private ArrayList<Product> products;
    private List<Category> categories;
    private Trends trends;
    @SerializedName("meta")
    private MetaData metaData;

    public ArrayList<Product> getProducts() {
        return products;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Trends getTrends() {
        return trends;
    }

    public MetaData getMetaData() {
        return metaData;
    }
}
