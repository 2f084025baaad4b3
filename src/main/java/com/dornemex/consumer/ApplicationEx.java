/*
 * Application subclass that brings up app-wide services when the process starts. Core services run
 * first on the main thread: crash reporting, analytics, session, the shared NetworkService,
 * repositories, push registration and chat. The remaining SDKs, the Dagger component and the
 * feature-toggle fetches then run on a computation scheduler, because they depend on that
 * NetworkService and Session. Other code reaches the single instance through getInstance. Logout
 * clears local state, logs out on the server, signs in as guest and restarts the cart. The class
 * also tracks foreground state and stops or restarts the chat widget service as the app leaves or
 * returns.
 */
package com.dornemex.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import co.lokalise.android.sdk.LokaliseSDK;

import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.services.AppboyLocationService;
import com.bugsnag.android.Bugsnag;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.base.ApplicationComponent;
import com.dornemex.consumer.base.ApplicationModule;
import com.dornemex.consumer.base.DaggerApplicationComponent;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.network.URL;
import com.dornemex.consumer.reactnative.HBReactInstanceManager;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.service.OnUpgradeChecker;
import com.dornemex.consumer.service.PushyService;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.util.AppLifecycleHandler;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.BroadcastHandler;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.event.Event;
import com.dornemex.core.log.LocalLogger;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.FakeTimeslotFeatureToggleResponse;
import com.dornemex.core.network.response.LiveChatFeatureToggleResponse;
import com.dornemex.core.network.response.PeakFeeFeatureToggleResponse;
import com.dornemex.core.network.response.ScanAndGoSetting;
import com.dornemex.core.service.UserService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.ScreenUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.widget.ChatWidgetService;

import de.greenrobot.event.EventBus;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Observer;

public class ApplicationEx extends MultiDexApplication implements AppLifecycleHandler.AppLifecycleListener {

    public static final String TAG = ApplicationEx.class.getSimpleName();

    /**
     * Assigned in onCreate, so getInstance returns null before the platform has created the
     * application.
     */
    private static ApplicationEx instance;

    private ApplicationComponent applicationComponent;
    private NetworkService networkService;
    /**
     * True only when onAppBackground actually stopped a running chat widget service;
     * onAppForeground restarts the service and resets the flag.
     */
    private boolean chatServiceStopped = false;

