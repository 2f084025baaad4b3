/*
 * Builds the profile tab: a header with the user's name, tiles for a balance and reward coins,
 * menu items, and login buttons, each shown or hidden by the session's login state and by
 * server-side flags. Every onResume reruns refreshProfileView and five asynchronous loaders. Most
 * loaders add their Rx subscription to a shared SubscriptionList that is cleared in onDestroy.
 * Facebook login starts in onFbLoginClick. Its result returns through onActivityResult to the
 * callbackManager, and the registered callback hands the token to HBLoginManager, which reports
 * the outcome back through the LoginCallback methods implemented here. The isHbMember and
 * hbMembershipActive flags are written by loadMembershipData and read by updateHbMembershipViews.
 */
package com.dornemex.consumer.ui.main.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortedor.core.models.Account;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.dortedor.DortedorActivity;
import com.dornemex.consumer.dortedor.SumoTogglesController;
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity;
import com.dornemex.consumer.controller.FacebookLoginProcessor;
import com.dornemex.consumer.controller.HBLoginManager;
import com.dornemex.consumer.controller.LoginCallback;
import com.dornemex.consumer.controller.LoginErrorMsg;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.LoginActivity;
import com.dornemex.consumer.ui.PaymentDeviceListActivity;
import com.dornemex.consumer.ui.ReferralActivity;
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.address.AddressListActivity;
import com.dornemex.consumer.ui.hbmembership.OnboardingActivity;
import com.dornemex.consumer.ui.help.HelpCenterActivity;
import com.dornemex.consumer.ui.loyalty.CouponListActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.profile.membership.MembershipActivity;
import com.dornemex.consumer.ui.setting.SettingsActivity;
import com.dornemex.consumer.ui.signup.PhoneVerificationActivity;
import com.dornemex.consumer.ui.signup.SignUpActivity;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.BottomPopUpUtils;
import com.dornemex.consumer.view.HBMemberBanner;
import com.dornemex.consumer.view.LoginSelectionsView;
import com.dornemex.consumer.view.MenuItemView;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.BroadcastHandler;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.ReferralInfo;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.error.CreateCartTokenFailureError;
import com.dornemex.core.service.Callback;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Implements LoginCallback so HBLoginManager can report login outcomes here, and
 * OnClickSelectionListener to receive the button taps from loginSelectionsView.
 */
public class ProfileTabFragment extends BaseFragment implements LoginCallback, LoginSelectionsView.OnClickSelectionListener {

    private static final String TAG = "ProfileTabFragment";

    /**
     * The annotated view fields are null until ButterKnife.bind runs in onViewCreated, so no
     * method that touches them may run before that.
     */
    @BindView(R.id.header_layout)
    View headerLayout;

    @BindView(R.id.name)
    TextView nameTextView;

    @BindView(R.id.rewards_layout)
    View rewardsView;

    @BindView(R.id.rewards_title)
    TextView rewardsTitle;

    @BindView(R.id.amount_bee_points)
    TextView pointsAmountTextView;

    @BindView(R.id.rewards_icon)
    View rewardsIcon;

    @BindView(R.id.amount_bee_pay)
    TextView sumoAmountTextView;

    @BindView(R.id.sumo_title)
    TextView sumoTitle;

    @BindView(R.id.bee_pay_layout)
    View sumoView;

    @BindView(R.id.cards)
    MenuItemView cardsMenuItem;

    @BindView(R.id.address)
    MenuItemView addressMenuItem;

    @BindView(R.id.hb_membership)
    MenuItemView hbMembershipMenuItem;

    @BindView(R.id.help)
    MenuItemView helpMenuItem;

    @BindView(R.id.login_selection_view)
    LoginSelectionsView loginSelectionsView;

    @BindView(R.id.login_container_profile)
    View loginContainer;

    @BindView(R.id.refer)
    MenuItemView referralMenuItemView;

    @BindView(R.id.memberships)
    MenuItemView membershipsMenuItem;

    @BindView(R.id.dornemex_member)
    TextView hbMemberLabel;

    @BindView(R.id.hb_member_banner)
    HBMemberBanner hbMemberBanner;

    /**
     * Filled by setupTermsAgreement with text holding three clickable links.
     */
    @BindView(R.id.tv_tnc_agreement)
    TextView tvTCsAgreement;

