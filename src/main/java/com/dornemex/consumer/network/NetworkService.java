/*
 * Adapts the shared network base class to the consumer app by fixing the connection settings,
 * session and request headers, and setting up the Firebase client. It hooks push-topic
 * subscription, analytics and forced logout into the base login and messaging callbacks. Most of
 * the class is getters that build each domain service on first call with this object and the
 * session, then keep it in a field. Getters call one another for dependencies, so asking for the
 * cart service may also create the firebase, auth and user services. Cart fee calculation is
 * offered as an observable around a callback request sent through the base session request path.
 */
package com.dornemex.consumer.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.firebase.client.ChildEventListener;
import com.firebase.client.Config;
import com.firebase.client.Firebase;
import com.firebase.client.Logger;
import com.firebase.client.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.notification.InstanceIdManager;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.session.UserPreferenceImpl;
import com.dornemex.core.config.ConnectionConfig;
import com.dornemex.core.config.ConnectionDetail;
import com.dornemex.core.config.ConnectionType;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.PaymentType;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.event.Event;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.actor.CartActor;
import com.dornemex.core.network.actor.CartActorImpl;
import com.dornemex.core.network.actor.CartActorLocalCacheImpl;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.CartCalculateRequest;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.service.AddressService;
import com.dornemex.core.service.AddressServiceImpl;
import com.dornemex.core.service.AuthService;
import com.dornemex.core.service.DortedorAccountProvisioningService;
import com.dornemex.core.service.DortedorCheckoutService;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.BrandServiceImpl;
import com.dornemex.core.service.CacheService;
import com.dornemex.core.service.CacheServiceImpl;
import com.dornemex.core.service.CartService;
import com.dornemex.core.service.CartServiceImpl;
import com.dornemex.core.service.CategoryService;
import com.dornemex.core.service.CategoryServiceImpl;
import com.dornemex.core.service.CountryService;
import com.dornemex.core.service.CountryServiceImpl;
import com.dornemex.core.service.DealService;
import com.dornemex.core.service.DealServiceImpl;
import com.dornemex.core.service.DepartmentService;
import com.dornemex.core.service.DepartmentServiceImpl;
import com.dornemex.core.service.DiningVoucherService;
import com.dornemex.core.service.DiningVoucherServiceImpl;
import com.dornemex.core.service.FirebaseAuthServiceImpl;
import com.dornemex.core.service.FirebaseService;
import com.dornemex.core.service.FirebaseServiceImpl;
import com.dornemex.core.service.MembershipService;
import com.dornemex.core.service.MembershipServiceImpl;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.service.MultipleGatewayServiceImpl;
import com.dornemex.core.service.OrderHistoryService;
import com.dornemex.core.service.OrderHistoryServiceImpl;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.service.OrderServiceImpl;
import com.dornemex.core.service.PaymentDeviceService;
import com.dornemex.core.service.PaymentDeviceServiceImpl;
import com.dornemex.core.service.ProductService;
import com.dornemex.core.service.ProductServiceImpl;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.service.StoreServiceImpl;
import com.dornemex.core.service.SumoCashbackService;
import com.dornemex.core.service.TagService;
import com.dornemex.core.service.TagServiceImpl;
import com.dornemex.core.service.TimeSlotService;
import com.dornemex.core.service.TimeSlotServiceImpl;
import com.dornemex.core.service.VerificationService;
import com.dornemex.core.service.VerificationServiceImpl;
import com.dornemex.core.service.ZendeskService;
import com.dornemex.core.service.ZendeskServiceImpl;
import com.dornemex.core.service.ZoneService;
import com.dornemex.core.service.ZoneServiceImpl;
import com.dornemex.core.service.loyalty.LoyaltyUserService;
import com.dornemex.core.service.loyalty.LoyaltyUserServiceImpl;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.FirebaseUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.Utils;
import com.dornemex.habitat.service.HabitatService;
import com.dornemex.habitat.service.HabitatServiceImpl;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

public class NetworkService extends NetworkServiceBase {
    public static final String TAG = "NetworkService";

