/*
 * Sets up the app's networking stack and routes API calls, Firebase data access, push channel
 * registration and photo uploads through it. Construction fills in the session and connection
 * details, starts two Volley queues backed by OkHttp, and sets up Firebase, the image handler, the
 * product datastore and, except for monkey sessions, Parse push. The public methods each build a
 * typed request and pass it to sendRequest or sendSessionRequest, either with a listener or
 * wrapped in an RxJava Observable. Session requests need a logged-in session and a live access
 * token. Authorization failures funnel into handleError, which may refresh the token or log the
 * user out, and then Firebase is re-authenticated with the new custom token. Two flags, guarded by
 * one lock, keep only one user-data fetch and one Firebase authentication in flight at a time.
 */
package com.dornemex.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.firebase.client.AuthData;
import com.firebase.client.ChildEventListener;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.dornemex.core.BroadcastHandler;
import com.dornemex.core.config.ConnectionDetail;
import com.dornemex.core.data.enums.CardType;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.PaymentType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.BillingAddress;
import com.dornemex.core.data.model.ContactUsResponse;
import com.dornemex.core.data.model.ErrorResponse;
import com.dornemex.core.data.model.FeatureToggle;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.RedeemCouponResponse;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.model.S3AccessToken;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.data.model.VersionCheckResponse;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.datastore.ProductDatastore;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.AddressFromPostalCodeRequest;
import com.dornemex.core.network.request.AuthorizePaymentRequest;
import com.dornemex.core.network.request.BannersRequest;
import com.dornemex.core.network.request.ContactUsRequest;
import com.dornemex.core.network.request.FetchLiveChatFeatureToggleRequest;
import com.dornemex.core.network.request.FetchPeakFeeFeatureToggleRequest;
import com.dornemex.core.network.request.FetchScanAndGoFeatureToggleRequest;
import com.dornemex.core.network.request.FetchVerticalHomePagesRequest;
import com.dornemex.core.network.request.GetFeatureToggleRequest;
import com.dornemex.core.network.request.GetS3KeyRequest;
import com.dornemex.core.network.request.GuestCartTokenRequest;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.MobileVersionCheckRequest;
import com.dornemex.core.network.request.ProductSearchV2Request;
import com.dornemex.core.network.request.ReceiptInformationRequest;
import com.dornemex.core.network.request.RedeemCouponRequest;
import com.dornemex.core.network.request.ReplacementSearchRequest;
import com.dornemex.core.network.request.ServicesOrderFeatureToggleRequest;
import com.dornemex.core.network.request.StoreProductsRequest;
import com.dornemex.core.network.request.UploadS3PhotoRequest;
import com.dornemex.core.network.request.UserRequest;
import com.dornemex.core.network.request.ZoneRequest;
import com.dornemex.core.network.request.validator.ValidatorDTO;
import com.dornemex.core.network.response.AuthorizePaymentResponse;
import com.dornemex.core.network.response.FeatureToggleResponse;
import com.dornemex.core.network.response.LiveChatFeatureToggleResponse;
import com.dornemex.core.network.response.PeakFeeFeatureToggleResponse;
import com.dornemex.core.network.response.ProductSearchResponse;
import com.dornemex.core.network.response.ScanAndGoSetting;
import com.dornemex.core.network.response.ServicesOrders;
import com.dornemex.core.network.response.VerticalHomePagesResponse;
import com.dornemex.core.service.UserService;
import com.dornemex.core.service.UserServiceImpl;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.Utils;
import com.dornemex.core.utils.json.JsonUtils;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.readystatesoftware.chuck.ChuckInterceptor;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Subclasses supply the connection details and session through the two abstract getters, which run
 * from inside this constructor before any subclass constructor body. Their implementations must
 * therefore not depend on subclass fields being assigned yet.
 */
public abstract class NetworkServiceBase {

    private final static String TAG = "NetworkServiceBase";

    /**
     * Read by initialize and later requests for endpoints, Parse settings and asset paths;
     * updateConnectionDetails changes its asset host and image path.
     */
    protected ConnectionDetail connectionDetail;
    /**
     * Filled in by loadS3Keys and setS3AccessToken; uploadPhoto refuses to send anything while it
     * is null.
     */
    protected S3AccessToken s3AccessToken;
    /**
     * Root reference at the configured Firebase endpoint; every data helper below resolves its
     * collection path as a child of it.
     */
    protected Firebase firebase;
    protected Context context;
    /**
     * Replaced in initialize by getSession(), so the constructor argument is only kept if
     * getSession() returns it.
     */
    protected BaseSession session;

    private StethoHandler stethoHandler;
    private boolean stethoEnabled;
    /**
     * Four network threads; carries ordinary requests from sendRequest and is exposed through
     * getVolleyRequestQueue.
     */
    private RequestQueue multiQueue;
    /**
     * One network thread, so requests sent through sendSynchronizedRequest are carried out one
     * after another.
     */
    private RequestQueue singleQueue;
    private UserService userService;
    /**
     * Zero-length arrays used only as monitors. firebaseLock guards processingFirebaseAuth and
     * fetchingUserData, and sessionLock makes the expiry check and token read in the session
     * senders one step.
     */
    private final Object[] firebaseLock = new Object[0];
    private final Object[] sessionLock = new Object[0];
    /**
     * True from the start of a Firebase custom-token sign-in until its success or error callback
     * runs; while true, processFirebaseAuth ignores further tokens.
     */
    private boolean processingFirebaseAuth = false;
    /**
     * True while the user-data request started by doFirebaseAuthentication is outstanding; cleared
     * in both its callbacks.
     */
    private boolean fetchingUserData = false;
    /**
     * Keeps a short history of sent requests' toString() output, filled by both send paths.
     */
    private RequestLogger requestLogger = new RequestLogger();
    private boolean chuckEnabled;

    public 
    RequestLogger getRequestLogger() {
        return requestLogger;
    }

    /**
     * Bounded, thread-safe log of the most recent request descriptions, capped at ten entries.
     */
    public class RequestLogger {

        private LinkedList<String> requests = new LinkedList<String>();
        public void put(String request) {
            synchronized (requests) {
                // Drops the oldest entry before adding once ten are held: after an eleventh put,
                // the first request is gone and ten remain.
                if (requests.size() >= 10) {
                    requests.poll();
                }
                requests.add(request);
            }
        }
        public ArrayList<String> getRequests() {
            synchronized (requests) {
                // Returns a copy made under the lock, so callers can iterate it while other
                // threads keep adding.
                return new ArrayList<String>(requests);
            }
        }
    }