    @BindView(R.id.your_reward)
    MenuItemView yourRewardsItem;

    /**
     * Shared by the balance, loyalty, membership-list and referral loaders; clearing it in
     * onDestroy unsubscribes them so late results no longer reach the views.
     */
    private SubscriptionList subscriptions = new SubscriptionList();
    /**
     * A process-wide SDK singleton, so the callback registered on it must be removed in
     * onDestroyView or it keeps pointing at this fragment.
     */
    private final LoginManager facebookLoginManager = LoginManager.getInstance();
    /**
     * Receives the forwarded activity results and dispatches them to the FacebookCallback
     * registered in initFacebookLogin.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final TrackManager trackManager = new TrackManager();
    /**
     * Last account delivered by showSumoBalance; it stays null until a balance has loaded, and
     * showDortedor checks for that.
     */
    private Account account;
    /**
     * Cache for emitReferralInfo; once set, later refreshes reuse it instead of calling the
     * network again, for the life of this fragment instance.
     */
    ReferralInfo referralInfo;
    /**
     * Optional; set only when the host implements the listener, and cleared in onDetach.
     */
    private ToolbarView.ToolBarBeepassListener beepassListener;
    /**
     * Written by onMembershipsLoaded and read by hasMemberOnlyProgram; null until the first load
     * succeeds.
     */
    private ArrayList<MembershipProgram> membershipPrograms;
    /**
     * Created in initFacebookLogin, so it exists only after onViewCreated has run.
     */
    private HBLoginManager loginManager;
    /**
     * Host activity cast in onAttach; loginSuccess calls it.
     */
    private OnLoginListener loginListener;

    /**
     * Written inside the loyalty stream before it branches, so showRewardsFallback can tell
     * "disabled" apart from "enabled but failed". It defaults to false.
     */
    private boolean loyaltyEnabled;
    /**
     * Both flags default to false, which keeps every membership view hidden until
     * onMembershipDataLoaded fills them.
     */
    private boolean isHbMember;
    private boolean hbMembershipActive;

    public static ProfileTabFragment newInstance() {
        return new ProfileTabFragment();
    }

    /**
     * The cast throws ClassCastException when the host does not implement OnLoginListener. The
     * toolbar listener is optional and checked with instanceof.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loginListener = (OnLoginListener) context;
        if (context instanceof ToolbarView.ToolBarBeepassListener) {
            beepassListener = (ToolbarView.ToolBarBeepassListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first; every later step here reads bound views.
        ButterKnife.bind(this, view);
        ToolbarView toolbarView = getToolbarView();
        // The toolbar is shared with other screens, so it is reset before this tab's title and
        // buttons are set. The pass button appears only when the scan-and-go setting is active for
        // the current country.
        toolbarView.reset();
        toolbarView.setToolbarTitle(R.string.tab_me, true);
        if (getSession().getScanAndGoSetting().isActive(getSession().getCurrentCountryCode())) {
            toolbarView.showBeepass();
            toolbarView.setToolbarBeepassListener(beepassListener);
        }
        toolbarView.show();
        setupTermsAgreement();
        setupLoginSelection();
        // Creates loginManager and registers the Facebook callback; this depends on the view being
        // bound, since the callbacks update the UI.
        initFacebookLogin();
    }

    @Override
    public void onDestroyView() {
        // Paired with the registerCallback in initFacebookLogin.
        facebookLoginManager.unregisterCallback(callbackManager);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results arrive as activity results, so they must be forwarded to
        // callbackManager or the FacebookCallback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Settings screen returned with result code 0: the user signed out
        if (requestCode == 1011 && resultCode == Activity.RESULT_CANCELED) {
            FragmentActivity activity = getActivity();
            if (activity != null && (activity instanceof MainActivity)) {
                ((MainActivity) activity).onLoggedOut();
            }
        }
    }

    /**
     * Runs on every return to the tab, so the screen follows login changes made on other screens.
     * Each call adds a new set of subscriptions.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshProfileView();
        loadReferralFeature();
        AnalyticsHandler.getInstance().trackScreenUserAccount();
        loadSumoBalance();
        loadLoyaltyPoints();
        loadMemberships();
        loadMembershipData();
    }

    private void setupLoginSelection() {
        loginSelectionsView.setOnClickSelectionListener(this);
    }

    /**
     * Passes this fragment as the LoginCallback, so every result of loginManager.login comes back
     * through the overrides below.
     */
    private void initFacebookLogin() {
        NetworkService networkService = ApplicationEx.getInstance().getNetworkService();

        loginManager = new HBLoginManager(getSession(), RemoteLogger.getInstance(), Repository.getInstance(),
                networkService.getUserService(), networkService.getCartService(), networkService.getHabitatService(),
                networkService.getLocalCartActor(), cartManager, networkService.getDortedorWrapper(), this, AnalyticsHandler.getInstance());

        facebookLoginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleFacebookLogin(loginResult);
                    }

