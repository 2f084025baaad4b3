/*
 * Callbacks FoodProductPresenter uses to draw the product screen and report results;
 * isProductInCart tells the presenter whether the cart quantity it was given is already counted in
 * the cart total.
 */
package unnamed;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.product.adapter.FoodProductDetailsAdapter;
import com.dornemex.core.data.model.Product;

import java.util.List;

public interface FoodProductView extends BaseView {
    void setAdapterItems(List<FoodProductDetailsAdapter.Item> items, Product product);
    void setQuantity(int quantity, Product product, float addOnTotalPrice);
    void setIncreaseEnabled(boolean enabled);
    void setupButtonStatus(boolean button);
    void showInvalidProductDialog();
    void showNoMultipleStoreDialog(String currentStore, String addingStore);
    void showQuantityLimitAlert(float maxQuantity, String storeName);
    void showAddedToCart();
    void scrollToUnfulfilledAdditionalSet(int pos);
    boolean isProductInCart();
}