    public NetworkServiceBase(Context context) {
        this(context, null);
    }

    public NetworkServiceBase(Context context, BaseSession session) {
        this(context, session, false, false);
    }

    /**
     * The Stetho handler is always created, but it only initializes when stethoEnabled is set.
     * Both flags are stored before initialize() because createRequestQueue reads them.
     */
    public NetworkServiceBase(Context context, BaseSession session, boolean stethoEnabled, boolean chuckEnabled) {
        this.context = context;
        this.session = session;
        this.chuckEnabled = chuckEnabled;
        stethoHandler = new StethoHandler();

        this.stethoEnabled = stethoEnabled;

        if (this.stethoEnabled) {
            stethoHandler.initialize(context);
        }

        // Must run last, after the flags and context are set, since it builds the queues and every
        // client from them.
        initialize();
    }

    /**
     * The order matters: the connection details must exist before updateConnectionDetails, the
     * queues, Firebase and Parse read them. The queues must be running before the image handler
     * and datastore are given this service.
     */
    private void initialize() {
        session = getSession();
        connectionDetail = getConnectionDetail();
        // Applies the stored user's asset host and image path, if a user is stored, before
        // anything loads images.
        updateConnectionDetails(session.getUser());
        startQueues();
        initFireBase();

        ImageHandlerV2.getInstance().init(this);
        initProductDatastore();

        // Sessions flagged as a monkey run skip Parse setup entirely, so no installation data is
        // saved and no push channel is registered.
        if(!this.session.isUserAMonkey())
            initParse(context);
    }

    public Context getContext(){
        return context;
    }

    /**
     * When the session's Firebase token has expired, this starts an asynchronous re-authentication
     * and still returns the current reference at once, so calls made right away may run before the
     * new auth lands.
     */
    public Firebase getFirebase() {
        if(session.isFirebaseTokenExpired()) doFirebaseAuthentication();
        return firebase;
    }

    private void updateImageConfig() {
        ImageHandlerV2.getInstance().updateConfig();
    }

    private void initParse(Context context) {
        // Builds the Parse client from the connection details' app id, client key and server
        // endpoint; this must come before any ParseInstallation use below.
        Parse.initialize(new Parse.Configuration.Builder(context)
                        .applicationId(connectionDetail.getParseAppId())
                        .clientKey(connectionDetail.getParseClientKey())
                        .server(connectionDetail.getParseEndPoint())
                        .build()
        );
        updateParseInstallationData();
    }

    /**
     * Marks the current installation with the app type and a receiving flag, each stored as a
     * single-element list, and saves it in the background. It then subscribes the logged-in user's
     * channel, if there is one.
     */
    public void updateParseInstallationData() {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("app_type", Collections.singletonList(connectionDetail.getAppType()));
        installation.put("receiving", Collections.singletonList(true));
        installation.saveInBackground();
        registerParseChannel();
    }

    /**
     * Builds the per-user push channel name by putting the given user ID in place of the {UserId}
     * placeholder of a fixed template.
     */
    public String getPushNotificationsChannel(String userID) {
        return "s3cr3t-users-{UserId}".replace("{UserId}", userID);
    }

    public void registerParseChannel() {

        if (session.isLoggedIn()) {
            registerParseChannel(session.getUserId());
        }
    }

    /**
     * A null or empty ID is logged and ignored, so no channel is subscribed.
     */
    public void registerParseChannel(String userID) {
        if(TextUtils.isEmpty(userID)) {
            LogUtils.d(TAG, "cannot register an empty user ID: "+userID);
            return;
        }
        ParsePush.subscribeInBackground( getPushNotificationsChannel(userID) );
    }

    /**
     * After a login, this clears every channel the installation is subscribed to and then
     * subscribes the new user's channel. A login response without user details gives a null ID,
     * which leaves the installation with no channels.
     */
    public void registerParseChannel(LoginResponse loginResponse){
        if(getSession().isUserAMonkey())return;
        UserDetails userInfo = loginResponse.getUser();
        String userId = (userInfo != null) ? userInfo.getId() : null;
        unSubscribeAllParseChannels(userId);
        registerParseChannel(userId);
    }

    /**
     * Reads the installation's stored "channels" list and unsubscribes each entry in the
     * background; a missing list does nothing.
     */
    public void unSubscribeAllParseChannels(String userID){
        String channelName = "channels";
        List<String> subscribedChannels = ParseInstallation.getCurrentInstallation().getList(channelName);
        if(subscribedChannels != null) {
            for(String channel: subscribedChannels) ParsePush.unsubscribeInBackground(channel);
        }
    }

    /**
     * Sets the Android context and the default config (local persistence, auth server) before the
     * root reference is created from the same endpoint.
     */
    protected void initFireBase() {
        Firebase.setAndroidContext(context);
        Firebase.getDefaultConfig().enablePersistence();
        Firebase.getDefaultConfig().setAuthenticationServer(connectionDetail.getFirebaseEndpoint());
        firebase = new Firebase(connectionDetail.getFirebaseEndpoint());
        // Keeps the session's stored Firebase auth in step with every auth change, clearing it
        // when the auth data becomes null, for example after unauth().
        firebase.addAuthStateListener(new Firebase.AuthStateListener() {
            @Override
            public void onAuthStateChanged(AuthData authData) {
                if (authData != null) {
                    session.setFirebaseAuthentication(authData);
                }else {
                    session.clearFirebaseAuthData();
                }
            }
        });
    }

    private void initProductDatastore() {
        ProductDatastore.getInstance().init(this);
    }

