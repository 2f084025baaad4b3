/*
 * Carries a brand id, brand name and list of image strings, readable only through getters since no
 * setters exist.
 */
package com.dornemex.core.data.model;

import java.util.List;

public class ProductImage {

    private String brandId;
    private String brandName;
    private List<String> images;

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public List<String> getImages() {
        return images;
    }

}
