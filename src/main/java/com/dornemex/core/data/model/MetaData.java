/*
 * Carries the paging position of a list answer: the current page, the number of pages and the
 * number of items.
 */
package com.dornemex.core.data.model;

/**
 * Paging data of a list answer. JSON: {"currentPage": 1, "totalPages": 5, "totalCount": 93}.
 */
public class MetaData {

    private int currentPage;
    private int totalPages;
    private int totalCount;

    /**
     * Example: page 1 of 5 pages holding 93 items is new MetaData(1, 5, 93); the values are stored
     * as given.
     */
    public MetaData(int currentPage, int totalPages, int totalCount) {
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.totalCount = totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