    /**
     * Refreshes the Firebase custom token by fetching user data, which is a session request, so it
     * needs a logged-in session. A second call while a fetch is pending does nothing.
     */
    protected void doFirebaseAuthentication() {
        // make sure the user data (Firebase token) is not being fetched
        synchronized (firebaseLock) {
            if (!fetchingUserData) {
                fetchingUserData = true;

                getUserData(new NetworkResponseListener<UserResponse>() {
                    @Override
                    public void handleResponse(HashMap extrasFromRequest, UserResponse data, Bundle extras) {
                        synchronized (firebaseLock) {
                            // On a non-null response, the user data is saved to the session,
                            // Firebase auth starts with the returned token, and the asset settings
                            // are updated. A null response only clears the flag.
                            if (data != null) {
                                session.setUserResponse(data);
                                processFirebaseAuth(data.getFirebaseCustomToken());
                                updateConnectionDetails(data.getUser());
                            }

                            // The flag is reset on every response, as it is in onError, so a
                            // failed or empty fetch does not block later refreshes.
                            fetchingUserData = false;
                        }
                    }

                    @Override
                    public void onError(HBError hbError) {
                        synchronized (firebaseLock) {
                            LogUtils.e(TAG, "Firebase Auth failed: " + hbError.getMessage());
                            fetchingUserData = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * A null user leaves the connection details untouched; otherwise the asset host and image path
     * are replaced and the image handler reloads its config.
     */
    public void updateConnectionDetails(UserDetails user) {
        if(user!=null) {
            connectionDetail.setAssetHost(user.getAssetHost());
            connectionDetail.setAssetImagePath(user.getAssetImagePath());
            updateImageConfig();
        }
    }

    private void startQueues() {
        startMultiQueue();
        startSingleQueue();
    }

    private void startMultiQueue() {
        multiQueue = createRequestQueue("volley-multi", 4);
        multiQueue.start();
    }

    private void startSingleQueue() {
        singleQueue = createRequestQueue("volley-single", 1);
        singleQueue.start();
    }

    /**
     * Builds one queue with its own disk cache directory under the shared cache directory. The
     * HTTP stack is OkHttp, starting from Stetho's client builder when enabled, and gets Chuck's
     * interceptor when that flag is set.
     */
    private RequestQueue createRequestQueue(String cacheDirectoryName, int concurrent) {
        File cacheDir = getCacheDirectory();

        // Runs once per queue; mkdirs does nothing when the photos directory already exists.
        createPhotosDir(cacheDir);

        OkHttpClient.Builder builder;

        if(stethoEnabled) {
            builder = stethoHandler.createHttpClientBuilder();
        } else {
            builder = new OkHttpClient.Builder();
        }

        if(chuckEnabled){
            addChuckInterceptor(builder);
        }

        OkHttpStack stack = new OkHttpStack(builder);
        BasicNetwork network = new BasicNetwork(stack);

        // Each disk cache is capped at 25 * 1024 * 1024 = 26,214,400 bytes, and concurrent sets
        // how many network threads the queue runs.
        return new RequestQueue(new DiskBasedCache( new File( cacheDir, cacheDirectoryName ), 25 * 1024 *  1024), network, concurrent);
    }

    /**
     * Uses the external cache directory when it is available; getExternalCacheDir returns null
     * when shared storage is not usable, and then the internal cache directory is used.
     */
    private File getCacheDirectory(){
        File cacheDir = context.getExternalCacheDir();

        if (cacheDir == null) {
            LogUtils.w(TAG, "Can't find External Cache Dir, switching to application specific cache directory");
            cacheDir = context.getCacheDir();
        }

        return cacheDir;
    }

    private void createPhotosDir(File cacheDir){
        File photosDir = new File(cacheDir, "photos");
        photosDir.mkdirs();
    }

    /**
     * The interceptor records traffic with its notification turned off, and it is added as an
     * application interceptor on the shared builder.
     */
    private void addChuckInterceptor(OkHttpClient.Builder builder){
        ChuckInterceptor chuckInterceptor = new ChuckInterceptor(context);
        chuckInterceptor.showNotification(false);

        builder.addInterceptor(chuckInterceptor);
    }

    /**
     * Both getters are called from initialize during construction and must not return null.
     */
    @NonNull public abstract ConnectionDetail getConnectionDetail();
    @NonNull public abstract BaseSession getSession();

    public S3AccessToken getS3AccessToken() {
        return s3AccessToken;
    }

    public void setS3AccessToken(S3AccessToken s3AccessToken) {
        this.s3AccessToken = s3AccessToken;
    }

    /**
     * Created lazily on first use and shared after that; it gets this service and the session
     * field as it stands at that moment.
     */
    public UserService getUserService() {
        if (userService == null) {
            userService = new UserServiceImpl(this, session);
        }
        return userService;
    }
    /**
     * Sent as a session request, so it fails with NOT_LOGGED_IN when no user is logged in, even
     * though the token is also set here.
     */
    public void getUserData(NetworkResponseListener<UserResponse> responseListener) {
        UserRequest userRequest = new UserRequest();
        userRequest.setAccessToken(session.getAccessToken());
        userRequest.setResponseListener(responseListener);
        sendSessionRequest(userRequest);
    }

    public void getGuestCartToken(String currentCartToken,
                                  NetworkResponseListener<GuestCartResponse> responseListener) {
        GuestCartTokenRequest guestCartTokenRequest = new GuestCartTokenRequest();
        guestCartTokenRequest.setResponseListener(responseListener);
        // An empty or null current token is left off, so the server is asked for a fresh guest
        // cart.
        if(!TextUtils.isEmpty(currentCartToken)){
            guestCartTokenRequest.setCurrentCartTokenToken(currentCartToken);
        }
        sendRequest(guestCartTokenRequest);
    }

    /**
     * Sent without session credentials, so it works before login.
     */
    public void checkMobileVersion(@NonNull VersionCheckResponse.AppTypeEnum appType,
                                   @NonNull VersionCheckResponse.OsEnum os,
                                   NetworkResponseListener<VersionCheckResponse> responseListener) {
        MobileVersionCheckRequest mobileVersion = new MobileVersionCheckRequest();
        mobileVersion.setAppType(appType);
        mobileVersion.setOs(os);
        mobileVersion.setResponseListener(responseListener);
        sendRequest(mobileVersion);
    }

    /**
     * A plain request; the listener learns of validation failures through onError before anything
     * is queued.
     */
    public void sendContactUsMessage(@NonNull String name,
                                     @NonNull String email,
                                     @NonNull String subject,
                                     @NonNull String message,
                                     @NonNull String countryCode,
                                     @NonNull ServiceType serviceType,
                                     NetworkResponseListener<ContactUsResponse> responseLis) {
        ContactUsRequest contactUsRequest = new ContactUsRequest();
        contactUsRequest.setSubject(subject);
        contactUsRequest.setResponseListener(responseLis);
        contactUsRequest.setName(name);
        contactUsRequest.setEmail(email);
        contactUsRequest.setMessage(message);
        contactUsRequest.setCountryCode(countryCode);
        contactUsRequest.setServiceType(serviceType);
        sendRequest(contactUsRequest);
    }

    /**
     * Clears the stored auth and signs out of Firebase before signing in with the new token, all
     * under the lock. If a sign-in is already in progress, processFirebaseAuth drops this token.
     */
    public void resetFirebaseAuth(String token) {
        synchronized (firebaseLock) {
            session.clearFirebaseAuthData();
            firebase.unauth();
            processFirebaseAuth(token);
        }
    }

    /**
     * Signs in to Firebase with a custom token, allowing only one attempt at a time. Each outcome
     * resets the flag and broadcasts success or failure, so listeners hear back once per attempt
     * that actually starts.
     */
    protected void processFirebaseAuth(String token) {
        LogUtils.d(TAG, "processFirebaseAuth");

        synchronized (firebaseLock) {

            if (!processingFirebaseAuth) {

                processingFirebaseAuth = true;
                // An empty token does not reach Firebase: the flag is reset at once and a failure
                // is broadcast.
                if (!TextUtils.isEmpty(token)) {
                    firebase.authWithCustomToken(token, new Firebase.AuthResultHandler() {

                        @Override
                        public void onAuthenticated(AuthData authData) {
                            synchronized (firebaseLock) {
                                // The callbacks take the same lock, so the flag never changes
                                // halfway through another thread's check.
                                session.setFirebaseAuthentication(authData);
                                processingFirebaseAuth = false;
                                BroadcastHandler.sendFirebaseAuthSuccess();
                            }
                        }

                        @Override
                        public void onAuthenticationError(FirebaseError firebaseError) {
                            synchronized (firebaseLock) {
                                LogUtils.e(TAG, "--> error: " + firebaseError.getMessage());
                                session.clearFirebaseAuthData();
                                processingFirebaseAuth = false;
                                BroadcastHandler.sendFirebaseAuthFailed();
                            }
                        }
                    });
                } else {
                    LogUtils.e(TAG, "--> error: invalid token: "+token);
                    processingFirebaseAuth = false;
                    BroadcastHandler.sendFirebaseAuthFailed();
                }
            } else {
                LogUtils.d(TAG, "Firebase authentication still in progress...");
            }
        }
    }

    /**
     * The endpoint is set here to the API endpoint, which sendRequest would otherwise fill in only
     * when it is empty.
     */
    public void getSearchReplacementsSuggestions(@NonNull String query,
                                                 @NonNull String store,
                                                 int categoryLimit,
                                                 int productLimit,
                                                 String productId,
                                                 ReplacementSearchRequest.ResponseListener responseListener) {
        ReplacementSearchRequest replacementItemSuggestions = new ReplacementSearchRequest();
        replacementItemSuggestions.setQuery(query);
        replacementItemSuggestions.setCategoryLimit(categoryLimit);
        replacementItemSuggestions.setProductLimit(productLimit);
        replacementItemSuggestions.setStore(store);
        replacementItemSuggestions.setProduct(productId);
        replacementItemSuggestions.setEndpoint(connectionDetail.getApiEndpoint());
        replacementItemSuggestions.setResponseListener(responseListener);
        sendRequest(replacementItemSuggestions);
    }

    /**
     * Cold Observable: a new search request is built and sent on each subscription. It emits one
     * response and then completes.
     */
    public Observable<ProductSearchResponse> getSearchResponseV2Obs(@NonNull final String query,
                                                                    @NonNull final String storeId,
                                                                    final int categoryLimit,
                                                                    final int productLimit,
                                                                    final String uuid,
                                                                    final String userId) {
        return Observable.create(new Observable.OnSubscribe<ProductSearchResponse>() {
            @Override
            public void call(final Subscriber<? super ProductSearchResponse> subscriber) {
                ProductSearchV2Request request = new ProductSearchV2Request(storeId);
                request.setQuery(query);
                request.setCategoryLimit(categoryLimit);
                request.setProductLimit(productLimit);
                request.setUUID(uuid);
                request.setPlatform();
                request.setUserId(userId);
                request.setResponseListener(new NetworkResponseListener<ProductSearchResponse>() {
                    @Override
                    public void handleResponse(HashMap extrasFromRequest, ProductSearchResponse data, Bundle extras) {
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        // Passes on the underlying Volley error rather than the HBError wrapper,
                        // unlike the other Observables in this class.
                        subscriber.onError(hbError.getVolleyError());
                    }
                });
                NetworkServiceBase.this.sendRequest(request);
            }
        });
    }

    /**
     * Same search through the shared emitter-based Observable; the request is built in
     * searchProductsV2 once the emitter exists.
     */
    public Observable<ProductSearchResponse> getSearchResponseV2Obs(@NonNull String query,
                                                                    @NonNull String storeId,
                                                                    String paymentToken,
                                                                    String bifrostVersion) {
        return HBObservable.createDefaultObservable( emitter -> searchProductsV2(storeId, query, paymentToken, bifrostVersion, emitter));
    }

    private void searchProductsV2(@NonNull String storeId,
                                  @NonNull String query,
                                  String paymentToken,
                                  String bifrostVersion,
                                  Emitter emitter) {
        ProductSearchV2Request request = new ProductSearchV2Request( storeId );
        request.setQuery(query);
        request.setUUID(paymentToken);
        request.setPlatform();
        // The arguments are passed to setUUID and setUserId in the order shown here.
        request.setUserId(bifrostVersion);
        request.setResponseListener( new EmitterNetworkResponseListener<>( emitter ) );
        sendRequest(request);
    }

    /**
     * Cold Observable that fetches all of a store's products matching the query and emits the full
     * list once, then completes.
     */
    public Observable<ArrayList<Product>> getAllSearchProducts(@NonNull final String storeId,
                                                               @NonNull final String searchQuery,
                                                               final Address address,
                                                               final ServiceType serviceType,
                                                               final String paymentToken,
                                                               final String bifrostVersion) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Product>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<Product>> subscriber) {
                StoreProductsRequest fetchItemsForStoreRequest = new StoreProductsRequest();
                fetchItemsForStoreRequest.setStoreId(storeId);
                fetchItemsForStoreRequest.setSearchQuery(searchQuery);
                fetchItemsForStoreRequest.setUUID(paymentToken);
                fetchItemsForStoreRequest.setPlatform();
                fetchItemsForStoreRequest.setUserId(bifrostVersion);
                // Only HABITAT searches leave the address off; any other service type, including
                // null, sends the address.
                if (serviceType != ServiceType.HABITAT) {
                    fetchItemsForStoreRequest.setAddress(address);
                }
                fetchItemsForStoreRequest.setResponseListener(new NetworkResponseListener<ArrayList<Product>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> extrasFromRequest, final ArrayList<Product> data, Bundle extras) {
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        // Errors reach the subscriber as the HBError itself.
                        subscriber.onError(hbError);
                    }
                });
                NetworkServiceBase.this.sendRequest(fetchItemsForStoreRequest);
            }
        });
    }

    /**
     * Takes a raw listener, so the response type is decided by ZoneRequest rather than checked
     * here.
     */
    public void getZone(@NonNull String postalCode, NetworkResponseListener responseListener) {
        ZoneRequest zoneRequest = new ZoneRequest();
        zoneRequest.setPostalCode(postalCode);
        zoneRequest.setResponseListener(responseListener);
        sendRequest(zoneRequest);
    }

    public void getAddressFromPostalCode(@NonNull String postalCode, NetworkResponseListener responseListener) {
        AddressFromPostalCodeRequest addressFromPostalCodeRequest = new AddressFromPostalCodeRequest();
        addressFromPostalCodeRequest.setPostalCode(postalCode);
        addressFromPostalCodeRequest.setResponseListener(responseListener);
        sendRequest(addressFromPostalCodeRequest);
    }

    /**
     * A session request, so an anonymous user gets NOT_LOGGED_IN and an expired token gets
     * EXPIRED_SESSION instead of a redemption.
     */
    public void redeemCoupon(@NonNull String couponCode,
                             ServiceType serviceType,
                             NetworkResponseListener<RedeemCouponResponse> responseLis) {
        RedeemCouponRequest request = new RedeemCouponRequest(couponCode);
        request.setServiceType(serviceType);
        request.setResponseListener(responseLis);
        sendSessionRequest( request );
    }

    /**
     * Cold Observable; the payment authorization is sent as a session request on each
     * subscription, so the session must be logged in with a live token.
     */
    public Observable<AuthorizePaymentResponse> authorizePaymentObs(final PaymentType paymentType,
                                                                    final CardType cardType,
                                                                    final BillingAddress billingAddress,
                                                                    final String encryptedPaymentData,
                                                                    final String cartToken) {
        return Observable.create(new Observable.OnSubscribe<AuthorizePaymentResponse>() {
            @Override
            public void call(final Subscriber<? super AuthorizePaymentResponse> subscriber) {
                AuthorizePaymentRequest request = new AuthorizePaymentRequest();
                request.setCartToken(cartToken);
                request.setPaymentType(paymentType);
                request.setEncryptedPaymentData(encryptedPaymentData);
                request.setBillingAddress( billingAddress );
                request.setCardType(cardType);

                request.setResponseListener(new NetworkResponseListener<AuthorizePaymentResponse>() {
                    @Override
                    public void handleResponse(HashMap extrasFromRequest, AuthorizePaymentResponse data, Bundle extras) {
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError);
                    }
                });

                NetworkServiceBase.this.sendSessionRequest(request);
            }
        });

    }

