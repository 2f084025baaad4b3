/*
 * HomePresenter variant that records a proceeded-to-checkout analytics event whenever the cart tab
 * is selected.
 */
package unnamed;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.model.CartData;

class FoodHomePresenter extends HomePresenter {

    FoodHomePresenter(HomeView view, Session session, CartManager cartManager, NetworkService networkService, MembershipManager membershipManager, IRepository repository) {
        super(view, session, cartManager, networkService, membershipManager, repository);
    }

    @Override
    public boolean onTabSelected(int id) {

        // The cart tab returns false at once, so the base class never sees it. Every other tab
        // falls through to HomePresenter.onTabSelected.
        switch (id) {
            case MainActivity.TAB_CART:
                trackProceededToCheckout();
                return false;
        }
        return super.onTabSelected(id);

    }

    /**
     * Reads cart data from the CartManager singleton. Tracking is skipped when there is no cart
     * data or it holds no brand carts, so an empty cart sends no event.
     */
    private void trackProceededToCheckout() {
        final CartData cartData = CartManager.getInstance().getCartData();
        if(cartData == null || cartData.getBrandCarts() == null || cartData.getBrandCarts().isEmpty()) {
            return;
        }
        final TrackingData trackingData = AnalyticsHandler.getInstance().getTrackingDataForProceededToCheckout(cartData);
        AnalyticsHandler.getInstance().trackProceededToCheckout(trackingData);
    }
}
