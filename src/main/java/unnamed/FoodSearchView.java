/*
 * Screen contract for food search: result rows or an empty state for a query, cart notices and
 * rendering, and a continue-searching popup for a brand.
 */
package unnamed;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;

import java.util.List;

public interface FoodSearchView  extends BaseView {
    void setAdapterItems(List<FoodSearchAdapter.Item> items, String query);
    void showEmptyView(String query);
    void showItemAddedToCartNotification();
    boolean isCurrentTab();
    void renderViews(CartData cartData);
    void showContinueSearchingPopup(Brand brand);
}
