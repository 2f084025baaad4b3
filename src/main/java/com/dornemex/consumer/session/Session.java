/*
 * Holds the consumer app's process-wide session state in one eagerly created instance. Most values
 * are backed by key-value storage through UserPreference, with an in-memory field that is filled
 * on first use. init must run first: it creates the main store, the login and Firebase
 * sub-sessions inherited from BaseSession, and a second store for the Habitat sub-session. Getters
 * usually return the field or load and deserialize the stored string or JSON, while setters write
 * the store and the field together. Some setters cascade: setting the address sets the country
 * code, which then updates locale, server locale, currency and a repository cache, and changing
 * the service type clears the brand.
 */
package com.dornemex.consumer.session;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.CampaignUri;
import com.dornemex.consumer.model.PhantomDriverData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.JWTUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.BroadcastHandler;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.network.response.FakeTimeslotFeatureToggleResponse;
import com.dornemex.core.network.response.LiveChatFeatureToggleResponse;
import com.dornemex.core.network.response.PeakFeeFeatureToggleResponse;
import com.dornemex.core.network.response.ScanAndGoSetting;
import com.dornemex.core.network.response.Service;
import com.dornemex.core.network.response.VerticalHomePagesResponse;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.session.UserPreference;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LocaleUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;
import com.dornemex.habitat.model.HabitatLocation;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.exceptions.Exceptions;

/**
 * Reached only through getInstance, since the constructor is private. Inherited loginSession and
 * firebaseSession are assigned in init.
 */
public class Session extends BaseSession {

    /**
     * Usable as the actionName for hasShownOnBoarding and setShownOnBoarding, which store the flag
     * under that exact string as the preference key.
     */
    public static final String ONBOARDING_PRODUCT_LIST = "ONBOARDING_PRODUCT_LIST";
    public static final String ONBOARDING_CURATED_STORE = "ONBOARDING_CURATED_STORE";
    /**
     * Built when the class loads, but it holds no store until init runs.
     */
    private static final Session sharedInstance = new Session();

    /**
     * Main store named PREF_SESSION. It is null before init, so any persisted getter or setter
     * called earlier throws NullPointerException.
     */
    private UserPreference userPreference;
    /**
     * Backed by its own UserPreferenceImpl named PREF_SESSION_HABITAT; clear() only calls clear on
     * the main store.
     */
    protected HabitatSessionImpl habitatSession;
    private ServiceType currentServiceType;
    /**
     * Override for the cart type, never persisted. While it is null, getCurrentCartType derives
     * the value from the service type.
     */
    private CartType currentCartType;
    private String username;
    /**
     * Caches of persisted strings, where null means not loaded yet. The currency is never set
     * directly from outside; setCurrentCountryCode derives it.
     */
    private String currentPostalCode, currentCountryCode, currentCurrencyCode;
    private Zone currentZone;
    private Brand currentBrand, guestBrand;
    private Product guestProduct;
    private Department currentDepartment;
    private String guestCountryCode;
    private AddressFromPostalCode currentAddressPostalCode;
    private CampaignUri campaignUri;
    private LiveChatFeatureToggleResponse liveChatFeatureToggle;
    private PeakFeeFeatureToggleResponse peakFeeFeatureToggle;

    private AvailableServices availableServices;
    /**
     * Memory only; null until a caller sets it.
     */
    private List<Service> availableServicesSorted;

    /**
     * These flags are transient and never written to the store, so they restart at these values in
     * every process. promptForAddressChange starts true, and setGuestCartResponse sets it back to
     * true.
     */
    private transient boolean promptForAddressChange = true;
    private transient boolean changingAddress = false;
    private transient boolean loggingInFromGuest = false;
    private Context appContext;
    /**
     * Loaded lazily from DELIVERY_OPTION; see getDeliveryOption for the fallback.
     */
    private DeliveryOption deliveryOption;
    private String loginType;
    /**
     * LinkedHashMap keeps the entry order of the stored JSON when loaded through the TypeToken
     * below.
     */
    private LinkedHashMap<Integer, PhantomDriverData> phantomDriverDataMap;
    private FakeTimeslotFeatureToggleResponse fakeTimeslotFeatureToggle;
    /**
     * Memory only, false until set.
     */
    private boolean dynamicTimeSlotToggle;
    private ScanAndGoSetting scanAndGoSetting;
    private String segmentUuid;

    /**
     * A fresh UUID on every init call, never persisted.
     */
    private String sessionId;
    private VerticalHomePagesResponse verticalHomePagesResponse;
    /**
     * Per-screen service types, all memory only. The cart and order types store HABITAT as
     * GROCERIES, and all three fall back to currentServiceType.
     */
    private ServiceType homeServiceType;
    private ServiceType cartServiceType;
    private ServiceType orderServiceType;

    private boolean needResetCartLnbPosition;
    private boolean needResetOrderLnbPosition;

    /**
     * Memory only.
     */
    private HabitatLocation.Location currentLocation;

    private Session() {
        // do nothing
    }

    public static Session getInstance() {
        return sharedInstance;
    }

