/*
 * HomePresenter variant with a lighter startup and login-gated tabs. For a logged-in, verified
 * user, loadData restarts the cart and obtains a habitat access token in parallel, waits a further
 * 200 ms, then dismisses the loader and shows the selected tab. Any other user sees the selected
 * tab at once. onTabSelected hides the tooltips first and turns users who are logged out or
 * unverified away from the shop and order tabs before the base class handles the tab.
 */
package unnamed;

import android.text.TextUtils;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.util.HabitatUtils;
import com.dornemex.core.service.UserService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.habitat.service.HabitatService;

import java.util.concurrent.TimeUnit;

import rx.Observable;

class HabitatHomePresenter extends HomePresenter {
    private final UserService userService;
    private final HabitatService habitatService;
    private final String tag = HabitatHomePresenter.class.getSimpleName();

    HabitatHomePresenter(HomeView view, Session session, CartManager cartManager, NetworkService networkService, MembershipManager membershipManager, IRepository repository) {
        super(view, session, cartManager, networkService, membershipManager, repository);
        this.userService = networkService.getUserService();
        this.habitatService = networkService.getHabitatService();
    }

    @Override
    public void loadData() {

        if (this.session.isLoggedIn() && this.session.getUser().isVerified()) {

            this.view.showLoadingView();
            this.view.subscribePushyTopicIfNeed();
            // zip emits only after both the cart restart and the token have emitted. Any error
            // ends the chain and is logged, and doOnTerminate still dismisses the loader and shows
            // the tab, because it runs on both completion and error.
            Observable.zip(
                    restartCart(),
                    fetchHabitatAccessToken(),
                    (restarted, token) -> ignoreResults(restarted, token))
                    .flatMap(v -> delay(v))
                    .compose(RxUtils.applyComputationMainSchedulers())
                    .doOnTerminate(() -> this.onLoadTerminated())
                    .subscribe(l -> onDelayDone(l), error -> this.logError(error));
        } else {
            this.view.showSelectedTab();
        }

    }

    /**
     * Both results are discarded; the zip only marks the point where both requests have finished.
     */
    private static Void ignoreResults(Boolean restarted, String token) {
        return null;
    }

    /**
     * Turns the combined signal into a 200 ms timer, so termination, and with it onLoadTerminated,
     * comes that long after both requests finish.
     */
    private static Observable<Long> delay(Void v) {
        return Observable.timer(200L, TimeUnit.MILLISECONDS);
    }

    /**
     * Nothing to do per emission; the follow-up work happens in onLoadTerminated.
     */
    private static void onDelayDone(Long l) {

    }

    private void onLoadTerminated() {
        this.view.dismissLoadingView();
        this.view.showSelectedTab();
    }

    private void logError(Throwable error) {
        LogUtils.e(this.tag, error);

    }

    // Reuses the cached habitat token while it is still valid, otherwise fetches a new one
    private Observable<String> fetchHabitatAccessToken() {
        return !TextUtils.isEmpty(this.session.getHabitatAccessToken()) && !this.session.isHabitatAccessTokenExpired() ? Observable.just(this.session.getHabitatAccessToken()) : HabitatUtils.fetchHabitatUserInfoObs(this.userService, this.habitatService, this.session);
    }

    @Override
    public boolean onTabSelected(int id) {
        this.view.hideBeepassTooltips();
        switch (id) {
            case MainActivity.TAB_SHOP:
                // The login check comes first, so getUser() is only read once the session is
                // logged in. The tab id doubles as the login request code, and returning true
                // tells the caller the tab switch was handled.
                if (!this.session.isLoggedIn()) {
                    this.view.showYouTab();
                    this.view.startLoginActivity(MainActivity.TAB_SHOP);
                    return true;
                }

                if (!this.session.getUser().isVerified()) {
                    this.view.showYouTab();
                    this.view.startPhoneNumberVerificationInstructionActivity();
                    return true;
                }
                break;
            case MainActivity.TAB_ORDER:
                if (!this.session.isLoggedIn()) {
                    this.view.showYouTab();
                    this.view.startLoginActivity(MainActivity.TAB_ORDER);
                    return true;
                }

                if (!this.session.getUser().isVerified()) {
                    this.view.showYouTab();
                    this.view.startPhoneNumberVerificationInstructionActivity();
                    return true;
                }
                break;
        }

        // Tabs that pass the checks still go through the base class, which may show, for the shop
        // tab, the tooltips that were just hidden.
        return super.onTabSelected(id);
    }
}