    /**
     * Each service field starts null and is assigned by its getter on the first call. Nothing here
     * resets it, so one instance is reused for the life of this object.
     */
    private DistanceMatrixService distanceMatrixService;
    private MapService mapService;
    private AuthService authService;

    private SumoCashbackService sumoCashbackService;

    private BrandService brandService;
    private DiningVoucherService diningVoucherService;
    private CategoryService categoryService;
    private AddressService addressService;
    private PaymentDeviceService paymentDeviceService;
    private ProductService productService;
    private StoreService storeService;
    private CartService cartService;
    private TimeSlotService timeSlotService;
    private CartActor remoteCartActor;
    private CartActor localCartActor;
    private OrderService orderService;
    private OrderHistoryService orderHistoryService;
    private CountryService countryService;
    private DepartmentService departmentService;
    private LoyaltyUserService loyaltyUserService;
    private MembershipService membershipService;
    private VerificationService verificationService;
    private ZendeskService zendeskService;
    private DealService dealService;
    private HabitatService habitatService;

    private CacheService cacheService;

    public NetworkService(Context context) {
        super(context);
    }

    public NetworkService(Context context, BaseSession baseSession) {
        super(context, baseSession);
    }

    /**
     * Passes null as the session to the base constructor and hands both flags through unchanged.
     */
    public NetworkService(Context context, boolean withDorneMexFirebaseAuth, boolean withParseServer) {
        super(context,null,withDorneMexFirebaseAuth,withParseServer);
    }

    @Override
    public void updateParseInstallationData() {
        // The base update runs first; then this app's messaging tokens are sent and the analytics
        // user attributes refreshed.
        super.updateParseInstallationData();
        InstanceIdManager.sendTokens(getContext());
        AnalyticsHandler.getInstance().updateUserAttributes();
    }

    @Override
    public void processFirebaseAuth(String jwtToken) {
    }

    @Override
    public void resetFirebaseAuth(String jwtToken) {
    }

    @Override
    public void onLoginError() {
    }

    @Override
    public void registerParseChannel(String userEmail) {
        // The base registration runs even for an empty email; only the topic subscription is
        // skipped in that case.
        super.registerParseChannel(userEmail);

        if (TextUtils.isEmpty(userEmail)) {
            return;
        }
        String channelInfo = getPushNotificationsChannel(userEmail);
        // The topic name is derived from the email by getPushNotificationsChannel, so subscribe
        // and unsubscribe reach the same topic for the same email.
        FirebaseMessaging.getInstance().subscribeToTopic(channelInfo);
    }

    @Override
    public void unSubscribeAllParseChannels(String userEmail) {
        // Mirrors registerParseChannel: the base unsubscription runs first, then the topic for a
        // non-empty email is dropped.
        super.unSubscribeAllParseChannels(userEmail);

        if (TextUtils.isEmpty(userEmail)) {
            return;
        }
        String channelInfo = getPushNotificationsChannel(userEmail);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(channelInfo);
    }

    @Override
    public void doFirebaseAuthentication() {
    }

    @Override
    public void initFireBase() {
        Config config = Firebase.getDefaultConfig();
        // Routes the Firebase client's log messages to verbose app logging, with DEBUG reported as
        // the client's log level.
        config.setLogger(new Logger() {
            @Override
            public void onLogMessage(Level level, String tag, String message, long msTimestamp) {
                // Only the tag and message are logged; the level and timestamp are dropped.
                LogUtils.v(TAG, "message: " + tag + " message2: " + message);
            }

            @Override
            public Level getLogLevel() {
                return Level.DEBUG;
            }
        });
        // Turns on the client's local persistence.
        config.setPersistenceEnabled(true);
        // The database is not on a *.firebaseio.com host, for which the client wants its
        // authentication server set before it will unauth.
        config.setAuthenticationServer(connectionDetail.getFirebaseEndpoint());
        // The configuration becomes the default before the Firebase reference below is created, so
        // that reference is built with it.
        Firebase.setDefaultConfig(config);
        Firebase.setAndroidContext(this.context);
        // Points at the same endpoint that was set as the authentication server.
        firebase = new Firebase(connectionDetail.getFirebaseEndpoint());
    }

