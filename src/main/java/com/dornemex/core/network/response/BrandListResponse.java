package com.dornemex.core.network.response;

import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.MetaData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * One page of brands with its paging data and the search experiment the answer was made with.
 */
public class BrandListResponse {

    private List<Brand> brands;
    /**
     * The JSON key is "meta"; without it the paging getters return 0.
     */
    @SerializedName("meta")
    private MetaData metaData;
    private HashMap<String, Object> experiment;

    /**
     * This constructor leaves experiment null, and no setter exists, so it stays null unless
     * parsing fills it.
     */
    public BrandListResponse(List<Brand> brands, MetaData metaData) {
        this.brands = brands;
        this.metaData = metaData;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public HashMap<String, Object> getExperiment() {
        return experiment;
    }

    /**
     * Paging values are 0 when the answer has no paging data.
     */
    public int getCurrentPage() {
        return metaData == null ? 0 : metaData.getCurrentPage();
    }

    public int getTotalPages() {
        return metaData == null ? 0 : metaData.getTotalPages();
    }

    public int getTotalCount() {
        return metaData == null ? 0 : metaData.getTotalCount();
    }
}