                    public void handleFacebookLogin(LoginResult loginResult) {
                        // Login proceeds only when every permission in PERMISSION_FACEBOOK was
                        // granted in this attempt. Otherwise a popup explains the problem and no
                        // login request is made.
                        if (!loginResult.getRecentlyGrantedPermissions().containsAll(HBLoginManager.PERMISSION_FACEBOOK)) {
                            if (!isSafe()) return;
                            BottomPopUpUtils.showBottomPop(getActivity(), getString(R.string.missing_facebook_permissions));
                        } else {
                            // Sends the SDK access token string to the app's own login flow;
                            // success or failure is then reported through LoginCallback.
                            loginManager.login(new FacebookLoginProcessor(loginResult.getAccessToken().getToken()));
                            AnalyticsHandler.getInstance().trackFBAuthSuccessful();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled dialog only removes the loading dialog, with no message.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (!isSafe()) {
                            return;
                        }

                        // On an authorization failure, any current SDK token is logged out and the
                        // failure is tracked; the dialog below is shown for every kind of error.
                        if (e instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                facebookLoginManager.logOut();
                            }
                            AnalyticsHandler.getInstance().trackFBAuthFail(e.toString());
                        }
                        dismissLoadingDialog();
                        DialogUtils.showErrorDialog(getContext(), e.toString(), (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                });
    }

    /**
     * The tile is hidden first and stays hidden unless a user exists, the toggle is on and the
     * account loads.
     */
    private void loadSumoBalance() {
        sumoView.setVisibility(View.GONE);
        if (Session.getInstance().getUser() == null) {
            return;
        }
        // filter drops a false toggle, so a disabled feature emits nothing and neither success nor
        // error handler runs.
        Subscription subscription = SumoTogglesController.fetchSumoToggle()
                .filter(enabled -> enabled)
                .flatMap(enabled -> fetchSumoAccount(enabled))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(account -> showSumoBalance(account), e -> logSumoError(e));
        subscriptions.add(subscription);
    }


    /**
     * Requests the account in the session's current currency code.
     */
    private static Observable<Account> fetchSumoAccount(Boolean enabled) {
        return ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                .fetchAccountAsync(Session.getInstance().getCurrentCurrencyCode());
    }

    /**
     * Stores the account so showDortedor can report its balance to analytics.
     */
    private void showSumoBalance(Account account) {
        sumoView.setVisibility(View.VISIBLE);
        ProfileTabFragment.this.account = account;
        sumoAmountTextView.setText(Utils.formatPrice(account.getBalance()));
    }

    private static void logSumoError(Throwable e) {
        LogUtils.e(TAG, e);
    }

    /**
     * A disabled loyalty feature is turned into an error by fetchBeeCoinsIfEnabled, so both
     * "disabled" and "fetch failed" end in showRewardsFallback.
     */
    private void loadLoyaltyPoints() {
        Subscription subscription = Repository.getInstance().getLoyaltyServiceEnable(getSession().getCurrentCountryCode(), false)
                .flatMap(enabled -> fetchBeeCoinsIfEnabled(enabled))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(beeCoins -> showBeeCoins(beeCoins),
                        throwable -> showRewardsFallback(throwable));

        subscriptions.add(subscription);
    }

    /**
     * The flag is stored before branching, because showRewardsFallback reads it after the error
     * path.
     */
    private Observable<BeeCoins> fetchBeeCoinsIfEnabled(Boolean enabled) {
        loyaltyEnabled = enabled;
        if (enabled) {
            return fetchBeeCoinsData();
        }

        return Observable.error(new HBError("Loyalty is disable"));
    }