    @NonNull
    @Override
    public ConnectionDetail getConnectionDetail() {
        ConnectionDetail connectionDetail =
                ConnectionConfig.createConnectionDetail(ConnectionType.fromTitle("production"));
        connectionDetail.setAppType("consumer");

        return connectionDetail;
    }

    @NonNull
    @Override
    public BaseSession getSession() {
        // The app-wide Session singleton is the session handed to every service built here.
        return Session.getInstance();
    }

    @Override
    public HashMap<String,String> getExtraHeaders(){
        // Starts from the base headers; put replaces any base value that has the same name.
        HashMap<String, String> params = super.getExtraHeaders();
        // The User-Agent keeps the platform's http.agent value and appends this client's
        // identifier, the same identifier sent as clientType.
        params.put("User-Agent", System.getProperty("http.agent") + " grocerapp-android-consumer/v3.5.0.1/3050001");
        // Read from the default locale on each call, so a language change on the device shows up
        // in the next request.
        params.put("Accept-Language", Utils.toLanguageTag(Locale.getDefault()));
        params.put("clientType", "grocerapp-android-consumer/v3.5.0.1/3050001");
        return params;
    }

    /**
     * Attaches listeners to the customer cart node for the given cart id. Either listener may be
     * null and is then skipped. This method only adds listeners, so removing them is up to the
     * caller.
     */
    public void getCartData(String cartId,ValueEventListener valueEventListener, ChildEventListener childEventListener) {
        Firebase customerCartRef = getFirebase().child(FirebaseUtils.getCustomerCartUrl(cartId));
        if (valueEventListener != null) {
            customerCartRef.addValueEventListener(valueEventListener);
        }

        if (childEventListener != null) {
            customerCartRef.addChildEventListener(childEventListener);
        }
    }

    public BrandService getBrandService() {
        // Like each getter below, creates the service on first call with this object and the
        // session, then returns that same instance afterwards.
        if (brandService == null) {
            brandService = new BrandServiceImpl(this, getSession());
        }

        return brandService;
    }

    public DiningVoucherService getDiningVoucherService() {
        if (diningVoucherService == null) {
            diningVoucherService = new DiningVoucherServiceImpl(this, getSession());
        }

        return diningVoucherService;
    }

    public CategoryService getCategoryService() {
        if (categoryService == null) {
            categoryService = new CategoryServiceImpl(this, getSession());
        }

        return categoryService;
    }

    public AddressService getAddressService() {
        if (addressService == null) {
            addressService = new AddressServiceImpl(this, getSession());
        }

        return addressService;
    }

    public PaymentDeviceService getPaymentDeviceService() {
        if (paymentDeviceService == null) {
            paymentDeviceService = new PaymentDeviceServiceImpl(this, getSession());
        }

        return paymentDeviceService;
    }

    public ProductService getProductService() {
        if (productService == null) {
            productService = new ProductServiceImpl(this, getSession());
        }

        return productService;
    }

    public StoreService getStoreService() {
        if (storeService == null) {
            storeService = new StoreServiceImpl(this, getSession());
        }

        return storeService;
    }

    public CartService getCartService() {
        if (cartService == null) {
            // Needs the firebase, user and auth services, which are created here too if they do
            // not exist yet.
            cartService = new CartServiceImpl(this, getSession(), getFirebaseService(), getUserService(), getAuthService());
        }

        return cartService;
    }

    public FirebaseService getFirebaseService() {
        if (firebaseService == null) {
            // Uses the inherited session field and the reference from getFirebase(); the auth
            // service is created first if needed.
            firebaseService = new FirebaseServiceImpl(this, session, getFirebase(), getAuthService());
        }

        return firebaseService;
    }

    private FirebaseService firebaseService;
    private TagService tagService;
    private MultipleGatewayService multipleGatewayService;

    public AuthService getAuthService() {
        if (authService == null) {
            // Built on the user service, so the first call may create that as well.
            authService = new FirebaseAuthServiceImpl(this, session, getUserService());
        }

        return authService;
    }

    public DistanceMatrixService getDistanceMatrixService() {
        if (distanceMatrixService == null) {
            // The web-service Maps key comes from the app's string resources; the map service uses
            // the same key.
            distanceMatrixService = new DistanceMatrixService(getContext().getString(R.string.google_maps_api_key_webservice));
        }

        return distanceMatrixService;
    }

