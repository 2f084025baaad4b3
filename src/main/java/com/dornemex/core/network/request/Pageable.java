/*
 * Contract for paged requests: a page index plus a page size annotated to lie between 1 and 48.
 */
package com.dornemex.core.network.request;

import androidx.annotation.IntRange;

public interface Pageable {

    int DEFAULT_PAGE_SIZE = 48;

    void setPage(int page);

    void setPageSize(@IntRange(from = 1, to = DEFAULT_PAGE_SIZE) int pageSize);

}