    /**
     * Resolves a boolean feature toggle. Logged-in users send the access token and anonymous users
     * send a plain request. Any error is turned into null and then into false, so subscribers get
     * false rather than an error: a network failure emits false.
     */
    public Observable<Boolean> getFeatureToggle(final FeatureToggleKey featureKey,
                                                final String countryCode,
                                                final String bifrostVersion){
        return HBObservable.createDefaultObservable((Emitter<FeatureToggleResponse<Boolean>> emitter) -> {
            GetFeatureToggleRequest request = new GetFeatureToggleRequest(featureKey);
            request.setVersion(bifrostVersion);
            request.setCountryCode(countryCode);
            request.setResponseListener( new EmitterNetworkResponseListener<>( emitter ));
            if(session.isLoggedIn()) {
                sendSessionRequest(request);
            }else{
                sendRequest(request);
            }
        }).onErrorReturn(throwable -> null)
        .map(featureToggleResponse -> {
            // The null here comes only from onErrorReturn above.
            if(featureToggleResponse == null) return false;
            return new FeatureToggle<Boolean>(featureToggleResponse).isEnabled();
        });
    }

    /**
     * Always sent without session credentials; the version string goes into the request's UUID
     * field, and results reach the subscriber through DefaultNetworkResponseListener.
     */
    public Observable<FeatureToggleResponse> getDishesFeatureToggle(final String version) {
        return Observable.create(new Observable.OnSubscribe<FeatureToggleResponse>() {
            @Override
            public void call(Subscriber<? super FeatureToggleResponse> subscriber) {
                GetFeatureToggleRequest request = new GetFeatureToggleRequest(FeatureToggleKey.DISHES_SEARCH_FEATURE);
                request.setUUID(version);
                request.setResponseListener( new DefaultNetworkResponseListener<>( subscriber ));
                sendRequest(request);
            }
        });
    }

