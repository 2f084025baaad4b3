/*
 * Callbacks through which a cart presenter drives the cart screen. The presenter pushes
 * CartTabItem rows and recommendation rows, reports an empty cart and the loyalty-service check,
 * and asks whether the fragment is usable and what the reward status is.
 */
package unnamed;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.main.cart.CartTabItem;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartRecommendation;

import java.util.List;

public interface CartView extends BaseView {

    void trackCartPage(CartData cartData, CartRecommendation cartRecommendation);

    void updateAdapter(List<CartTabItem> items, int itemsTotalSize);

    void onGetCartRecommendationsSuccess(List<CartTabItem> items);

    void onRefreshViews();

    void onCartDataEmpty();

    void onGetLoyaltyServiceEnableSuccess(boolean enable);

    void onGetLoyaltyServiceEnableFail(Throwable e);

    boolean isFragmentSafe();

    int getCartRewardStatus();
}