    /**
     * Starts true and is flipped only by the lifecycle callbacks at the end of this class.
     */
    private boolean appForeground = true;

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "[onCreate]");
        super.onCreate();
        instance = this;

        // Runs synchronously before the async step because initSdks reads networkService and
        // Session, which are set up here.
        initCoreServices();

        // Emits the start time once, so initAsync can report how long the background setup took;
        // any exception thrown there is only logged, not rethrown.
        Observable.just(System.currentTimeMillis())
                .compose(RxUtils.applyComputationSchedulers())
                .subscribe(this::initAsync, ApplicationEx::logInitError);
    }

    private void initAsync(Long startTime) {
        initSdks();

        // For example, a start of 1000 and a current time of 1350 logs "350 ms".
        long timeTaken = System.currentTimeMillis() - startTime;
        LogUtils.d(TAG, "[initAsync] " + timeTaken + " ms");
    }

    private static void logInitError(Throwable t) {
        LogUtils.e(TAG, t);
    }

    private void initSdks() {
        CountryUtils.initResources();

        CommonAttributes.getInstance().init(this);
        BroadcastHandler.init(this);

        // A session restored with the HABITAT service type is switched to GROCERIES before
        // anything else reads it.
        if(Session.getInstance().getCurrentServiceType() == ServiceType.HABITAT){
            Session.getInstance().setCurrentServiceType(ServiceType.GROCERIES);
        }

        if(!BuildConfig.PRODUCTION.equals(BuildConfig.CONNECTION_TYPE)) {
            Branch.enableTestMode();
        }
        Branch.getAutoInstance(this);

        Twitter.initialize(new TwitterConfig.Builder(this)
                .twitterAuthConfig(new TwitterAuthConfig(BuildConfig.TWITTER_KEY, BuildConfig.TWITTER_SECRET))
                .build());

        Fabric.with(this, new Crashlytics());
        // Crashlytics logging in LogUtils is switched on only after Fabric has been given the
        // Crashlytics kit.
        LogUtils.setEnableCrashlyticsLog(true);

        DateUtils.init(R.string.today, R.string.tomorrow);

        registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener(true, false));

        AppboyLocationService.requestInitialization(this);

        FacebookSdk.sdkInitialize(getApplicationContext());

        Session session = Session.getInstance();
        UserDetails user = session.getUser();
        // Traits are set only when a stored user exists; with no user the logger is initialised
        // without them.
        if (user != null) {
            RemoteLogger.getInstance().setTraits(user.getId(), user.getEmail());
        }

        // With the shown BuildConfig values this tag is "consumer-android-production".
        RemoteLogger.getInstance().init(this, session, BuildConfig.APP_TYPE + "-android-" + BuildConfig.CONNECTION_TYPE);

        (new OnUpgradeChecker(this)).checkUpgrade();

        // Depends on networkService created in initCoreServices, which is why this method runs
        // after it.
        URL.init(networkService.getConnectionDetail());

        EventBus eventBus = EventBus.getDefault();
        // The check prevents a second registration, which EventBus rejects; the registration is
        // what delivers ForceLogoutEvent to onEventMainThread.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // Subscribes this class to the onAppForeground and onAppBackground callbacks below.
        AppLifecycleHandler.init(this).registerListener(this);

        ScreenUtil.init(this);

        // The component is built here on the computation thread, so getApplicationComponent
        // returns null until this line has run.
        initDaggerComponent();

        // The four fetches below run independently; each stores its result in Session on the main
        // thread, and a failure is only logged, so Session keeps whatever it held before.
        fetchLiveChatToggle();

        fetchPeakFeeToggle();

        fetchFakeTimeslotToggle();

        fetchScanAndGoSetting();

        initLokalise();

        LocalLogger.getInstance().init(this);

        MembershipManager.getInstance().init(session);
    }

    /**
     * Registers with Pushy only when no token is stored, so after the first successful
     * registration later launches skip the network call.
     */
    private void registerPushyIfNeeded() {
        String token = Session.getInstance().getPushyDeviceToken();

        if (TextUtils.isEmpty(token)) {
            PushyService.registerPushy(this)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(ApplicationEx::storePushyToken, ApplicationEx::logPushyError);
        }
    }

    private static void storePushyToken(String token) {
        Session.getInstance().setPushyDeviceToken(token);
    }

    private static void logPushyError(Throwable t) {
        LogUtils.e(TAG, t);
    }

    /**
     * Passes the existing networkService into the module, so it must be called after
     * initCoreServices.
     */
    private void initDaggerComponent() {
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this, networkService))
                .build();
    }

    /**
     * Analytics is initialised before Session, because Session takes the analytics UUID.
     * NetworkService is created before Repository and CartManager, which are handed it.
     */
    private void initCoreServices() {
        Bugsnag.init(this);
        AnalyticsHandler.getInstance().init(getApplicationContext());

        Session session = Session.getInstance();
        session.init(this);
        session.setSegmentUUID(AnalyticsHandler.getInstance().getUUID());

        AppSession.INSTANCE.init(this);

        // The third argument is true for any connection type other than "production", so it is
        // false with the shown BuildConfig.
        networkService = new NetworkService(this, false, !"production".equals(BuildConfig.CONNECTION_TYPE));
        Repository.getInstance().init(networkService);
        CartManager.getInstance().init(networkService, session);
        HBReactInstanceManager.getInstance().init();

        // The returned instance is not kept; the call only makes the library create its shared
        // instance with this key.
        MixpanelAPI.getInstance(this, getString(R.string.mixpanel_key));

        registerPushyIfNeeded();

        ZopimChat.init(BuildConfig.ZOPIM_KEY);
    }

    /**
     * Switches Lokalise to pre-release for any non-production connection type, then requests the
     * latest translations.
     */
    private void initLokalise() {
        LokaliseSDK.init(BuildConfig.LOKALISE_TOKEN, BuildConfig.LOKALISE_PROJECT_ID, this);

        if (!"production".equals(BuildConfig.CONNECTION_TYPE)) {
            LokaliseSDK.setPreRelease(true);
        }

        LokaliseSDK.updateTranslations();
    }

    /**
     * The version code is sent as text, e.g. 3050001 becomes "3050001". The response is stored in
     * Session on the main thread.
     */
    private void fetchLiveChatToggle() {
        int versionCode = BuildConfig.VERSION_CODE;
        getNetworkService().getLiveChatFeatureToggle(FeatureToggleKey.LIVE_CHAT, String.valueOf(versionCode))
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(ApplicationEx::storeLiveChatToggle, ApplicationEx::logLiveChatError);
    }

    private static void storeLiveChatToggle(LiveChatFeatureToggleResponse response) {
        Session.getInstance().setLiveChatFeatureToggleResponse(response);
    }

    private static void logLiveChatError(Throwable t) {
        LogUtils.e(TAG, t);
    }

    /**
     * Same flow as fetchLiveChatToggle, for the peak-fee toggle.
     */
    private void fetchPeakFeeToggle() {
        int versionCode = BuildConfig.VERSION_CODE;
        getNetworkService().getPeakFeeFeatureToggle(FeatureToggleKey.PEAK_FEE, String.valueOf(versionCode))
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(ApplicationEx::storePeakFeeToggle, ApplicationEx::logPeakFeeError);
    }

    private static void storePeakFeeToggle(PeakFeeFeatureToggleResponse response) {
        Session.getInstance().setPeakFeeFeatureToggleResponse(response);
    }

    private static void logPeakFeeError(Throwable t) {
        LogUtils.e(TAG, t);
    }

    /**
     * Same flow, but the request goes through the time-slot service of the NetworkService.
     */
    private void fetchFakeTimeslotToggle() {
        int versionCode = BuildConfig.VERSION_CODE;
        getNetworkService().getTimeSlotService().getFakeTimeslotFeatureToggle(FeatureToggleKey.FAKE_TIMESLOT, String.valueOf(versionCode))
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(ApplicationEx::storeFakeTimeslotToggle, ApplicationEx::logFakeTimeslotError);
    }

    private static void storeFakeTimeslotToggle(FakeTimeslotFeatureToggleResponse response) {
        Session.getInstance().setFakeTimeslotFeatureToggleResponse(response);
    }

    private static void logFakeTimeslotError(Throwable t) {
        LogUtils.e(TAG, t);
    }

    /**
     * Goes through Repository rather than NetworkService; the result is stored in Session on the
     * main thread.
     */
    private void fetchScanAndGoSetting() {
        int versionCode = BuildConfig.VERSION_CODE;
        Repository.getInstance().fetchFeatureToggleScanAndGoObs(String.valueOf(versionCode), true)
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(ApplicationEx::storeScanAndGoSetting, ApplicationEx::logScanAndGoError);
    }

    private static void storeScanAndGoSetting(ScanAndGoSetting setting) {
        Session.getInstance().setScanAndGoSetting(setting);
    }

    private static void logScanAndGoError(Throwable t) {
        LogUtils.e(TAG, t);
    }
    
    public synchronized static ApplicationEx getInstance() {
        return instance;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    /**
     * Session, repository cache and the Facebook login are cleared as soon as this method is
     * called, even before anyone subscribes. The server steps run only on subscription: guest
     * login starts after logout emits, and the cart restart starts after the guest login emits.
     * The final Boolean is whatever CartManager.restart emits, and an error at any step ends the
     * chain.
     */
    public Observable<Boolean> logoutObs() {
        UserService userService = networkService.getUserService();
        Session.getInstance().clearForLogout();
        Repository.getInstance().clearCache();
        LoginManager.getInstance().logOut();
        return userService.logout()
                .flatMap(s -> loginAsGuest(userService, s))
                .flatMap(r -> restartCart(r));
    }

    /**
     * The logout response s is ignored; it only orders this call after the logout.
     */
    private static Observable<GuestCartResponse> loginAsGuest(UserService userService, String s) {
        return userService.loginGuest();
    }

    /**
     * The cart cache is cleared before restart, so the guest cart is loaded fresh.
     */
    private static Observable<Boolean> restartCart(GuestCartResponse guestCartResponse) {
        CartManager.getInstance().clearCache();
        return CartManager.getInstance().restart();
    }

    /**
     * Runs the logout chain on IO and handles results on the main thread. The logged-out broadcast
     * and the LoggedOutEvent fire once per emitted value, and errors are only logged.
     */
    public void logout() {
        LogUtils.d(TAG, "Logging out..");
        logoutObs()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "An error occurred", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        BroadcastHandler.sendLoggedOutEvent();
                        EventBus.getDefault().post(new Event.LoggedOutEvent());
                        LogUtils.i(TAG, "Successfully logged out and signed as guest..");
                    }
                });
    }

    /**
     * EventBus delivers this on the main thread. It runs the same chain without scheduler changes,
     * then opens the login selector in a new, cleared task. The new-task flag is needed because
     * the activity is started from the application context.
     */
    public void onEventMainThread(Event.ForceLogoutEvent event) {
        LogUtils.e(TAG, "Force log out received, executing..");
        logoutObs()
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "An error occurred", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        BroadcastHandler.sendLoggedOutEvent();
                        EventBus.getDefault().post(new Event.LoggedOutEvent());
                        LogUtils.i(TAG, "Successfully logged out and signed as guest..");

                        Intent intent = LoginSelectorActivity.createIntent(ApplicationEx.this);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
        });
    }


    @Override
    public void onAppForeground(Activity activity) {
        LogUtils.d(TAG, "App in foreground");
        appForeground = true;
        if(chatServiceStopped) {
            chatServiceStopped = false;
            Intent intent = new Intent(new Intent(this, ChatWidgetService.class));
            activity.startService(intent);
        }
    }

    /**
     * If the activity has already been collected, only appForeground changes, and
     * chatServiceStopped keeps its previous value.
     */
    @Override
    public void onAppBackground(WeakReference<Activity> weakActivity) {
        Context activity = weakActivity.get();
        appForeground = false;
        if(activity != null) {
            LogUtils.d(TAG, "App in background");
            Intent intent = new Intent(this, ChatWidgetService.class);
            chatServiceStopped = activity.stopService(intent);
        }
    }

    /**
     * Returns null until initSdks has built the component on the computation thread.
     */
    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public boolean isAppForeground() {
        return appForeground;
    }
}