    /**
     * Must run before any other method that touches storage. Keeping the application context
     * rather than the given one means the singleton never holds on to an activity. The login and
     * Firebase sessions share the main store, while Habitat data goes to a second store. Calling
     * init again replaces the sub-sessions and the session id.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        userPreference = new UserPreferenceImpl(context, "PREF_SESSION");
        loginSession = new LoginSessionImpl(userPreference);
        firebaseSession = new FirebaseSessionImpl(userPreference);
        habitatSession = new HabitatSessionImpl(new UserPreferenceImpl(context, "PREF_SESSION_HABITAT"));
        sessionId = Utils.getUUID();
    }

    @Override
    public void setGuestCartResponse(ServiceType serviceType, GuestCartResponse guestCartResponse) {
        // Any new guest cart re-arms the address-change prompt.
        firebaseSession.setGuestCartResponse(serviceType, guestCartResponse);
        promptForAddressChange = true;
    }

    @Override
    public void setLoginResponse(LoginResponse loginResponse) {
        // The response is stored first so that updateUserDetails finds it and merges into its user
        // before persisting again.
        loginSession.setLoginResponse(loginResponse);
        updateUserDetails(loginResponse.getUser());
        // Firebase credentials are always filed under GROCERIES, together with the user's current
        // cart token.
        firebaseSession.setFirebaseAuthData(ServiceType.GROCERIES, loginResponse.getFirebaseCustomToken(),
                loginResponse.getUser().getCurrentCartToken(),
                loginResponse.getFirebaseCustomTokenExpires());
    }

    @Override
    public void setAccessTokenExpiry(long expiry) {
        loginSession.setAccessTokenExpiry(expiry);
    }

    @Override
    public void setAccessToken(String value) {
        loginSession.setAccessToken(value);
    }

    @Override
    public void setUserResponse(UserResponse userResponse) {
        // Unlike setLoginResponse, this keeps the stored login response and only merges the user
        // details into it.
        UserDetails userDetails = userResponse.getUser();
        updateUserDetails(userDetails);
        firebaseSession.setFirebaseAuthData(ServiceType.GROCERIES, userResponse.getFirebaseCustomToken(),
                userResponse.getUser().getCurrentCartToken(),
                userResponse.getFirebaseCustomTokenExpires());
        // A null default postal code leaves the stored postal code unchanged.
        if (userDetails.getDefaultPostalCode() != null) {
            setCurrentPostalCode(userDetails.getDefaultPostalCode());
        }
    }

    @Override
    public void setUserId(String value) {
        //do nothing here
    }

    @Override
    public String getUsername() {
        // Rereads the store whenever the cached value is null or empty, not just on the first
        // call.
        if (TextUtils.isEmpty(username)) {
            username = userPreference.getPersistedString("USERNAME_KEY", "");
        }
        return username;
    }

    /**
     * Writes the store before the cache.
     */
    public void setUsername(String username) {
        userPreference.persist("USERNAME_KEY", username);
        this.username = username;
    }

    @Override
    public String getPassword() {
        return userPreference.getPersistedString("PASSWORD_KEY", "");
    }

    public void setPassword(String password) {
        userPreference.persist("PASSWORD_KEY", password);
    }

    @Override
    public String getUserId() {
        // Null when there is no stored login response or it has no user.
        UserDetails user = getUser();
        return (user != null) ? user.getId() : null;
    }

    @Override
    public UserDetails getUser() {
        LoginResponse loginResponse = loginSession.getLoginResponse();
        return (loginResponse != null) ? loginResponse.getUser() : null;
    }

    /**
     * Merges a fresh user into the stored login response. With no user stored, the whole update is
     * taken; with one stored, only loyalty id, order count, memberships and external identities
     * are copied, so the stored user's other fields keep their values. Analytics and the remote
     * logger get the update even when no login response exists.
     */
    private void updateUserDetails(UserDetails update) {
        // The analytics and remote-logger calls at the end dereference update, so a null update
        // must return here.
        if (isUserAMonkey() || update == null) {
            return;
        }

        LoginResponse loginResponse = loginSession.getLoginResponse();
        if (loginResponse != null) {
            if (loginResponse.getUser() == null) {
                loginResponse.setUser(update);
            } else {
                loginResponse.getUser().setLoyaltyUserId(update.getLoyaltyUserId());
                loginResponse.getUser().setOrdersCount(update.getOrdersCount());
                loginResponse.getUser().setMemberships(update.getMemberships());
                loginResponse.getUser().setExternalIdentity(update.getExternalIdentities());
            }
            // Persisted again because the user inside the response was changed in place.
            loginSession.setLoginResponse(loginResponse);
        }

        AnalyticsHandler.getInstance().setUserDetails(update, getCampaignUri());
        RemoteLogger.getInstance().setTraits(update.getId(), update.getEmail());
    }

    /**
     * Replaces the cache and stored JSON as a whole, so a caller changing one entry must pass the
     * full map back.
     */
    public void setPhantomDriverDataMap(LinkedHashMap<Integer, PhantomDriverData> phantomDriverDataMap) {
        this.phantomDriverDataMap = phantomDriverDataMap;
        String json = JsonUtils.getInstance().toJson(phantomDriverDataMap);
        userPreference.persist("PHANTOM_DRIVER_DATA", json);
    }