    /**
     * Also sent without credentials; the version is stored in the UUID field by
     * fetchGroceriesGlobalSearch.
     */
    public Observable<FeatureToggleResponse> getGroceriesGlobalSearchFeatureToggle(String version ) {
        return HBObservable.createDefaultObservable( emitter -> {
            fetchGroceriesGlobalSearch( version,  emitter);
        });
    }

    private void fetchGroceriesGlobalSearch( String version,
                                             Emitter emitter) {
        GetFeatureToggleRequest request = new GetFeatureToggleRequest( FeatureToggleKey.GROCERIES_GLOBAL_SEARCH);
        request.setUUID( version );
        request.setResponseListener( new EmitterNetworkResponseListener<>( emitter ));
        sendRequest(request);
    }

    /**
     * Logged-in sessions send the request with the access token; otherwise it goes out as a plain
     * request.
     */
    public Observable<PeakFeeFeatureToggleResponse> getPeakFeeFeatureToggle(final FeatureToggleKey featureKey, final String bifrostVersion){
        return Observable.create(new Observable.OnSubscribe<PeakFeeFeatureToggleResponse>() {
            @Override
            public void call(Subscriber<? super PeakFeeFeatureToggleResponse> subscriber) {
                FetchPeakFeeFeatureToggleRequest request = new FetchPeakFeeFeatureToggleRequest();
                request.setFeatureKey(featureKey);
                request.setVersion(bifrostVersion);
                request.setResponseListener( new DefaultNetworkResponseListener<>( subscriber ));
                if(session.isLoggedIn())
                    sendSessionRequest(request);
                else
                    sendRequest(request);
            }
        });
    }

