/*
 * Default home-screen presenter and base for the food and habitat variants. loadData runs six
 * startup requests in parallel through Observable.zip and writes their results into
 * MembershipManager and Session. Once the combined stream ends, whether it succeeded or failed,
 * the selected tab is shown. onTabSelected returns true when it has started another activity for
 * the tab. session, view and restartCart are protected so subclasses can reuse them in their own
 * loading and tab logic.
 */
package unnamed;

import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.util.HabitatUtils;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.network.response.VerticalHomePagesResponse;
import com.dornemex.core.service.UserService;
import com.dornemex.habitat.service.HabitatService;

import java.util.Collections;
import java.util.List;

import rx.Observable;

public class HomePresenter extends BasePresenter {

    private static final String TAG = "bqb";
    protected Session session;
    private IRepository repository;
    private CartManager cartManager;
    private NetworkService networkService;
    private MembershipManager membershipManager;
    protected HomeView view;

    private final UserService userService;
    private final HabitatService habitatService;

    HomePresenter(HomeView view, Session session, CartManager cartManager, NetworkService networkService, MembershipManager membershipManager, IRepository repository) {
        this.view = view;
        this.session = session;
        this.repository = repository;
        this.cartManager = cartManager;
        this.networkService = networkService;
        this.membershipManager = membershipManager;
        this.repository = repository;

        this.userService = networkService.getUserService();
        this.habitatService = networkService.getHabitatService();
    }

    @Override
    public void loadData() {
        this.view.showLoadingView();

        // zip waits for one value from each source. An error from any source except the membership
        // programs, which map errors to a value, fails the whole load and reaches onLoadError.
        // doOnTerminate shows the selected tab on either outcome, and the subscription is
        // registered through addSubscription.
        addSubscription(Observable.zip(
                restartCart(),
                fetchMembershipPrograms(),
                fetchMemberships(),
                fetchVerticalHomePages(),
                fetchDynamicTimeSlotToggle(),
                HabitatUtils.fetchHabitatUserInfoObs(this.userService, this.habitatService, this.session),
                (restarted, programs, memberships, response, dynamicTimeSlot, token) -> this.storeHomeData(restarted, programs, memberships, response, dynamicTimeSlot, token)
        ).doOnTerminate(() -> this.showDefaultTab())
                .subscribe(
                o -> this.onLoadSuccess(o),
                error -> this.onLoadError(error)));

    }

    /**
     * Stores the programs and memberships in MembershipManager, and the time-slot toggle and
     * home-pages response in Session. The returned null only signals that storing is done.
     */
    private Object storeHomeData(Boolean restarted, List programs, List memberships, VerticalHomePagesResponse response, Boolean dynamicTimeSlotEnabled, String habitatToken) {
        this.membershipManager.setMembershipProgramList(programs);
        this.membershipManager.setMembershipList(memberships);
        this.session.setDynamicTimeSlotToggle(dynamicTimeSlotEnabled);
        this.session.setVerticalHomePagesResponse(response);

        return null;
    }

    private void showDefaultTab() {
        this.view.showSelectedTab();
    }

    private void onLoadSuccess(Object o) {
        this.view.dismissLoadingView();
    }

    private void onLoadError(Throwable error) {
        this.view.dismissLoadingView();
        this.view.showNetworkError(error);
    }

    /**
     * Each value from the cart restart also triggers the view's shared-cart check with the current
     * cart data, before the value moves downstream.
     */
    protected Observable<Boolean> restartCart() {
        return this.cartManager.restart().doOnNext(restarted -> this.checkSharedCart(restarted));

    }

    private void checkSharedCart(Boolean result) {
        this.view.checkSharedCartStatus(this.cartManager.getCartData());
    }

    public boolean onTabSelected(int id) {
        boolean result = false;

        switch (id) {
            case MainActivity.TAB_SHOP:
                // The tooltips appear only when the scan-and-go setting is active for the current
                // country code.
                if (this.session.getScanAndGoSetting().isActive(session.getCurrentCountryCode())) {
                    this.view.showBeepassTooltips();
                }
                break;

            case MainActivity.TAB_ORDER:
                // Reads login state from the Session singleton. A logged-out user is sent to login
                // with TAB_ORDER as the request code, and true is returned.
                if (!Session.getInstance().isLoggedIn()) {
                    this.view.startLoginActivity(MainActivity.TAB_ORDER);
                    result = true;
                    break;
                }
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * A logged-out session gets a single empty list without any network call. Otherwise the user
     * memberships and the user data are requested together and only the memberships list is kept,
     * so both requests have to succeed for this source to emit.
     */
    private Observable<List<Membership>> fetchMemberships() {

        if (!this.session.isLoggedIn()) {
            return Observable.just(Collections.emptyList());
        }

        String currentCountryCode = this.session.getCurrentCountryCode();
        return Observable.zip(
                this.networkService.getMembershipService().getUserMemberships(currentCountryCode),
                this.networkService.getUserService().getUserDataObs(this.session.getAccessToken()),
                (memberships, userResponse) -> HomePresenter.extractMemberships(memberships, userResponse)
        );
    }

    private Observable<List<MembershipProgram>> fetchMembershipPrograms() {
        String currentCountryCode = this.session.getCurrentCountryCode();

        // onErrorReturn replaces a failure with emptyList's value (null), so a failed programs
        // request does not fail the zip in loadData.
        return this.networkService.getMembershipService().getMembershipProgramsOfCountry(currentCountryCode).onErrorReturn(error -> HomePresenter.emptyList(error));
    }

    private Observable<Boolean> fetchDynamicTimeSlotToggle() {
        String currentCountryCode = this.session.getCurrentCountryCode();

        return this.repository.fetchFeatureToggleByKey(FeatureToggleKey.DYNAMIC_TIMESLOT, currentCountryCode,false);
    }

    private Observable<VerticalHomePagesResponse> fetchVerticalHomePages() {
        // Version code is the build's fixed constant, not a runtime value.
        String versionCode = String.valueOf(BuildConfig.VERSION_CODE);
        return this.networkService.getVerticalHomePagesFeatureToggle(FeatureToggleKey.VERTICAL_HOME_PAGES, versionCode);
    }

    /**
     * Keeps the memberships and drops the user response; the user request only has to complete for
     * the zip to emit.
     */
    private static List extractMemberships(List memberships, UserResponse userResponse) {
        return memberships;
    }

    private static List emptyList(Throwable error) {
        return null;
    }

}