    public LinkedHashMap<Integer, PhantomDriverData> getPhantomDriverDataMap() {
        if (phantomDriverDataMap == null) {
            // TypeToken keeps the generic key and value types that erasure would drop, so keys
            // come back as Integer.
            Type type = new TypeToken<LinkedHashMap<Integer, PhantomDriverData>>() {
            }.getType();
            try {
                phantomDriverDataMap = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("PHANTOM_DRIVER_DATA", ""), type);
                // Missing data gives an empty map, as does a JsonParseException. That map is
                // cached but not written back.
                if (phantomDriverDataMap == null) {
                    phantomDriverDataMap = new LinkedHashMap<>();
                }
            } catch (JsonParseException e) {
                phantomDriverDataMap = new LinkedHashMap<>();
            }
        }
        return phantomDriverDataMap;
    }

    /**
     * Reads the whole map from storage, adds or overwrites one key and writes everything back;
     * there is no in-memory cache. For example, stored {"a":true} followed by setVoteHistory("b",
     * false) persists {"a":true,"b":false}.
     */
    public void setVoteHistory(String voteKey, boolean isVoted) {
        HashMap<String, Boolean> voteHistoryMap = getVoteHistories();
        voteHistoryMap.put(voteKey, isVoted);
        String json = JsonUtils.getInstance().toJson(voteHistoryMap);
        userPreference.persist("VOTE_HISTORY", json);
    }

    public HashMap<String, Boolean> getVoteHistories() {
        Type type = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        HashMap<String, Boolean> histories = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("VOTE_HISTORY", ""), type);
        // A new empty map is returned when nothing is stored, so callers can always put into the
        // result.
        return histories == null ? new HashMap<>() : histories;
    }

    /**
     * The field and the parameter are the same object, so the removal also shapes the JSON written
     * below.
     */
    public void setAvailableServices(AvailableServices availableServices) {
        this.availableServices = availableServices;
        // Habitat is never listed among the available services
        if (this.availableServices != null) {
            this.availableServices.removeService(ServiceType.HABITAT);
        }
        String json = JsonUtils.getInstance().toJson(availableServices);
        userPreference.persist("AVAILABLE_SERVICES", json);
    }

    @NonNull
    public AvailableServices getAvailableServices() {
        // filterAvailableServices runs only on data read from storage, not on objects given to
        // setAvailableServices. Missing or unreadable data yields an empty AvailableServices that
        // is cached but not persisted.
        if (availableServices == null) {
            Type type = new TypeToken<AvailableServices>() {
            }.getType();
            try {
                availableServices = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("AVAILABLE_SERVICES", ""), type);
                if (availableServices == null) {
                    availableServices = new AvailableServices();
                } else {
                    availableServices.filterAvailableServices();
                }

            } catch (JsonParseException e) {
                availableServices = new AvailableServices();
            }
        }
        return availableServices;
    }

    public List<Service> getAvailableServicesSorted() {
        return availableServicesSorted;
    }

    public void setAvailableServicesSorted(List<Service> services) {
        availableServicesSorted = services;
    }

    /**
     * Goes through getDeliveryOption, so the option object itself is never null here.
     */
    public ShippingMode getShippingMode() {
        return getDeliveryOption().getShippingMode();
    }

    public void setShippingMode(ShippingMode shippingMode) {
        // Changes only the cached option. The stored JSON is rewritten only by setDeliveryOption.
        getDeliveryOption().setShippingMode(shippingMode);
    }

    public DeliveryOption getDeliveryOption() {
        if (deliveryOption == null) {
            deliveryOption = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("DELIVERY_OPTION", ""), DeliveryOption.class);
            // The fallback DeliveryOption(null, null) is cached but not written to the store.
            deliveryOption = (deliveryOption == null) ? new DeliveryOption(null, null) : deliveryOption;
        }
        return deliveryOption;
    }

    public void setDeliveryOption(DeliveryOption deliveryOption) {
        String json = JsonUtils.getInstance().toJson(deliveryOption);
        userPreference.persist("DELIVERY_OPTION", json);
        this.deliveryOption = deliveryOption;
    }

    public void clearDeliveryTiming() {
        DeliveryOption deliveryOption = getDeliveryOption();
        // Like setShippingMode, this edits only the in-memory option.
        deliveryOption.setDeliveryTiming(null);
    }

    public void setLiveChatFeatureToggleResponse(LiveChatFeatureToggleResponse liveChatFeatureToggleResponse) {
        liveChatFeatureToggle = liveChatFeatureToggleResponse;
        String json = JsonUtils.getInstance().toJson(liveChatFeatureToggleResponse);
        userPreference.persist("LIVE_CHAT_FEATURE_TOGGLE_RESPONSE", json);
    }

    @NonNull
    public LiveChatFeatureToggleResponse getLiveChatFeatureToggleResponse() {
        // Loads on first use. A null result or a JsonParseException falls back to a new default
        // instance, which keeps the @NonNull contract. The default is cached for this process but
        // never stored, so the next process tries the store again.
        if (liveChatFeatureToggle == null) {
            Type type = new TypeToken<LiveChatFeatureToggleResponse>() {
            }.getType();
            try {
                liveChatFeatureToggle = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("LIVE_CHAT_FEATURE_TOGGLE_RESPONSE", ""), type);
                if (liveChatFeatureToggle == null) {
                    liveChatFeatureToggle = new LiveChatFeatureToggleResponse();
                }
            } catch (JsonParseException e) {
                liveChatFeatureToggle = new LiveChatFeatureToggleResponse();
            }
        }
        return liveChatFeatureToggle;
    }

    public void setPeakFeeFeatureToggleResponse(PeakFeeFeatureToggleResponse peakFeeFeatureToggleResponse) {
        peakFeeFeatureToggle = peakFeeFeatureToggleResponse;
        String json = JsonUtils.getInstance().toJson(peakFeeFeatureToggleResponse);
        userPreference.persist("PEAK_FEE_FEATURE_TOGGLE_RESPONSE", json);
    }

    @NonNull
    public PeakFeeFeatureToggleResponse getPeakFeeFeatureToggleResponse() {
        // Same load-or-default pattern as the live chat toggle: the default instance is cached but
        // not persisted.
        if (peakFeeFeatureToggle == null) {
            Type type = new TypeToken<PeakFeeFeatureToggleResponse>() {
            }.getType();
            try {
                peakFeeFeatureToggle = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("PEAK_FEE_FEATURE_TOGGLE_RESPONSE", ""), type);
                if (peakFeeFeatureToggle == null) {
                    peakFeeFeatureToggle = new PeakFeeFeatureToggleResponse();
                }
            } catch (JsonParseException e) {
                peakFeeFeatureToggle = new PeakFeeFeatureToggleResponse();
            }
        }
        return peakFeeFeatureToggle;
    }

    @NonNull
    public VerticalHomePagesResponse getVerticalHomePagesResponse() {
        // Same load-or-default pattern, so callers never get null even before
        // setVerticalHomePagesResponse has run.
        if (verticalHomePagesResponse == null) {
            Type type = new TypeToken<VerticalHomePagesResponse>() {
            }.getType();
            try {
                verticalHomePagesResponse = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("VERTICAL_HOME_PAGES_RESPONSE", ""), type);
                if (verticalHomePagesResponse == null) {
                    verticalHomePagesResponse = new VerticalHomePagesResponse();
                }
            } catch (JsonParseException e) {
                verticalHomePagesResponse = new VerticalHomePagesResponse();
            }
        }
        return verticalHomePagesResponse;
    }

    public void setVerticalHomePagesResponse(@NonNull VerticalHomePagesResponse verticalHomePagesResponse) {
        this.verticalHomePagesResponse = verticalHomePagesResponse;
        String json = JsonUtils.getInstance().toJson(verticalHomePagesResponse);
        userPreference.persist("VERTICAL_HOME_PAGES_RESPONSE", json);
    }

    public void setFakeTimeslotFeatureToggleResponse(FakeTimeslotFeatureToggleResponse fakeTimeslotFeatureToggleResponse) {
        fakeTimeslotFeatureToggle = fakeTimeslotFeatureToggleResponse;
        String json = JsonUtils.getInstance().toJson(fakeTimeslotFeatureToggleResponse);
        userPreference.persist("FAKE_TIMESLOT_FEATURE_TOGGLE_RESPONSE", json);
    }

    public ScanAndGoSetting getScanAndGoSetting() {
        // The fallback setting is built around an empty HashMap, both when nothing is stored and
        // on a parse error.
        if (scanAndGoSetting == null) {
            Type type = new TypeToken<ScanAndGoSetting>() {
            }.getType();
            try {
                scanAndGoSetting = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("SCAN_AND_GO_SETTING", ""), type);
                if (scanAndGoSetting == null) {
                    scanAndGoSetting = new ScanAndGoSetting(new HashMap<>());
                }

            } catch (JsonParseException e) {
                scanAndGoSetting = new ScanAndGoSetting(new HashMap<>());
            }
        }
        return scanAndGoSetting;
    }

    public void setScanAndGoSetting(ScanAndGoSetting scanAndGoSetting) {
        this.scanAndGoSetting = scanAndGoSetting;
        String json = JsonUtils.getInstance().toJson(scanAndGoSetting);
        userPreference.persist("SCAN_AND_GO_SETTING", json);
    }

    @NonNull
    public FakeTimeslotFeatureToggleResponse getFakeTimeslotFeatureToggleResponse() {
        // Same load-or-default pattern as the other feature toggles.
        if (fakeTimeslotFeatureToggle == null) {
            Type type = new TypeToken<FakeTimeslotFeatureToggleResponse>() {
            }.getType();
            try {
                fakeTimeslotFeatureToggle = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("FAKE_TIMESLOT_FEATURE_TOGGLE_RESPONSE", ""), type);
                if (fakeTimeslotFeatureToggle == null) {
                    fakeTimeslotFeatureToggle = new FakeTimeslotFeatureToggleResponse();
                }
            } catch (JsonParseException e) {
                fakeTimeslotFeatureToggle = new FakeTimeslotFeatureToggleResponse();
            }
        }
        return fakeTimeslotFeatureToggle;
    }

    public Brand getCurrentBrand() {
        // There is no default, so this returns null when nothing is stored. While the cache is
        // null it rereads the store on every call.
        if (currentBrand == null) {
            currentBrand = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("CURRENT_BRAND_KEY", ""), Brand.class);
        }
        return currentBrand;
    }

    public void setCurrentBrand(Brand currentBrand) {
        String json = JsonUtils.getInstance().toJson(currentBrand);
        userPreference.persist("CURRENT_BRAND_KEY", json);
        this.currentBrand = currentBrand;
        // Runs after the store and cache are updated, so anything that reads getCurrentBrand in
        // response sees the new value. Setting null also broadcasts.
        BroadcastHandler.sendDefaultBrandChanged();
    }

    public Department getCurrentDepartment() {
        // Like the brand, this can return null and rereads the store while the cache is null.
        if (currentDepartment == null) {
            currentDepartment = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("CURRENT_DEPARTMENT_KEY", ""), Department.class);
        }
        return currentDepartment;
    }

    public void setCurrentDepartment(Department department) {
        String json = JsonUtils.getInstance().toJson(department);
        userPreference.persist("CURRENT_DEPARTMENT_KEY", json);
        this.currentDepartment = department;
    }

    public String getCurrentPostalCode() {
        // Loaded once; later calls return the cache until setCurrentPostalCode replaces it.
        if (currentPostalCode == null) {
            currentPostalCode = userPreference.getPersistedString("CURRENT_POSTAL_CODE", "");
        }
        return currentPostalCode;
    }

    public void setCurrentPostalCode(String postalCode) {
        userPreference.persist("CURRENT_POSTAL_CODE", postalCode);
        this.currentPostalCode = postalCode;
    }

    /**
     * Normalises the code, persists it, then updates analytics, locale and the store-deal cache,
     * and finally derives the currency. When CountryUtils resolves a non-empty input, its country
     * code replaces the input and its currency is used. An unresolved code takes the JDK currency
     * of Locale("en", code), and Currency.getInstance throws IllegalArgumentException for a
     * country it does not know. Null or empty input clears the currency.
     */
    public void setCurrentCountryCode(String currentCountryCode) {
        LogUtils.d("Session", "setCurrentCountryCode=" + currentCountryCode);
        CountryUtils.CountryData countryData = null;
        //try to get country code
        if (!TextUtils.isEmpty(currentCountryCode)) {
            //if Session does not know country code, need to know if country code or country iso should be set
            countryData = CountryUtils.fromUnknownCountry(currentCountryCode);
            if (countryData != null) {
                currentCountryCode = countryData.getCountryCode();
            }
        }
        userPreference.persist("CURRENT_COUNTRY_CODE", currentCountryCode);
        this.currentCountryCode = currentCountryCode;
        AnalyticsHandler.getInstance().updateUserAttributes();
        // The locale and server updates need the application context, so before init they are
        // skipped while the code and currency are still stored.
        if (appContext != null) {
            // The locale returned here is saved as the current language, and the server call that
            // follows sends Locale.getDefault() as it stands after changeDefaultLocaleCountry.
            setCurrentLanguage(LocaleUtils.changeDefaultLocaleCountry(appContext, currentCountryCode));
            LocaleUtils.updateServerWithNewLocale(
                    Locale.getDefault(),
                    ApplicationEx.getInstance().getNetworkService().getUserService()
            );
            Repository.getInstance().clearStoreDealCache();
        }
        if (countryData != null) {
            setCurrentCurrencyCode(countryData.getCurrencyCode());
        } else {
            if (!TextUtils.isEmpty(currentCountryCode)) {
                // For example, an unresolved "SG" gives Locale("en", "SG"), and the currency code
                // comes from that locale.
                Locale locale = new Locale("en", currentCountryCode);
                Currency currency = Currency.getInstance(locale);
                setCurrentCurrencyCode(currency.getCurrencyCode());
            } else {
                setCurrentCurrencyCode(null);
            }
        }
    }

    @Override
    public String getCurrentCountryCode() {
        if (currentCountryCode == null) {
            currentCountryCode = userPreference.getPersistedString("CURRENT_COUNTRY_CODE", null);
        }
        return currentCountryCode;
    }

    /**
     * Private, so the currency changes only through setCurrentCountryCode.
     */
    private void setCurrentCurrencyCode(String currencyCode) {
        userPreference.persist("CURRENT_CURRENCY_CODE", currencyCode);
        this.currentCurrencyCode = currencyCode;
    }

    @Override
    public String getCurrentCurrencyCode() {
        // Rereads while the cache is null, for example after setCurrentCurrencyCode(null), and
        // falls back to "SGD" when nothing is stored.
        if (currentCurrencyCode == null) {
            currentCurrencyCode = userPreference.getPersistedString("CURRENT_CURRENCY_CODE", "SGD");
        }
        return currentCurrencyCode;
    }

    public Zone getCurrentZone() {
        // Can return null, and rereads the store while the cache is null.
        if (currentZone == null) {
            currentZone = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("CURRENT_ZONE_KEY", ""), Zone.class);
        }
        return currentZone;
    }

    public void setCurrentZone(Zone currentZone) {
        String json = JsonUtils.getInstance().toJson(currentZone);
        userPreference.persist("CURRENT_ZONE_KEY", json);
        this.currentZone = currentZone;
    }

    /**
     * Persists the address, then sets the country code from it, or null for a null address. That
     * in turn runs the locale and currency updates in setCurrentCountryCode.
     */
    public void setCurrentAddressPostalCode(AddressFromPostalCode addressFromPostalCode) {
        String json = JsonUtils.getInstance().toJson(addressFromPostalCode);
        userPreference.persist("CURRENT_ADDRESS_POSTAL_CODE", json);
        this.currentAddressPostalCode = addressFromPostalCode;

        if (addressFromPostalCode != null) {
            setCurrentCountryCode(addressFromPostalCode.getCountryCode());
        } else {
            setCurrentCountryCode(null);
        }
    }

    /**
     * A null locale clears both keys. Otherwise language and country are stored separately so
     * getCurrentLanguage can rebuild the Locale.
     */
    public void setCurrentLanguage(Locale currentLocale) {
        if (currentLocale == null) {
            userPreference.persist("CURRENT_LOCALE_LANGUAGE", null);
            userPreference.persist("CURRENT_LOCALE_COUNTRY", null);
        } else {
            userPreference.persist("CURRENT_LOCALE_LANGUAGE", currentLocale.getLanguage());
            userPreference.persist("CURRENT_LOCALE_COUNTRY", currentLocale.getCountry());
        }
    }

    /**
     * Guest browsing means no stored address, whatever the login state.
     */
    public boolean isGuestBrowsing() {
        return getCurrentAddress() == null;
    }

    /**
     * A stored language "en" with no country gives Locale("en"), "en" with "SG" gives Locale("en",
     * "SG"), and no language gives null even if a country is stored.
     */
    public Locale getCurrentLanguage() {
        String language = userPreference.getPersistedString("CURRENT_LOCALE_LANGUAGE", null);
        String country = userPreference.getPersistedString("CURRENT_LOCALE_COUNTRY", null);
        Locale currentLocale = null;
        if (!TextUtils.isEmpty(language)) {
            if (TextUtils.isEmpty(country)) {
                currentLocale = new Locale(language);
            } else {
                currentLocale = new Locale(language, country);
            }
        }
        return currentLocale;
    }

    public void setCurrentAppboyPushNotification(boolean enabled) {
        userPreference.persist("CURRENT_APPBOY_PUSH_NOTIFICATION", enabled);
    }

    /**
     * True until something is stored.
     */
    public boolean getCurrentAppboyPushNotification() {
        return userPreference.getPersistedBoolean("CURRENT_APPBOY_PUSH_NOTIFICATION", true);
    }

    /**
     * Shares its cache with getCurrentAddress, so whichever runs first loads it for both.
     */
    public AddressFromPostalCode getCurrentAddressPostalCode() {
        if (currentAddressPostalCode == null) {
            currentAddressPostalCode = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("CURRENT_ADDRESS_POSTAL_CODE", ""), AddressFromPostalCode.class);
        }
        return currentAddressPostalCode;
    }

    /**
     * Returns null when no postal-code address is stored or loadable. Otherwise it converts the
     * cached value on every call.
     */
    @Override
    public Address getCurrentAddress() {
        if (currentAddressPostalCode == null) {
            currentAddressPostalCode = JsonUtils.getInstance().fromJson(userPreference.getPersistedString("CURRENT_ADDRESS_POSTAL_CODE", null), AddressFromPostalCode.class);
        }

        if (currentAddressPostalCode == null) {
            return null;
        }

        Address address = Address.toAddress(currentAddressPostalCode);
        // Street address is filled from address1 each time an Address is built.
        address.setStreetAddress(address.getAddress1());
        return address;
    }

    @Override
    @NonNull
    public ServiceType getCurrentServiceType() {
        if (currentServiceType == null) {
            // Defaults to ServiceType.NONE, which hasSelectedService treats as no selection.
            currentServiceType = ServiceType.fromValue(userPreference.getPersistedString("CURRENT_SERVICE_TYPE", ServiceType.NONE.getValue()));
        }
        return currentServiceType;
    }

    @Override
    public CartType getCurrentCartType() {
        // An explicit override wins; with no override the cart type of the current service type is
        // returned.
        if (currentCartType == null) {
            return getCurrentServiceType().getCartType();
        } else {
            return currentCartType;
        }
    }

    public void setCurrentCartType(CartType currentCartType) {
        this.currentCartType = currentCartType;
    }

    /**
     * Compares against the field, not getCurrentServiceType, so a first call before anything
     * loaded the type always counts as a change. Only a change persists the type and clears the
     * brand, which broadcasts. The cart-type override is reset to the service's own cart type on
     * every call, even when the service is unchanged.
     */
    public void setCurrentServiceType(ServiceType serviceType) {
        if (currentServiceType != serviceType) {
            userPreference.persist("CURRENT_SERVICE_TYPE", serviceType.getValue());
            currentServiceType = serviceType;
            setCurrentBrand(null);
        }
        setCurrentCartType(serviceType.getCartType());
    }

    public boolean isHabitat() {
        return getCurrentServiceType() == ServiceType.HABITAT;
    }

    public void setCheckLocationPopupLastTimestamp(long timestamp) {
        userPreference.persist("CHECK_LOCATION_POPUP_LAST_TIMESTAMP", timestamp);
    }

    public long getCheckLocationPopupLastTimestamp() {
        // Zero means no timestamp has been recorded.
        return userPreference.getPersistedLong("CHECK_LOCATION_POPUP_LAST_TIMESTAMP", 0);
    }

    public boolean hasShownAppRatingPopUp() {
        // False until setShownAppRatingPopUp stores a value.
        return userPreference.getPersistedBoolean("CHECK_APP_RATING_HAS_POPUP", false);
    }

    public void setShownAppRatingPopUp(boolean show) {
        userPreference.persist("CHECK_APP_RATING_HAS_POPUP", show);
    }

    public void setCheckAppRatingPopupLastTimestamp(long timestamp) {
        userPreference.persist("CHECK_APP_RATING_POPUP_LAST_TIMESTAMP", timestamp);
    }

    public long getCheckAppRatingPopupLastTimestamp() {
        // Zero means no timestamp has been recorded.
        return userPreference.getPersistedLong("CHECK_APP_RATING_POPUP_LAST_TIMESTAMP", 0);
    }

    public boolean isGroceries() {
        return getCurrentServiceType() == ServiceType.GROCERIES;
    }

    public boolean isLaundry() {
        return getCurrentServiceType() == ServiceType.LAUNDRY;
    }

    public boolean isFood() {
        return getCurrentServiceType() == ServiceType.FOOD;
    }

    public boolean hasSelectedService() {
        return getCurrentServiceType() != ServiceType.NONE;
    }

    public boolean isPromptForAddressChange() {
        return promptForAddressChange;
    }

    public void setPromptForAddressChange(boolean promptForAddressChange) {
        this.promptForAddressChange = promptForAddressChange;
    }

    public boolean isChangingAddress() {
        return changingAddress;
    }

    public void setIsChangingAddress(boolean changingAddress) {
        this.changingAddress = changingAddress;
    }

    public boolean isLoggingInFromGuest() {
        return loggingInFromGuest;
    }

    public void setIsLoggingInFromGuest(boolean loggingInFromGuest) {
        this.loggingInFromGuest = loggingInFromGuest;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean hasShownOnBoarding(String actionName) {
        // The action name is the preference key itself; unknown names read as false.
        return userPreference.getPersistedBoolean(actionName, false);
    }

    public void setShownOnBoarding(String actionName, boolean shown) {
        userPreference.persist(actionName, shown);
    }

    /**
     * Only one skipped order id is kept. The match ignores case, and a null stored id never
     * matches.
     */
    public boolean isBeeRatingDialogSkipped(@NonNull String orderId) {
        String skippedOrderId = userPreference.getPersistedString("SKIP_BEE_RATING", null);
        LogUtils.d("Session", "skippedOrderId=" + skippedOrderId + " orderId=" + orderId);
        return orderId.equalsIgnoreCase(skippedOrderId);
    }

    public void setBeeRatingDialogSkipped(String orderId) {
        // Replaces any order id skipped earlier.
        userPreference.persist("SKIP_BEE_RATING", orderId);
    }

    /**
     * Prints cached fields as they stand, so values not loaded yet show as null. The password is
     * not included.
     */
    @Override
    public String toString() {
        return "Session{" +
                "userPreference=" + userPreference +
                ", loginSession=" + loginSession +
                ", firebaseSession=" + firebaseSession +
                ", currentServiceType=" + currentServiceType +
                ", username='" + username + '\'' +
                ", currentPostalCode='" + currentPostalCode + '\'' +
                ", currentCountryCode='" + currentCountryCode + '\'' +
                ", currentCurrencyCode='" + currentCurrencyCode + '\'' +
                ", currentZone=" + currentZone +
                ", currentAddressPostalCode=" + currentAddressPostalCode +
                ", currentBrand=" + currentBrand +
                ", currentDepartment=" + currentDepartment +
                ", guestProduct=" + guestProduct +
                ", guestBrand=" + guestBrand +
                ", guestCountryCode='" + guestCountryCode + '\'' +
                ", campaignUri=" + campaignUri +
                ", availableServices=" + availableServices +
                ", liveChatFeatureToggleResponse=" + liveChatFeatureToggle +
                ", promptForAddressChange=" + promptForAddressChange +
                ", isChangingAddress=" + changingAddress +
                ", isLoggingInFromGuest=" + loggingInFromGuest +
                ", context=" + appContext +
                '}';
    }

    /**
     * A shorter summary with only the login and Firebase sessions and the service type.
     */
    public String toFabric() {
        return MoreObjects.toStringHelper(this)
                .add("loginSession", loginSession)
                .add("firebaseSession", firebaseSession)
                .add("serviceType", currentServiceType)
                .toString();
    }

    /**
     * Order matters: the brand goes first and broadcasts, then the zone, then the address, whose
     * null also clears the country code and currency.
     */
    public void clearAddress() {
        setCurrentBrand(null);
        setCurrentZone(null);
        setCurrentAddressPostalCode(null);
    }

    /**
     * Guest brand, product and country code are memory only.
     */
    public Brand getGuestBrand() {
        return guestBrand;
    }

    public void setGuestBrand(Brand guestBrand) {
        this.guestBrand = guestBrand;
    }

    public Product getGuestProduct() {
        return guestProduct;
    }

    public void setGuestProduct(Product guestProduct) {
        this.guestProduct = guestProduct;
    }

    public String getGuestCountryCode() {
        return guestCountryCode;
    }

    public void setGuestCountryCode(String guestCountryCode) {
        this.guestCountryCode = guestCountryCode;
    }

    /**
     * Used by updateUserDetails for analytics. It rebuilds from the stored string while nothing is
     * cached, and returns null when nothing is stored.
     */
    @Nullable
    private CampaignUri getCampaignUri() {
        if (campaignUri == null) {
            String uri = userPreference.getPersistedString("CAMPAIGN_URI", null);
            if (!TextUtils.isEmpty(uri)) {
                campaignUri = new CampaignUri(uri);
            }
        }
        return campaignUri;
    }

    /**
     * The argument must be non-null because its URI is read for storage.
     */
    public void setCampaignUri(CampaignUri campaignUri) {
        this.campaignUri = campaignUri;
        userPreference.persist("CAMPAIGN_URI", campaignUri.getUri().toString());
    }

    /**
     * Clears main and Habitat login data, the stored username and the GROCERIES Firebase data.
     * Unlike clearForLogout, it leaves the address and payment settings alone.
     */
    @Override
    public void clearLoginResponse() {
        loginSession.clearLoginResponse();
        habitatSession.clearLoginResponse();
        userPreference.persist("USERNAME_KEY", null);
        firebaseSession.clearFirebaseAuthData(ServiceType.GROCERIES);
    }

    /**
     * Stores a reset copy of the current address rather than dropping it, which reruns the
     * country-code cascade. An address that fails AddressUtils.isValid is logged remotely and
     * locally but stored anyway. Firebase data for every service, the network wrapper, and the
     * payment method and device are cleared first, and the Habitat login last.
     */
    public void clearForLogout() {
        // The no-argument overload, unlike clearLoginResponse, which passes GROCERIES.
        firebaseSession.clearFirebaseAuthData();
        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper().clean();
        clearCurrentPaymentMethod();
        Address address = getCurrentAddress();
        if (address != null) {
            address.resetToNewAddress();
            if (!AddressUtils.isValid(address)) {
                String logStr = "[clearForLogout] Invalid address: " + address;
                RemoteLogger.getInstance().logError("invalid_data", logStr);
                LogUtils.e("Session", logStr);
            }
            AddressFromPostalCode addressPostalCode = AddressFromPostalCode.toAddressFromPostalCode(address);
            setCurrentAddressPostalCode(addressPostalCode);
        } else {
            setCurrentAddressPostalCode(null);
        }

        habitatSession.clearLoginResponse();
    }

    /**
     * Clears only the main store. The Habitat store and every cached field are untouched, so
     * getters keep returning cached values until they are reassigned.
     */
    public void clear() {
        userPreference.clear();
    }

    public void setCurrentLoyaltyWelcomeId(String id) {
        userPreference.persist("LOYALTY_WELCOME_POPUP_ID", id);
    }

    public String getCurrentLoyaltyWelcomeId() {
        return userPreference.getPersistedString("LOYALTY_WELCOME_POPUP_ID", "");
    }

    /**
     * This and the other private Habitat setters are called only from setHabitatUserInfo.
     */
    private void setHabitatAccessToken(String value) {
        habitatSession.setAccessToken(value);
    }

    public String getHabitatAccessToken() {
        return habitatSession.getAccessToken();
    }

    private void setHabitatAccessTokenExpiry(long expiry) {
        habitatSession.setAccessTokenExpiry(expiry);
    }

    /**
     * Parses the stored id. Null or non-numeric text such as "abc" logs the error and returns 0.
     */
    public int getHabitatUserId() {
        try {
            return Integer.parseInt(habitatSession.getUserId());
        } catch (NumberFormatException e) {
            LogUtils.e("Session", e);
            return 0;
        }
    }

    private void setHabitatUserId(String value) {
        habitatSession.setUserId(value);
    }

    public boolean isHabitatAccessTokenExpired() {
        return habitatSession.isAccessTokenExpired();
    }

    /**
     * An empty token is ignored. The payload is decoded before anything is stored, so a decode
     * failure leaves the previous token, expiry and id in place. After that come the token, the
     * expiry from exp and the id, in that order.
     */
    public void setHabitatUserInfo(String habitatAccessToken) {
        if (!TextUtils.isEmpty(habitatAccessToken)) {
            try {
                JWTUtils.Payload payload = JWTUtils.decodePayload(habitatAccessToken);
                setHabitatAccessToken(habitatAccessToken);
                setHabitatAccessTokenExpiry(payload.getExp());
                setHabitatUserId(String.valueOf(payload.getId()));
            } catch (UnsupportedEncodingException e) {
                // Rethrows the checked encoding exception as unchecked through RxJava's
                // Exceptions.propagate.
                throw Exceptions.propagate(e);
            }
        }
    }

    public void setPushyDeviceToken(String deviceToken) {
        userPreference.persist("PUSHY_DEVICE_TOKEN", deviceToken);
    }

    public String getPushyDeviceToken() {
        return userPreference.getPersistedString("PUSHY_DEVICE_TOKEN", null);
    }

    /**
     * The payment device lives in the Habitat store, not the main one.
     */
    public void setSelectedPaymentDevice(PaymentDevice paymentDevice) {
        habitatSession.setSelectedPaymentDevice(paymentDevice);
    }

    public PaymentDevice getSelectedPaymentDevice() {
        return habitatSession.getSelectedPaymentDevice();
    }

    /**
     * Cache of CURRENT_PAYMENT_METHOD, where null means not loaded.
     */
    private String currentPaymentMethod;

    public String getCurrentPaymentMethod() {
        if (currentPaymentMethod == null) {
            currentPaymentMethod = userPreference.getPersistedString("CURRENT_PAYMENT_METHOD", "");
        }
        return currentPaymentMethod;
    }

    /**
     * Writes only when the code differs from the cache: a cached "card" with code "card" does
     * nothing. A null cache always writes, even when the code is null.
     */
    public void setCurrentPaymentMethod(String code) {
        if (currentPaymentMethod == null || !currentPaymentMethod.equals(code)) {
            userPreference.persist("CURRENT_PAYMENT_METHOD", code);
            currentPaymentMethod = code;
        }
    }

    /**
     * Leaves the cache null, so the next getCurrentPaymentMethod rereads the store.
     */
    public void clearCurrentPaymentMethod() {
        setCurrentPaymentMethod(null);
        setSelectedPaymentDevice(null);
    }

    /**
     * Memory only, false until set in this process.
     */
    public boolean getDynamicTimeSlotToggle() {
        return dynamicTimeSlotToggle;
    }

    public void setDynamicTimeSlotToggle(boolean value) {
        dynamicTimeSlotToggle = value;
    }

    /**
     * Memory only; null until setSegmentUUID runs.
     */
    public String getSegmentUUID() {
        return segmentUuid;
    }

    public void setSegmentUUID(String segmentUuid) {
        this.segmentUuid = segmentUuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Stores the current wall-clock time in milliseconds; getLastRemindPin returns 0 when it was
     * never set.
     */
    public void setLastRemindPin() {
        userPreference.persist("LAST_REMIND_PIN", System.currentTimeMillis());
    }

    public long getLastRemindPin() {
        return userPreference.getPersistedLong("LAST_REMIND_PIN", 0);
    }

    /**
     * Reads the currentServiceType field directly, so this can return null before anything loads
     * or sets it.
     */
    public ServiceType getHomeServiceType() {
        return homeServiceType == null ? currentServiceType : homeServiceType;
    }

    public void setHomeServiceType(ServiceType homeServiceType) {
        this.homeServiceType = homeServiceType;
    }

    /**
     * Lazily copies the current service type through setCartServiceType. If currentServiceType is
     * still null, this stays null and the copy is tried again on the next call.
     */
    public ServiceType getCartServiceType() {
        if (cartServiceType == null) {
            setCartServiceType(currentServiceType);
        }
        return cartServiceType;
    }

    public void setCartServiceType(ServiceType cartServiceType) {
        // HABITAT maps to GROCERIES, so setCartServiceType(HABITAT) stores GROCERIES. Every other
        // value, including null, is kept as given.
        this.cartServiceType = (cartServiceType == ServiceType.HABITAT) ? ServiceType.GROCERIES : cartServiceType;
    }

    public ServiceType getOrderServiceType() {
        // Same lazy copy as the cart service type; it stays null while currentServiceType is null.
        if (orderServiceType == null) {
            setOrderServiceType(currentServiceType);
        }
        return orderServiceType;
    }

    public void setOrderServiceType(ServiceType orderServiceType) {
        // Same HABITAT-to-GROCERIES mapping as the cart service type.
        this.orderServiceType = (orderServiceType == ServiceType.HABITAT) ? ServiceType.GROCERIES : orderServiceType;
    }

    /**
     * Both reset flags are memory only and start false.
     */
    public boolean isNeedResetCartLNBPosition() {
        return needResetCartLnbPosition;
    }

    public void setNeedResetCartLNBPosition(boolean needResetCartLnbPosition) {
        this.needResetCartLnbPosition = needResetCartLnbPosition;
    }

    public boolean isNeedResetOrderLNBPosition() {
        return needResetOrderLnbPosition;
    }

    public void setNeedResetOrderLNBPosition(boolean needResetOrderLnbPosition) {
        this.needResetOrderLnbPosition = needResetOrderLnbPosition;
    }

    /**
     * Memory only; null until setCurrentLocation runs in this process.
     */
    public HabitatLocation.Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(HabitatLocation.Location currentLocation) {
        this.currentLocation = currentLocation;
    }

}