    public CartActor getRemoteCartActor() {
        if (remoteCartActor == null) {
            // Getting the cart service may create the firebase, auth and user services; the later
            // user and firebase getters then return those instances.
            remoteCartActor = new CartActorImpl(getCartService(), getSession(), getUserService(), getFirebaseService());
        }

        return remoteCartActor;
    }

    public CartActor getLocalCartActor() {
        if (localCartActor == null) {
            // Locally cached carts go to their own preferences file, apart from other user
            // preferences; this actor takes no network service.
            final UserPreferenceImpl cartUserPref = new UserPreferenceImpl(context, "preferences_carts");
            localCartActor = new CartActorLocalCacheImpl(cartUserPref, getSession());
        }

        return localCartActor;
    }

    public TimeSlotService getTimeSlotService() {
        if (timeSlotService == null) {
            // Creates the cart, zone and address services as needed before building itself.
            timeSlotService = new TimeSlotServiceImpl(this, getSession(), getCartService(), getZoneService(), getAddressService());
        }

        return timeSlotService;
    }

    private ZoneService zoneService;
    public ZoneService getZoneService() {
        if (zoneService == null) {
            zoneService = new ZoneServiceImpl(this, getSession());
        }

        return zoneService;
    }

    public OrderService getOrderService() {
        if (orderService == null) {
            orderService = new OrderServiceImpl(this, getSession());
        }

        return orderService;
    }

    public OrderHistoryService getOrderHistoryService() {
        if (orderHistoryService == null) {
            // Receives the same order service instance that getOrderService returns.
            orderHistoryService = new OrderHistoryServiceImpl(this, getSession(), getOrderService());
        }

        return orderHistoryService;
    }

    public CountryService getCountryService() {
        if (countryService == null) {
            countryService = new CountryServiceImpl(this, getSession());
        }

        return countryService;
    }

    public DepartmentService getDepartmentService() {
        if (departmentService == null) {
            departmentService = new DepartmentServiceImpl(this, getSession());
        }

        return departmentService;
    }

    private DortedorWrapper dortedorWrapper;

    private DortedorCheckoutService dortedorCheckoutService;
    private DortedorAccountProvisioningService dortedorAccountProvisioningService;
    public TagService getTagService() {
        if (tagService == null) {
            tagService = new TagServiceImpl(this,getSession());
        }
        return tagService;
    }

    public VerificationService getVerificationService() {
        if (verificationService == null) {
            verificationService = new VerificationServiceImpl(this, getSession());
        }

        return verificationService;
    }

    @Override
    public void handleInvalidToken() {
        // Posted on the default event bus; whichever subscriber listens for ForceLogoutEvent
        // carries out the logout.
        EventBus.getDefault().post(new Event.ForceLogoutEvent());
    }

    @Override
    public void onLoggedIn(final LoginResponse loginResponse) {
        // Base login handling runs first, then analytics records the logged-in user.
        super.onLoggedIn(loginResponse);
        AnalyticsHandler.getInstance().trackLogin(loginResponse.getUser());
    }

    @Override
    public void onLoggedOut(String countryCode) {
        // Only records the logout in analytics; the base implementation is not called here.
        AnalyticsHandler.getInstance().trackLogout();
    }

