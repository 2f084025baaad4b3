/*
 * Orders brand list responses by ascending current page, treating a null response as page 0.
 */
package com.dornemex.core.utils;

import com.dornemex.core.network.response.BrandListResponse;

import java.util.Comparator;

public class SortByPageComparator implements Comparator<BrandListResponse> {
    @Override
    public int compare(BrandListResponse lhs, BrandListResponse rhs) {
        return (lhs == null ? 0 : lhs.getCurrentPage()) - (rhs == null ? 0 : rhs.getCurrentPage());
    }
}