    /**
     * Same logged-in check as the peak fee toggle, built on the shared emitter Observable.
     */
    public Observable<ScanAndGoSetting> getScanAndGoFeatureToggle(final String bifrostVersion) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<ScanAndGoSetting>>() {
            @Override
            public void call(Emitter<ScanAndGoSetting> scanAndGoSettingEmitter) {
                FetchScanAndGoFeatureToggleRequest request = new FetchScanAndGoFeatureToggleRequest();
                request.setVersion(bifrostVersion);
                request.setResponseListener( new EmitterNetworkResponseListener<>( scanAndGoSettingEmitter ));
                if(session.isLoggedIn())
                    sendSessionRequest(request);
                else
                    sendRequest(request);
            }
        });
    }

    /**
     * The version goes to the request constructor, and it is always sent without credentials.
     */
    public Observable<ServicesOrders> getServicesOrderFeatureToggle(final String bifrostVersion) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<ServicesOrders>>() {
            @Override
            public void call(Emitter<ServicesOrders> servicesOrdersEmitter) {
                ServicesOrderFeatureToggleRequest request = new ServicesOrderFeatureToggleRequest(bifrostVersion);
                request.setResponseListener( new EmitterNetworkResponseListener<>( servicesOrdersEmitter ));
                sendRequest( request );
            }
        });
    }

    /**
     * Uses the same logged-in or anonymous choice as the peak fee toggle, with the key and version
     * set on the request.
     */
    public Observable<LiveChatFeatureToggleResponse> getLiveChatFeatureToggle(final FeatureToggleKey featureKey, final String bifrostVersion) {
        return Observable.create(new Observable.OnSubscribe<LiveChatFeatureToggleResponse>() {
            @Override
            public void call(Subscriber<? super LiveChatFeatureToggleResponse> subscriber) {
                FetchLiveChatFeatureToggleRequest request = new FetchLiveChatFeatureToggleRequest();
                request.setFeatureKey(featureKey);
                request.setVersion(bifrostVersion);
                request.setResponseListener( new DefaultNetworkResponseListener<>( subscriber ));
                if(session.isLoggedIn())
                    sendSessionRequest(request);
                else
                    sendRequest(request);
            }
        });
    }

    /**
     * Always sent without credentials; the request is built in fetchVerticalHomePages when the
     * emitter is ready.
     */
    public Observable<VerticalHomePagesResponse> getVerticalHomePagesFeatureToggle(FeatureToggleKey featureKey, String bifrostVersion) {
        return HBObservable.createDefaultObservable( emitter -> fetchVerticalHomePages( featureKey ,  bifrostVersion,  emitter));
    }

    private void fetchVerticalHomePages( FeatureToggleKey featureKey,
                                         String bifrostVersion,
                                         Emitter emitter) {
        FetchVerticalHomePagesRequest request = new FetchVerticalHomePagesRequest(featureKey);
        request.setVersion(bifrostVersion);
        request.setResponseListener( new EmitterNetworkResponseListener<>( emitter ));
        sendRequest(request);
    }

    /**
     * Session request for a completed order's totals.
     */
    public void sendReceiptInformation(@NonNull String orderId,
                                       float totalPrice,
                                       float totalDiscountedPrice,
                                       int itemsPurchased,
                                       NetworkResponseListener<Response> responseListener){
        ReceiptInformationRequest receiptInformationRequest = new ReceiptInformationRequest();
        receiptInformationRequest.setFulfilmentId(orderId);
        // Numbers become strings with String.valueOf: 12.5f becomes "12.5" and 3 items become "3",
        // so floats always carry a decimal point.
        receiptInformationRequest.setAmount(String.valueOf(totalPrice));
        receiptInformationRequest.setDiscount(String.valueOf(totalDiscountedPrice));
        receiptInformationRequest.setItemsPurchased(String.valueOf(itemsPurchased));
        receiptInformationRequest.setResponseListener(responseListener);
        sendSessionRequest(receiptInformationRequest);
    }

    /**
     * Posted on the default EventBus when a two-argument setFirebaseData write completes, carrying
     * the written object.
     */
    public static class SetFirebaseCompletedEvent {

        Object data;
        public SetFirebaseCompletedEvent(Object data) {
            this.data = data;
        }
    }

    /**
     * Deletes the whole node at the given path below the root reference.
     */
    protected void removeFirebaseData(@NonNull String collection,
                                      Firebase.CompletionListener completionListener) {
        Firebase child = firebase.child(collection);
        child.removeValue(completionListener);
    }

    /**
     * The event is posted whether or not Firebase reported an error, since firebaseError is not
     * checked.
     */
    public void setFirebaseData(@NonNull String collection,
                                final Object data) {
        setFirebaseData(collection, data, new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                EventBus.getDefault().post(new SetFirebaseCompletedEvent(data));
            }
        });
    }

    /**
     * setValue replaces everything at the path with data, dropping children that data does not
     * include.
     */
    public void setFirebaseData(@NonNull String collection,
                                final Object data,
                                Firebase.CompletionListener completionListener) {
        LogUtils.d(TAG, "setFirebaseData");
        LogUtils.d(TAG, "--> url: " + collection);
        LogUtils.d(TAG, "--> data: " + data);
        Firebase child = firebase.child(collection);
        child.setValue(data, completionListener);
    }

    /**
     * Merges rather than replaces: the object goes to JSON and back into a string-keyed map,
     * because updateChildren takes a map. Only the top-level keys that appear in it are written,
     * and other children stay as they are.
     */
    protected void updateFirebaseData(@NonNull String collection,
                                      @NonNull Object data,
                                      Firebase.CompletionListener completionListener) {
        LogUtils.d(TAG, "updateFirebaseData");

        final String jsonData = JsonUtils.getInstance().toJson(data);

        HashMap dataMap = JsonUtils.getInstance().fromJson(jsonData, JsonUtils.GSON_STRING_OBJECT_TYPE);

        LogUtils.d(TAG, "--> url: " + collection);
        LogUtils.d(TAG, "--> data: " + dataMap);

        Firebase child = firebase.child(collection);
        child.updateChildren(dataMap, completionListener);
    }

    /**
     * No completion listener is given, so the caller is not told when the write finishes.
     */
    protected void addFirebaseData(@NonNull String collection,
                                   @NonNull Object data) {
        addFirebaseData(collection, data, null);
    }

    /**
     * push() adds a new child under the collection with a generated key, so repeated calls add
     * entries instead of overwriting one.
     */
    protected void addFirebaseData(@NonNull String collection,
                                   @NonNull Object data,
                                   Firebase.CompletionListener completionListener) {
        LogUtils.d(TAG, "addFirebaseData");

        LogUtils.d(TAG, "--> url: " + collection);
        LogUtils.d(TAG, "--> data: " + data);

        Firebase child = firebase.child(collection);
        child.push().setValue(data, completionListener);
    }

    /**
     * Removes the listener from the root reference.
     */
    public void removeFirebaseListener(ValueEventListener valueEventListener) {
        firebase.removeEventListener(valueEventListener);
    }

    /**
     * The listener is removed from the root reference, as the one-argument overload does.
     */
    protected void removeFirebaseListener(@NonNull String collection,
                                          ValueEventListener valueEventListener) {
        firebase.removeEventListener(valueEventListener);
    }

    protected void removeFirebaseListener(@NonNull String collection,
                                          ChildEventListener childEventListener) {
        firebase.removeEventListener(childEventListener);
    }

    /**
     * Copies each header from getExtraHeaders onto the request; both send paths call it before
     * validation.
     */
    private void addExtraHeaders(HBRequest request) {
        HashMap<String, String> headers = getExtraHeaders();
        for (String key : headers.keySet()) {
            request.addHeader(key, headers.get(key));
        }
    }

    /**
     * Subclasses may override this to add headers; the base version only sends Accept-Language
     * when a device language is found.
     */
    protected HashMap<String, String> getExtraHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        // send default language to server in request header
        final String requestLanguage = Utils.getDeviceLanguage();

        if (!TextUtils.isEmpty(requestLanguage)) {
            LogUtils.d(TAG, "request header language: " + requestLanguage);
            headers.put("Accept-Language", requestLanguage);
        } else {
            LogUtils.e(TAG, "default request language not found: " + requestLanguage);
        }

        return headers;
    }

    /**
     * Main pipeline for every request: add headers, validate, attach the shared error handler,
     * fill in a default endpoint, build the Volley request, log it, and queue it on the
     * four-thread queue.
     */
    public <T> void sendRequest(HBRequest<T> request) {
        addExtraHeaders(request);

        // A failed validation goes straight to the request's listener and returns, so no network
        // call is made and handleError is never reached.
        ValidatorDTO validationDTO = request.validate();
        if(!validationDTO.isValid()){
            NetworkResponseListener listener = request.getResponseListener();
            HBError error = HBError.toHBError(request, validationDTO);
            error.fillInStackTrace();
            listener.onError(error);
            return;
        }

        // Sends transport and server errors into handleError, where authorization failures can
        // trigger a token refresh or logout.
        request.setMainErrorListener(new HBRequest.MainErrorListener() {
            @Override
            public void onError(HBError error) {
                LogUtils.d(TAG, "API request error");
                NetworkServiceBase.this.handleError(error);
            }
        });

        // Requests that set their own endpoint keep it; all others use the configured API
        // endpoint.
        if (TextUtils.isEmpty(request.getEndpoint())) {
            request.setEndpoint(connectionDetail.getApiEndpoint());
        }

        StringRequest volleyRequest = request.createRequest();

        // send request
        LogUtils.d(TAG, "sending: " + volleyRequest.getUrl());
        LogUtils.d(TAG, "--> params: " + request.getParams());

        // Recorded only after validation passes, so rejected requests never appear in the history.
        requestLogger.put(request.toString());

        multiQueue.add(volleyRequest);
    }

    /**
     * Adds the session's access token before sending. A logged-out session fails the request with
     * NOT_LOGGED_IN. An expired token fails it with EXPIRED_SESSION and starts a refresh, and in
     * that case this request is not resent.
     */
    public void sendSessionRequest(HBRequest request) {
        if (!session.isLoggedIn()) {
            request.onCoreServiceError(HBError.toHBError(request, HBError.Type.NOT_LOGGED_IN, JsonUtils.getInstance().toJson(new ErrorResponse("User not logged in"))));
            return;
        }

        // Checking expiry and reading the token under one lock stops another thread from seeing
        // the token change between the two steps.
        synchronized (sessionLock) {
            if (session.isAccessTokenExpired()) {
                refreshExpiredToken( request );
                return;
            }
            request.setAccessToken(session.getAccessToken());
        }

        sendRequest(request);
    }

    /**
     * Same login and expiry checks as sendSessionRequest, but sent through the single-thread
     * queue.
     */
    public void sendSynchronizedSessionRequest(HBRequest request) {
        if (!session.isLoggedIn()) {
            request.onCoreServiceError(HBError.toHBError(request, HBError.Type.NOT_LOGGED_IN, "User not logged in"));
            return;
        }

        synchronized (sessionLock) {
            if (session.isAccessTokenExpired()) {
                refreshExpiredToken( request );
                return;
            }
            request.setAccessToken(session.getAccessToken());
        }

        sendSynchronizedRequest( request );
    }

    /**
     * Runs the sendRequest pipeline but queues on the one-thread queue.
     */
    public void sendSynchronizedRequest(HBRequest request) {
        addExtraHeaders(request);

        // As in sendRequest, a failed validation reports onError and the request is not queued;
        // unlike sendRequest, no stack trace is filled in here.
        ValidatorDTO validationDTO = request.validate();
        if(!validationDTO.isValid()){
            NetworkResponseListener listener = request.getResponseListener();
            HBError error = HBError.toHBError(request, validationDTO);
            listener.onError(error);
            return;
        }

        // Goes to the same handleError as sendRequest, only through a named method.
        request.setMainErrorListener(error -> handleRequestError(error));

        if (TextUtils.isEmpty(request.getEndpoint())) {
            request.setEndpoint(connectionDetail.getApiEndpoint());
        }

        StringRequest volleyRequest = request.createRequest();

        // send request
        LogUtils.d(TAG, "sending: " + volleyRequest.getUrl());
        LogUtils.d(TAG, "--> params: " + request.getParams());

        requestLogger.put(request.toString());

        singleQueue.add(volleyRequest);
    }

    private void handleRequestError(HBError error) {
        LogUtils.d(TAG, "API request error");
        NetworkServiceBase.this.handleError(error);
    }

    /**
     * Only UNAUTHORIZED_ACCESS is acted on here, and other error types only show up in the logs. A
     * failed refresh token logs the user out; logout, password-login and social-login errors are
     * only logged, since a refresh would not help; any other unauthorized error starts a token
     * refresh.
     */
    private void handleError(HBError error) {
        LogUtils.d(TAG, "Handle error");
        LogUtils.d(TAG, "--> statusCode: " + error.getStatusCode());
        LogUtils.d(TAG, "--> message: " + error.getMessage());
        switch (error.getType()) {
            case UNAUTHORIZED_ACCESS:
                if (error.isRefreshTokenError()) {
                    LogUtils.d(TAG, "Refresh token error occured: " + error.toString());
                    logout();
                } else if (error.isLogoutError()) {
                    LogUtils.d(TAG, "Logout error occured: " + error.toString());
                } else if (error.isLoginWithUsernameAndPasswordError()) {
                    LogUtils.d(TAG, "Login with username and password error: " + error.toString());
                } else if (error.isSocialLoginAuthError()) {
                    LogUtils.d(TAG, "Social login error" + error.toString());
                } else {
                    handleInvalidToken();
                }
                break;
        }
    }

    /**
     * Fails the request with EXPIRED_SESSION right away, then refreshes the token in the
     * background; on success Firebase is re-authenticated with the new custom token and on failure
     * the error is only logged.
     */
    private void refreshExpiredToken(HBRequest request) {
        LogUtils.d(TAG, "expired token login");
        HBError error = HBError.toHBError(request, HBError.Type.EXPIRED_SESSION, "Session Expired");
        request.onCoreServiceError(error);

        // This goes through getUserService(), so the service is created here if no earlier call
        // has done so.
        getUserService().refreshToken()
                .subscribe(new Action1<LoginResponse>() {
                    @Override
                    public void call(LoginResponse loginResponse) {
                        processFirebaseAuth(loginResponse.getFirebaseCustomToken());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e(TAG, "--> message: " + throwable);
                    }
                });
    }

    /**
     * Refreshes the session after an unauthorized response. On success it signs in to Firebase
     * again with the returned custom token; errors are dropped without logging.
     */
    protected void handleInvalidToken() {
        LogUtils.d(TAG, "invalid token login");
        getUserService().refreshToken()
                .subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        processFirebaseAuth(loginResponse.getFirebaseCustomToken());
                    }
                });
    }

    /**
     * Logs in through the user service and then signs in to Firebase with the returned custom
     * token. Login errors are dropped here.
     */
    public void login(String username, String password) {
        LogUtils.d(TAG, "normal login");
        getUserService().loginUserObs(username,password)
                .subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        processFirebaseAuth(loginResponse.getFirebaseCustomToken());
                    }
                });
    }

    /**
     * Signs out of Firebase whether the server logout succeeds or fails, so the local Firebase
     * session is cleared either way.
     */
    public void logout() {
        getUserService()
                .logout()
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        firebase.unauth();
                    }

                    @Override
                    public void onNext(String userId) {
                        firebase.unauth();
                    }
                });
    }

    /**
     * Banners are filtered by country, address and tags, with the join filter set on the request.
     */
    private void requestBanners(@NonNull Address address,
                                @NonNull String countryCode,
                                List<String> tags,
                                NetworkResponseListener<List<Banner>> responseListener) {
        BannersRequest bannersRequest = new BannersRequest();
        bannersRequest.setCountryCode(countryCode);
        bannersRequest.setAddress(address);
        bannersRequest.setTags(tags);
        bannersRequest.setJoinFilter();
        bannersRequest.setResponseListener(responseListener);
        sendRequest(bannersRequest);
    }

    /**
     * Reads the country code and address from the session at subscribe time, not when the
     * Observable is created. An empty country code emits IllegalArgumentException without sending
     * anything.
     */
    public Observable<List<Banner>> getBannersObs(final List<String> tags) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<List<Banner>>>() {
            @Override
            public void call(Emitter<List<Banner>> emitter) {
                String countryCode = session.getCurrentCountryCode();
                Address address = session.getCurrentAddress();
                if (TextUtils.isEmpty(countryCode)) {
                    emitter.onError(new IllegalArgumentException("Invalid country code"));
                    return;
                }
                LogUtils.d(TAG, "Fetching banners for countrycode = " + countryCode);
                requestBanners(address, countryCode, tags, new EmitterNetworkResponseListener<List<Banner>>(emitter));
            }
        });
    }

    /**
     * Stores the returned S3 credentials in s3AccessToken. Errors are ignored, so the field keeps
     * whatever it held before, possibly null.
     */
    public void loadS3Keys(String purpose) {
        GetS3KeyRequest request = new GetS3KeyRequest(purpose);
        request.setResponseListener( new NetworkResponseListener<S3AccessToken>() {
            @Override
            public void onError(HBError hbError) {
            }

            @Override
            public void handleResponse(HashMap extrasFromRequest, S3AccessToken data, Bundle extras) {
                s3AccessToken = data;
            }
        });
        sendSessionRequest(request);
    }

    /**
     * Needs S3 credentials from an earlier loadS3Keys or setS3AccessToken. Without them it calls
     * onError at once and sends nothing.
     */
    public void uploadPhoto(String objectKey,
                            String contentType,
                            File file,
                            NetworkResponseListener<String> networkResponseListener) {
        if (s3AccessToken == null) {
            HBError error = new HBError("There is no credential to upload photo to our server");
            networkResponseListener.onError(error);
            return;
        }

        UploadS3PhotoRequest request = new UploadS3PhotoRequest(objectKey, contentType, s3AccessToken, file);
        request.setResponseListener(networkResponseListener);
        sendRequest(request);
    }

    /**
     * Cold Observable around uploadPhoto. A missing credential or a failed upload reaches the
     * subscriber as the HBError's throwable, and each successful upload emits its result string.
     */
    public Observable<String> uploadPhotoObs(final String objectKey,
                                             final String contentType,
                                             final File file) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                uploadPhoto(objectKey, contentType, file, new NetworkResponseListener<String>() {
                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.toThrowable());
                    }

                    @Override
                    public void handleResponse(HashMap extrasFromRequest, String data, Bundle extras) {
                        subscriber.onNext(data);
                    }
                });
            }
        });
    }

    /**
     * Counts a network that is still connecting as online; with no active network at all, the
     * result is false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Only the four-thread queue is exposed; the one-thread queue stays private.
     */
    public RequestQueue getVolleyRequestQueue() {
        return multiQueue;
    }

    /**
     * Subclasses may override this hook; the base version does nothing.
     */
    public void onLoggedIn(LoginResponse loginResponse) {}

    public abstract void onLoginError();

    public abstract void onLoggedOut(String userId);
}