    /**
     * Tagging lets queued requests be cancelled as a group with the request queue's
     * cancelAll(tag). Null or empty tags fall back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getVolleyRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Same as passing TAG explicitly.
        addToRequestQueue(req, TAG);
    }


    public MultipleGatewayService getMultipleGatewayService() {
        if (multipleGatewayService == null) {
            multipleGatewayService = new MultipleGatewayServiceImpl(this,getSession());
        }

        return multipleGatewayService;
    }

    public DortedorCheckoutService getDortedorCheckoutService() {
        if (this.dortedorCheckoutService == null) {
            this.dortedorCheckoutService = new DortedorCheckoutService(this, getSession());
        }

        return this.dortedorCheckoutService;
    }

    public DortedorWrapper getDortedorWrapper() {
        if (this.dortedorWrapper == null) {
            // Needs the context and the account provisioning service, which is created on demand.
            this.dortedorWrapper = new DortedorWrapper(context, false, getDortedorAccountProvisioningService());
        }

        return this.dortedorWrapper;
    }

    public DortedorAccountProvisioningService getDortedorAccountProvisioningService() {
        if (this.dortedorAccountProvisioningService == null) {
            this.dortedorAccountProvisioningService = new DortedorAccountProvisioningService(this, getSession());
        }

        return this.dortedorAccountProvisioningService;
    }

    public SumoCashbackService getSumoCashbackService() {
        if (sumoCashbackService == null) {
            sumoCashbackService = new SumoCashbackService(this, getSession());
        }

        return sumoCashbackService;
    }

    public LoyaltyUserService getLoyaltyUserService() {
        if (loyaltyUserService == null) {
            loyaltyUserService = new LoyaltyUserServiceImpl(this, getSession());
        }

        return loyaltyUserService;
    }

    public MembershipService getMembershipService() {
        if (membershipService == null) {
            membershipService = new MembershipServiceImpl(this, getSession());
        }

        return membershipService;
    }

    public HabitatService getHabitatService() {
        if(habitatService == null) {
            habitatService = new HabitatServiceImpl(this, getSession());
        }
        return habitatService;
    }

    public MapService getMapService() {
        if (mapService == null) {
            // Built with the same string-resource key as the distance matrix service.
            mapService = new MapServiceImpl(getContext().getString(R.string.google_maps_api_key_webservice));
        }

        return mapService;
    }

    public ZendeskService getZendeskService() {
        if (zendeskService == null) {
            zendeskService = new ZendeskServiceImpl(this, getSession());
        }

        return zendeskService;
    }

    public CacheService getCacheService() {
        if (cacheService == null) {
            cacheService = new CacheServiceImpl(this, getSession());
        }
        return cacheService;
    }

    @NonNull
    public DealService getDealService() {
        if (dealService == null) {
            // Passes a method reference rather than a result. Each time the deal service invokes
            // it, a new toggle request is built with the country code current at that moment.
            dealService = new DealServiceImpl(this, getSession(), this::fetchDealsFeatureToggle);
        }

        return dealService;
    }


    private Observable fetchDealsFeatureToggle() {
        // Asks the repository for the DEALS toggle in the session's current country.
        return Repository.getInstance().fetchFeatureToggleByKey(FeatureToggleKey.DEALS, session.getCurrentCountryCode(), false);
    }

    public Observable<CartCalculateResponse> calculateCartObs(String cartToken) {
        // DORNEMEX_WEB is the default payment type for fee calculation.
        return calculateCartObs(PaymentType.DORNEMEX_WEB, cartToken);
    }

    /**
     * Allow to calculate fees with different payment type
     */
    public Observable<CartCalculateResponse> calculateCartObs(PaymentType paymentType, String cartToken) {
        // Nothing is sent until subscription, and each subscription sends its own request.
        return Observable.create(new Observable.OnSubscribe<CartCalculateResponse>() {
            @Override
            public void call(Subscriber<? super CartCalculateResponse> subscriber) {
                sendCalculateRequest(subscriber);
            }

            public void sendCalculateRequest(Subscriber<? super CartCalculateResponse> subscriber) {
                CartCalculateRequest cartCalculateRequest = new CartCalculateRequest(cartToken);
                cartCalculateRequest.setPaymentType(paymentType);

                cartCalculateRequest.setResponseListener(new NetworkResponseListener<CartCalculateResponse>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, CartCalculateResponse cartCalculateResponse, Bundle bundle) {
                        // A success emits the single response and completes.
                        subscriber.onNext(cartCalculateResponse);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        LogUtils.d(TAG, "onError:" + hbError.getVolleyError());
                        // Failures are logged and passed to the subscriber as the HBError itself.
                        subscriber.onError(hbError);
                    }
                });
                // The listener is attached before sending, so the response has a handler whenever
                // it arrives; the request goes out through the base class's sendSessionRequest.
                sendSessionRequest(cartCalculateRequest);
            }
        });
    }
}