    /**
     * With 0 confirmed coins, the title text and icon selection are left as they were. Only a
     * positive count changes them.
     */
    private void showBeeCoins(BeeCoins coins) {
        pointsAmountTextView.setText(Utils.formatCoins(coins.getConfirmedCoins()));
        if (coins.getConfirmedCoins() > 0) {
            rewardsTitle.setText(R.string.go_to_rewards);
            rewardsIcon.setSelected(true);
        }

        rewardsView.setVisibility(View.VISIBLE);
    }

    /**
     * For a logged-in user with loyalty enabled whose coin fetch failed, the rewards tile stays
     * visible and yourRewardsItem is hidden. With loyalty disabled it is the reverse, and a
     * logged-out user gets neither.
     */
    private void showRewardsFallback(Throwable error) {
        rewardsView.setVisibility((getSession().isLoggedIn()
                && loyaltyEnabled) ? View.VISIBLE : View.GONE);

        yourRewardsItem.setVisibility((getSession().isLoggedIn()
                && !loyaltyEnabled) ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the same country's programs that loadMembershipData also requests; this result only
     * drives membershipsMenuItem.
     */
    private void loadMemberships() {
        String countryCode = Session.getInstance().getCurrentCountryCode();
        Subscription subscription = ApplicationEx.getInstance().getNetworkService()
                .getMembershipService().getMembershipProgramsOfCountry(countryCode)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(list -> onMembershipsLoaded(list), e -> logMembershipError(e));
        subscriptions.add(subscription);
    }

    /**
     * The item shows only when logged in and at least one program is both active and MEMBER_ONLY.
     */
    private void onMembershipsLoaded(List list) {
        this.membershipPrograms = (ArrayList<MembershipProgram>) list;
        membershipsMenuItem.setVisibility(Session.getInstance().isLoggedIn() && hasMemberOnlyProgram() ? View.VISIBLE : View.GONE);
    }

    private static void logMembershipError(Throwable e) {
        LogUtils.d(TAG, Log.getStackTraceString(e));
    }

    /**
     * Returns false before the first load, while the list is null, and returns true at the first
     * match.
     */
    private boolean hasMemberOnlyProgram() {
        if (this.membershipPrograms == null) {
            return false;
        }

        for (MembershipProgram membershipProgram : membershipPrograms) {
            if (membershipProgram.isActive() && membershipProgram.getProgramMode() == MembershipProgram.ProgramMode.MEMBER_ONLY) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the subscriptions added by the loaders.
        subscriptions.clear();
    }

    /**
     * Analytics is sent only once a balance has loaded, but the screen opens either way.
     */
    @OnClick(R.id.bee_pay_layout)
    void showDortedor() {
        if (account != null) {
            AnalyticsHandler.getInstance().trackDortedorClickAtProfileScreen(account.getBalance());
        }
        Intent intent = new Intent(getContext(), DortedorActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.cards)
    void showCreditCards() {
        startActivity(PaymentDeviceListActivity.createIntent(getContext()));
    }

    /**
     * Started from the host activity, so the result for request code 7001 goes to the activity's
     * onActivityResult, not this fragment's.
     */
    @OnClick(R.id.your_reward)
    void showYourRewards() {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("You");
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK,
                "Viewed YourRewards", propertyData);

        Intent intent = CouponListActivity.createIntent(getActivity());
        getActivity().startActivityForResult(intent, 7001);
    }

    @OnClick(R.id.refer)
    void showReferral() {
        startActivity(ReferralActivity.createIntent(getContext(), this.referralInfo));
    }

    @OnClick(R.id.settings)
    void onSettingClick() {
        // Started from the fragment so the result returns to onActivityResult, which checks this
        // same request code.
        startActivityForResult(SettingsActivity.newIntent(getContext()), 1011);
    }

    @OnClick(R.id.address)
    void onAddAddressClick() {
        startActivity(AddressListActivity.newIntent(getContext()));
    }

    @OnClick(R.id.help)
    void onHelpClick() {
        startActivity(HelpCenterActivity.createIntent(getContext()));
    }

    @OnClick(R.id.memberships)
    void onMembershipsClick() {
        startActivity(new Intent(getActivity(), MembershipActivity.class));
    }

    /**
     * The isSafe guard skips all work when the fragment cannot safely use its views.
     */
    private void refreshProfileView() {
        if (!isSafe()) {
            return;
        }

        boolean isUserLogged = getSession().isLoggedIn();

        headerLayout.setVisibility(isUserLogged ? View.VISIBLE : View.GONE);
        cardsMenuItem.setVisibility(isUserLogged ? View.VISIBLE : View.GONE);
        addressMenuItem.setVisibility(isUserLogged ? View.VISIBLE : View.GONE);
        // Help is the only menu item shown regardless of login state.
        helpMenuItem.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(isUserLogged ? View.GONE : View.VISIBLE);

        // Uses the membership flags from the last completed load; on a fresh fragment, both are
        // false.
        updateHbMembershipViews();

        UserDetails user = Session.getInstance().getUser();
        if (user != null) {
            // Name choice: given name G and surname S give "G S". Only one of them gives that one.
            // Neither gives user.getName().
            boolean hasGivenName = !TextUtils.isEmpty(user.getGivenName());
            boolean hasSurname = !TextUtils.isEmpty(user.getSurname());
            if (!hasGivenName && !hasSurname) {
                nameTextView.setText(user.getName());
                return;
            }
            if (hasGivenName && hasSurname) {
                String name = user.getGivenName() + " " + user.getSurname();
                nameTextView.setText(name);
                return;
            }
            if (hasGivenName) {
                nameTextView.setText(user.getGivenName());
                return;
            }
            nameTextView.setText(user.getSurname());
        }
    }

    /**
     * A logged-out user gets the item hidden without any request.
     */
    private void loadReferralFeature() {
        if(getSession().isLoggedIn()) {
            Subscription typeSubscription = Repository.getInstance().fetchFeatureToggleByKey(FeatureToggleKey.REFERRAL, getSession().getCurrentCountryCode(), false)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(enabled -> showReferralItem(enabled), error -> logReferralError(error));

            subscriptions.add(typeSubscription);
        } else {
            referralMenuItemView.setVisibility(View.GONE);
        }
    }

    /**
     * When enabled, the item is shown at once, and its label is updated later by
     * fetchReferralInfo.
     */
    private void showReferralItem(Boolean enabled) {
        if(enabled) {
            referralMenuItemView.setVisibility(View.VISIBLE);
            fetchReferralInfo();
        } else {
            referralMenuItemView.setVisibility(View.GONE);
        }
    }

    private static void logReferralError(Throwable error) {
        LogUtils.d(TAG, error.getMessage());
    }

    /**
     * Wraps the callback-based emitReferralInfo in an Observable. subscribeOn(mainThread) makes
     * emitReferralInfo itself run on the main thread.
     */
    private void fetchReferralInfo() {
        Subscription subscription = Observable.create(subscriber -> emitReferralInfo((Subscriber) subscriber))
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG, e == null ? "null" : e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                applyReferralInfo((ReferralInfo)o);
            }

            // Caches the info for later refreshes and for showReferral, then formats the label
            // with the referrer amount.
            private void applyReferralInfo(ReferralInfo referralInfo) {
                ProfileTabFragment.this.referralInfo = referralInfo;
                referralMenuItemView.setLabelText(getString(R.string.give_get, referralInfo.getReferrerAmount()));
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * A cache hit emits synchronously and completes. A miss bridges the network Callback into the
     * subscriber, so an HBError becomes onError.
     */
    private void emitReferralInfo(Subscriber subscriber) {
        if(this.referralInfo != null) {
            LogUtils.d(TAG, "Returning cached referralInfo");
            subscriber.onNext(this.referralInfo);
            subscriber.onCompleted();
            return;
        }

        String countryCode = Session.getInstance().getCurrentCountryCode();

        ApplicationEx.getInstance().getNetworkService().getUserService()
                .getReferralInfo(countryCode, new Callback<ReferralInfo>() {
                    @Override
                    public void onSuccess(ReferralInfo referralInfo) {
                        subscriber.onNext(referralInfo);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error);
                    }
                });
    }

    /**
     * Started from the host activity with REQUEST_LOYALTY, so the result is handled there.
     */
    @OnClick(R.id.rewards_layout)
    void enterLoyalty() {
        Intent loyaltyActivityIntent = LoyaltyActivity.createIntent(getActivity(),
                LoyaltyActivity.LoyaltyPage.REWARDS_MARKET);
        getActivity().startActivityForResult(loyaltyActivityIntent, LoyaltyActivity.REQUEST_LOYALTY);
    }

    /**
     * Without a loyalty user id in the session, user data is fetched first, and the coin request
     * then reads the id from the session again rather than from the response.
     */
    private Observable<BeeCoins> fetchBeeCoinsData() {
        NetworkService networkService = ApplicationEx.getInstance().getNetworkService();

        if (TextUtils.isEmpty(getSession().getLoyaltyUserId())) {
            return networkService.getUserService().getUserDataObs(getSession().getAccessToken()).flatMap(response -> fetchBeeCoinsForUser(response));
        }

        return Repository.getInstance().fetchBeeCoinsData(getSession().getLoyaltyUserId(), getSession().getCurrentCountryCode());
    }

    /**
     * When the id is still empty for a user who has orders, a remote error is logged, and the coin
     * request is still made with the empty id.
     */
    private Observable<BeeCoins> fetchBeeCoinsForUser(UserResponse response) {
        if (TextUtils.isEmpty(getSession().getLoyaltyUserId()) && getSession().getUser() != null && getSession().getUser().hasOrders()) {
            RemoteLogger.getInstance().logError("caught_exception", "LoyaltyUserId is NULL");
        }

        return Repository.getInstance().fetchBeeCoinsData(getSession().getLoyaltyUserId(), getSession().getCurrentCountryCode());
    }

    /**
     * The three requests are zipped. Each onErrorReturn turns a failure into null, so one failing
     * source does not fail the zip, and the combiner runs once all three have emitted.
     */
    private void loadMembershipData() {
        NetworkService networkService = ApplicationEx.getInstance().getNetworkService();

        Observable.zip(networkService.getUserService().getUserDataObs(getSession().getAccessToken())
                .onErrorReturn(e -> userResponseFallback(e)),
                networkService.getMembershipService().getMembershipProgramsOfCountry(getSession().getCurrentCountryCode())
                        .onErrorReturn(e -> membershipProgramsFallback(e)),
                networkService.getMembershipService().getUserMemberships(getSession().getCurrentCountryCode())
                        .onErrorReturn(e -> membershipsFallback(e)),
                (userResponse, membershipPrograms, userMemberships) -> combineMembershipData(userResponse, membershipPrograms, userMemberships))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(pair -> onMembershipDataLoaded(pair), e -> logLoadError(e));
    }

    /**
     * A null response or user counts as a non-member. Both lists, null included, are stored in the
     * MembershipManager singleton, which showHBMembership reads.
     */
    private static Pair<Boolean, List<MembershipProgram>> combineMembershipData(UserResponse userResponse, List<MembershipProgram> localMembershipPrograms, List<Membership> userMemberships) {
        boolean isHbMember = userResponse != null && userResponse.getUser() != null
                && userResponse.getUser().isDornemexMember();

        MembershipManager.getInstance().setMembershipProgramList(localMembershipPrograms);
        MembershipManager.getInstance().setMembershipList(userMemberships);

        return new Pair<>(isHbMember, localMembershipPrograms);
    }

    /**
     * hbMembershipActive changes only when an HB program is found, and otherwise keeps its
     * previous value.
     */
    private void onMembershipDataLoaded(Pair data) {
        isHbMember = (boolean) data.first;
        MembershipProgram hbMembership = MembershipManager.getInstance()
                .getHBMembershipProgram((List<MembershipProgram>) data.second);
        if (hbMembership != null) {
            hbMembershipActive = hbMembership.isActive();
        }
        updateHbMembershipViews();
    }

    private static void logLoadError(Throwable e) {
        LogUtils.e(TAG, e);
    }

    /**
     * A banner tap is always tracked as the non-member banner. A menu tap is tracked as member or
     * non-member according to isHbMember. Both open onboarding with the lists last stored in
     * MembershipManager.
     */
    @OnClick({R.id.hb_membership, R.id.hb_member_banner})
    void showHBMembership(View v) {
        if (v.getId() == R.id.hb_member_banner) {
            AnalyticsHandler.getInstance().trackYouNonMemberBanner();
        } else if(isHbMember) {
            AnalyticsHandler.getInstance().trackYouMembership();
        } else {
            AnalyticsHandler.getInstance().trackYouNonMemberMembership();
        }

        MembershipManager manager = MembershipManager.getInstance();
        Intent intent = OnboardingActivity.createIntent(getContext(), manager.getMembershipProgramList(),
                manager.getMembershipList());
        startActivity(intent);
    }

    /**
     * Logged out, or program inactive, hides all three views. An active program with a non-member
     * shows the banner and the menu item. A member sees the label and the menu item but not the
     * banner.
     */
    private void updateHbMembershipViews() {
        boolean isLoggedIn = getSession().isLoggedIn();
        if (!isLoggedIn) {
            hbMemberBanner.setVisibility(View.GONE);
            hbMemberLabel.setVisibility(View.GONE);
            hbMembershipMenuItem.setVisibility(View.GONE);
        } else if (!hbMembershipActive) {
            hbMemberBanner.setVisibility(View.GONE);
            hbMemberLabel.setVisibility(View.GONE);
            hbMembershipMenuItem.setVisibility(View.GONE);
        } else if (!isHbMember) {
            hbMemberBanner.setBannerView(isLoggedIn, isHbMember);
            hbMemberBanner.setVisibility(View.VISIBLE);
            hbMemberLabel.setVisibility(View.GONE);
            hbMembershipMenuItem.setVisibility(View.VISIBLE);
        } else {
            hbMemberBanner.setBannerView(isLoggedIn, isHbMember);
            hbMemberBanner.setVisibility(View.GONE);
            hbMemberLabel.setVisibility(View.VISIBLE);
            hbMembershipMenuItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    /**
     * Broadcasts the logged-in event before telling the host, so listeners see it first.
     */
    @Override
    public void loginSuccess() {
        LogUtils.i(TAG, "Logged in successfully");
        BroadcastHandler.sendLoggedInEvent();
        loginListener.onLoginSuccess();
    }

    /**
     * Login needs phone verification, so the verification screen opens for the given country code.
     */
    @Override
    public void phoneVerificationError(@NonNull String countryCode) {
        startActivity(PhoneVerificationActivity.createIntent(getContext(), countryCode, true, "Login Page"));
    }

    /**
     * Only logs and broadcasts; this fragment shows no message for a bad password.
     */
    @Override
    public void accountPasswordError(@NonNull Throwable error) {
        LogUtils.e(TAG, "Login error - Invalid username/Password.", error);
        BroadcastHandler.sendLoginErrorEvent();
    }

    /**
     * The three values go in order into the three extra arguments of startLoginActivity.
     */
    @Override
    public void userExistError(@NonNull String userEmail, String givenName, String municipality) {
        startLoginActivity(userEmail, givenName, municipality);
    }

    /**
     * Casts to HBError and parses its raw message as a LoginErrorMsg JSON; if parsing yields null,
     * an empty message is shown.
     */
    @Override
    public void missFieldError(Throwable error) {
        if (!isSafe()) {
            return;
        }
        HBError hbError = (HBError) error;
        LoginErrorMsg loginErrorMsg = JsonUtils.getInstance().fromJson(hbError.getRawMessage(), LoginErrorMsg.class);
        BottomPopUpUtils.showErrorBottomPop(getActivity(), loginErrorMsg == null ? "" : loginErrorMsg.getTranslatedMessage());
    }

    /**
     * Logged even when the fragment cannot show UI; the dialog and broadcast follow only when
     * isSafe passes.
     */
    @Override
    public void networkDefaultError(@NonNull Throwable throwable) {
        LogUtils.e(TAG, "an error occurred", throwable);
        if (!isSafe()) {
            return;
        }
        DialogUtils.showNetworkErrorDialog(getContext(), throwable);
        BroadcastHandler.sendLoginErrorEvent();
    }

    /**
     * The SDK session is logged out before each attempt, so login always starts with no current
     * token; the result returns through onActivityResult.
     */
    @Override
    public void onFbLoginClick() {

        AnalyticsHandler analyticsHandler = AnalyticsHandler.getInstance();
        analyticsHandler.trackLoginAction(2, "Continue with Facebook",
                getSession().getCurrentServiceType(), getSession().getCurrentCountryCode());
        getSession().setLoginType("FB");

        analyticsHandler.trackSignupPage("FB");

        facebookLoginManager.logOut();
        facebookLoginManager.logInWithReadPermissions(ProfileTabFragment.this, HBLoginManager.PERMISSION_FACEBOOK);
    }

    @Override
    public void onSignUpClick() {
        AnalyticsHandler.getInstance().trackLoginAction(2,
                "Sign Up", getSession().getCurrentServiceType(), getSession().getCurrentCountryCode());
        startActivity(SignUpActivity.createIntent(getContext(), 2));
    }

    /**
     * Plain login passes the OPTION_NONE marker with no social values.
     */
    @Override
    public void onLoginClick() {
        startLoginActivity("OPTION_NONE", null, null);
    }

    private void startLoginActivity(String socialOption, String socialUserEmail, String socialToken) {
        AnalyticsHandler.getInstance().trackLoginAction(2,
                "Login", getSession().getCurrentServiceType(), getSession().getCurrentCountryCode());
        startActivity(LoginActivity.createIntent(getContext(), socialOption, socialUserEmail, socialToken));
    }

    /**
     * The remote log is written before the isSafe check, so it is recorded even when no dialog can
     * be shown.
     */
    @Override
    public void createCreateTokenError(@NonNull CreateCartTokenFailureError error) {
        String errorStr = error.toString();
        RemoteLogger.getInstance().logError("caught_exception", errorStr);
        if (!isSafe()) {
            return;
        }
        DialogUtils.showErrorDialog(getActivity(), R.string.something_went_wrong_and_contact_us);
    }

    /**
     * The bold typeface comes from a throwaway TextView styled with the text appearance. The
     * agreement string must contain both link texts, or indexOf returns -1 and setSpan throws.
     */
    private void setupTermsAgreement() {
        TextView textView = new TextView(getContext());
        TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_App_SemiBold_Bold);
        Typeface boldTypeface = textView.getTypeface();
        String termsAgreementStr = getString(R.string.bp_social_login_tc_agreement);
        String tncStr = getString(R.string.terms_of_use);
        String privacyStr = getString(R.string.privacy_policy);

        // The format takes terms, privacy and terms again. With texts T and P, a pattern like
        // "%1$s, %2$s and %3$s" becomes "T, P and T".
        String striped = String.format(termsAgreementStr, tncStr, privacyStr, tncStr);
        SpannableString clickableSpan = new SpannableString(striped);

        // Overriding updateDrawState replaces the default link styling, so the link keeps the text
        // color without an underline and is drawn bold.
        ClickableSpan termClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = WebActivity.createIntent(getContext(), getString(R.string.terms_of_use),
                        "/mobile-terms-of-use", getSession().getCurrentCountryCode());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setTypeface(boldTypeface);
            }
        };

        // Attached to the second occurrence of the terms text and opens its terms screen in
        // view-only mode.
        ClickableSpan sumoTCSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = SumoTermsAndConditionsActivity.createIntentForViewingOnly(getContext());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setTypeface(boldTypeface);
            }
        };

        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = WebActivity.createIntent(getContext(), getString(R.string.privacy_policy),
                        "/mobile-privacy-policy", getSession().getCurrentCountryCode());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setTypeface(boldTypeface);
            }
        };

        // The first occurrence of the terms text gets the general terms link.
        int tncIndex = striped.indexOf(tncStr);
        int tncLength = tncStr.length();
        clickableSpan.setSpan(termClickSpan, tncIndex, tncIndex + tncLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The terms string appears twice; the second occurrence links to the Sumo terms
        int startIndex = striped.indexOf(tncStr, tncIndex  + tncLength);
        clickableSpan.setSpan(sumoTCSpan, startIndex, startIndex + tncLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyIndex = striped.indexOf(privacyStr);
        int privacyLength = privacyStr.length();
        // The privacy text is looked up from the start of the whole string.
        clickableSpan.setSpan(privacyClickSpan, privacyIndex, privacyIndex + privacyLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView ignores taps on the spans.
        tvTCsAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvTCsAgreement.setText(clickableSpan);
    }

    @Override
    public void onDetach() {
        // Drops the toolbar listener reference set in onAttach.
        super.onDetach();
        beepassListener = null;
    }

    /**
     * The host activity must implement this, as the cast in onAttach requires; it is called after
     * a successful login.
     */
    public interface OnLoginListener {
        void onLoginSuccess();
    }

    /**
     * These fallbacks turn a failed source into null so the zip in loadMembershipData still emits;
     * combineMembershipData reads a null user response as non-member.
     */
    private static List<Membership> membershipsFallback(Throwable e) {
        return null;
    }

    private static List<MembershipProgram> membershipProgramsFallback(Throwable e) {
        return null;
    }

    private static UserResponse userResponseFallback(Throwable e) {
        return null;
    }

}
