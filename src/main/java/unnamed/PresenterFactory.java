/*
 * Eagerly created singleton that builds the home presenter for a service type, wiring each
 * presenter to the same application-wide singletons.
 */
package unnamed;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;

public class PresenterFactory {

    private static final PresenterFactory INSTANCE = new PresenterFactory();

    private PresenterFactory() {
    }

    public static PresenterFactory getInstance() {
        return INSTANCE;
    }

    /**
     * FOOD gets a FoodHomePresenter, HABITAT gets a HabitatHomePresenter, and every other type
     * gets the base HomePresenter. Each call returns a new instance. serviceType must not be null,
     * since switching on a null enum throws NullPointerException.
     */
    public HomePresenter createPresenter(HomeView view, ServiceType serviceType) {
        switch (serviceType) {
            case FOOD:
                return new FoodHomePresenter(view, Session.getInstance(),
                        CartManager.getInstance(), ApplicationEx.getInstance().getNetworkService(),
                        MembershipManager.getInstance(), com.dornemex.consumer.repository.Repository.getInstance());
            case HABITAT:
                return new HabitatHomePresenter(view, Session.getInstance(),
                        CartManager.getInstance(), ApplicationEx.getInstance().getNetworkService(),
                        MembershipManager.getInstance(), Repository.getInstance());

            default:
                return new HomePresenter(view, Session.getInstance(),
                        CartManager.getInstance(), ApplicationEx.getInstance().getNetworkService(),
                        MembershipManager.getInstance(), Repository.getInstance());
        }
    }

}
