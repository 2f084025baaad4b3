/*
 * Base for API requests: it collects params, headers, a timeout, a validator and listeners, then
 * turns them into a Volley request. createRequest builds the URL as endpoint + api path + "?" +
 * localized query string and passes this object as both success and error listener. A success goes
 * through parseResponse to responseListener.handleResponse. An error, from Volley or from
 * onCoreServiceError, goes through handleError, first to the response listener and then to the
 * main error listener. The single hbRequestParams object feeds the query string, the JSON body,
 * toString and every listener callback. The api must be set before any URL, method or request is
 * built.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.validator.Validator;
import com.dornemex.core.network.request.validator.ValidatorDTO;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.Utils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ApiVersion;

/**
 * Base class of the core module's API requests.
 * It holds the params, headers and listeners of a request and builds the Volley request from them.
 */
public abstract class HBRequest<T> implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Ends in a space, so appending a token directly gives the "Bearer <token>" form.
     */
    protected static final String HTTP_HEADER_AUTH_PREFIX = "Bearer ";

    // Api path params
    public static final String ID = "{id}";
    /**
     * Each placeholder keeps its braces and its own casing (for example StoreID against
     * orderGUID), so text matched against it must be spelled exactly the same.
     */
    public static final String FEATURE_KEY_ID = "{FeatureKey}";
    public static final String ZONE_ID = "{ZoneId}";
    public static final String USER_ID = "{UserId}";
    public static final String PRODUCT_ID = "{ProductId}";
    public static final String CATEGORY_ID = "{CategoryId}";
    public static final String STORE_ID = "{StoreID}";
    public static final String ORDER_GUID = "{orderGUID}";
    public static final String CART_TOKEN = "{CartToken}";
    public static final String DELIVERY_INFORMATION_ID = "{DeliveryInformationId}";
    public static final String COVERAGE_ID = "{coverageId}";
    public static final String BRAND_ID = "{BrandId}";
    public static final String BRAND_SLUG = "{BrandSlug}";
    public static final String DEPARTMENT_ID = "{DepartmentId}";
    public static final String CASHBACK_INFO = "{CashbackInfo}";
    public static final String MEMBERSHIP_ID = "{MembershipId}";
    public static final String ORDER_ID = "{OrderId}";
    public static final String ORDER_ITEM_ID = "{OrderItemId}";
    public static final String FULFILMENT_ID = "{fulfilmentId}";
    public static final String BEE_ID = "{BeeId}";
    public static final String CHECKIN_ID = "{checkinId}";
    public static final String COUNTRY_CODE = "{CountryCode}";
    public static final String KEY_TICKET_ID = "{TicketId}";

    // Api query params
    public static final String ACCESS_TOKEN_PARAM = "access_token";
    protected static final String PARAMS_CLIENT_ID = "client_id";
    protected static final String PARAMS_CLIENT_SECRET = "client_secret";

    public static final String PARAM_VALUE_PLATFORM = "Android";


    public HBRequestAPI api;

    protected static final String PARAM_AUTH = "Authorization";

    protected static final String PARAM_USER = "user";

    protected static final String PARAM_CART_TOKEN = "cart_token";
    protected static final String PARAM_CART_TOKEN_NEW = "cartToken";
    protected static final String PARAM_MOVIES_CART_TOKEN = "user_session_id";
    protected static final String PARAM_USER_ID = "user_id";
    protected static final String PARAM_USER_ID_NEW = "userId";
    protected static final String PARAM_UUID = "uuid";
    protected static final String PARAM_STORES = "stores";
    protected static final String PARAM_STORE_PER_PAGE = "store_per_page";
    protected static final String PARAM_TYPE = "type";
    protected static final String PARAM_POSTAL_CODE = "postalCode";
    protected static final String PARAM_MEMBERSHIP_ID = "membership_id";
    protected static final String PARAM_DELIVERY_TYPE = "delivery_type";
    protected static final String PARAM_SHIPPING_MODE = "shippingMode";
    protected static final String PARAM_SHIPPING_MODE_FILTER = "shippingModeFilter";
    protected static final String PARAM_LATITUDE = "latitude";
    protected static final String PARAM_LONGITUDE = "longitude";
    protected static final String PARAM_MEMBERSHIP_PROGRAM_MODES = "membership_program_modes";
    protected static final String PARAM_ORDER_AMOUNT = "order_amount";
    protected static final String PARAM_PAGE = "page";
    protected static final String PARAM_PRODUCT_PER_STORE = "product_per_store";
    protected static final String PARAM_PAGE_SIZE = "page_size";
    protected static final String PARAM_QUERY = "q";
    protected static final String PARAM_QUERY_NEW = "query";
    /**
     * The brackets are part of the key text itself, as in the input[...] keys below.
     */
    protected static final String PARAM_CATEGORY_IDS = "category_ids[]";
    protected static final String PARAM_SERVICE_TYPE = "serviceType";
    protected static final String PARAM_FILTER = "filter";
    protected static final String PARAM_IDS = "ids";
    protected static final String PARAM_SORT_TYPE = "sort";
    protected static final String PARAM_CART_ID = "cart_id";
    protected static final String PARAM_COUNTRY_CODE = "country_code";
    protected static final String PARAM_COUNTRY_CODE_NEW = "countryCode";
    protected static final String PARAM_REDIRECT_URL = "redirect_url";
    protected static final String PARAM_FIELDS = "fields";
    protected static final String PARAM_STORE_FIELDS = "fields[]";
    protected static final String PARAM_CART_STORE_IDS = "cartStoreIds";
    protected static final String PARAM_INPUT_UUID = "input[uuid]";
    protected static final String PARAM_INPUT_COUNTRY = "input[country]";
    protected static final String PARAM_VERSION_NUMBER = "input[version_number]";
    protected static final String PARAM_CINEMA_ID = "cinema_id";
    protected static final String PARAM_FILM_SESSION_ID = "session_id";
    protected static final String PARAM_PRODUCT_ID = "productId";
    protected static final String PARAM_STORE_ID = "storeId";
    protected static final String PARAM_AMOUNT = "amount";
    protected static final String PARAM_STORE_IDS = "store_ids";
    protected static final String PARAM_TAG = "tag";
    /**
     * getLocalizedQueryString checks for this key and appends it when absent.
     */
    protected static final String PARAM_LOCALE = "locale";
    protected static final String PARAM_MEMBERSHIP_PROGRAM_ID = "membershipProgramId";

    protected static final String FILTER_TYPE_ANY = "any";
    protected static final String FILTER_TYPE_JOIN = "join";

    protected static final String LOYALTY_COINS = "bee_points";
    protected static final String LOYALTY_HB_REWARDS = "hb_rewards";
    protected static final String LOYALTY_REWARD_ID = "resourceId";
    protected static final String LOYALTY_TRANSACTION = "transaction";
    protected static final String LOYALTY_USER_REWARDS = "reward_entities";
    protected static final String PARAM_SHOW_COMMODITY_STORE = "with_dornemex_member_store";
    protected static final String PARAM_FAVORITE = "favourites";
    protected static final String DORNEMEX_MEMBER_ONLY = "dornemex_member_only";

    private static final String TAG = HBRequest.class.getSimpleName();
    /**
     * 60000 ms, the default timeout that getCustomPolicy uses when no positive custom timeout is
     * set.
     */
    protected static final int NETWORK_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(1);

    /**
     * Each request has its type, so that the request can be identified before processing it.
     */
    private HBRequestType type;

    /**
     * The same object backs getParams, getBody, toString and the listener callbacks, and
     * getHbRequestParams hands out this live instance, so changes made through it reach all of
     * them.
     */
    private HBRequestParams hbRequestParams;
    /**
     * setApiVersion may add a version header here, and getHeaders returns this same live map
     * rather than a copy.
     */
    private HashMap<String, String> headers;
    /**
     * May be null, in which case onResponse and handleError skip the callback.
     */
    private NetworkResponseListener<T> responseListener;
    /**
     * Null unless a constructor or setEndpoint provides it; string concatenation in getFullUrl
     * would then produce a URL starting with "null".
     */
    private String endpoint;
    // Null unless given to the constructor or set through setAccessToken
    protected String accessToken;

    // If needing to pass other params to the last handler, put it into argument at here.
    protected Bundle args;
    /**
     * Optional; called after the response listener for every error routed through handleError.
     */
    private MainErrorListener mainErrorListener;

    /**
     * Zero by default, and any value of zero or below makes getCustomPolicy fall back to
     * NETWORK_TIMEOUT.
     */
    private int customTimeout;
    /**
     * When null, validate reports the request as valid.
     */
    private Validator validator;
    private ApiVersion apiVersion;

    /**
     * Uses HashMap.put, so a second header with the same key replaces the first.
     */
    public void addHeader(@NonNull String key, @NonNull String value) {
        headers.put(key, value);
    }

    /**
     * Every other constructor chains here, so args, params and headers are never null after
     * construction. This constructor alone leaves api null, and getApiUrl, getMethod, isGetMethod
     * and createRequest would then throw NullPointerException.
     */
    public HBRequest(@NonNull HBRequestType requestType) {
        args = new Bundle();
        hbRequestParams = new HBRequestParams();
        headers = new HashMap<>();
        this.type = requestType;
    }

    public HBRequest(@NonNull HBRequestType requestType, @NonNull HBRequestAPI api) {
        this(requestType);

        this.api = api;
        // Routing through setApiVersion adds the version header at construction, unless the
        // version is v1 or null.
        setApiVersion(api.getVersion());
    }

    public HBRequest(@NonNull HBRequestType requestType, @NonNull HBRequestAPI api, @NonNull String endpoint) {
        this(requestType, api);
        this.endpoint = endpoint;
    }

    public HBRequest(@NonNull HBRequestType requestType, @NonNull HBRequestAPI api, @NonNull String endpoint, @NonNull String accessToken) {
        this(requestType, api, endpoint);
        // Only the field is set; unlike setAccessToken, the token is not added as an access_token
        // param.
        this.accessToken = accessToken;
    }

    /**
     * The String overload is chosen for String values; other objects go to the Object overload
     * below.
     */
    public void addParam(@NonNull String key, @NonNull String value) {
        hbRequestParams.addParam(key, value);
    }

    public void addParam(@NonNull String key, @NonNull Object object) {
        hbRequestParams.addParam(key, object);
    }

    public String getParam(@NonNull String key) {
        return hbRequestParams.getParam(key);
    }

    public HashMap<String, String> getParams() {
        // These string params are what the query string is built from and what listeners receive.
        return hbRequestParams.getStringParams();
    }

    public HBRequestParams getHbRequestParams() {
        return hbRequestParams;
    }

    public HBRequestType getType() {
        return type;
    }

    public HBRequestAPI getApi() {
        return api;
    }

    public String getApiUrl() {
        // Dereferences api, so it fails when only the type was given to the constructor.
        return api.getUrl();
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // Also stores the token as the access_token param, unlike the four-argument constructor.
        addParam(ACCESS_TOKEN_PARAM, accessToken);
    }

    public boolean isGetMethod() {
        // Delegates to api.getMethod(), so it carries the same null-api rule as getApiUrl.
        return getMethod() == Request.Method.GET;
    }

    public NetworkResponseListener<T> getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(NetworkResponseListener<T> responseListener) {
        this.responseListener = responseListener;
    }


    public void setCustomTimeout(final int customTimeout) {
        // For example, 15000 gives a 15-second initial timeout, while 0 or a negative value keeps
        // the 60-second default.
        this.customTimeout = customTimeout;
    }

    public void setApiVersion(ApiVersion apiVersion) {
        // The field changes even when no header is added.
        this.apiVersion = apiVersion;

        // No version header is added for v1
        if (apiVersion != null && apiVersion != ApiVersion.v1) {
            // Headers are only ever added here, never removed, so a later call with v1 or null
            // keeps any version header added before.
            addHeader(apiVersion.getHeaderKey(), apiVersion.getHeaderValue());
        }
    }

    public ApiVersion getApiVersion() {
        return apiVersion;
    }

    /**
     * Listener told of every error of this request, after the response listener.
     *
     * @param mainErrorListener
     */
    public void setMainErrorListener(MainErrorListener mainErrorListener) {
        this.mainErrorListener = mainErrorListener;
    }

    /*******
     * NOTE: DO NOT override onResponse if possible.
     * Instead, use parseResponse to return Pojo. If override onResponse,
     * please make sure you DO call responseListener.handleResponse to ensure the listener can get results
     *******/
    @Override
    public void onResponse(String response) {
        // Parsing runs even when no listener is set, so parseResponse must not depend on one.
        T data = parseResponse(response);
        if (responseListener != null) {
            // Listeners get a fresh getStringParams() result together with the args bundle,
            // letting them see what the request was sent with.
            responseListener.handleResponse(hbRequestParams
                    .getStringParams(), data, args);
        }
    }

    /**
     * Passes an error found outside of Volley to the listeners of this request.
     * @param e : the error
     */
    public void onCoreServiceError(HBError e) {
        // Shares handleError with Volley failures, so both kinds of error reach the listeners the
        // same way.
        handleError(e);
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /***
     * Note: DO NOT override onErrorResponse
     * Instead, HBRequest has generic all errors processing logic in HBError.toHBError() for all requests
     * except you have special error in some use cases
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Logs the URL, status code, response data, params and message before the error is
        // converted.
        LogUtils.e(TAG, MoreObjects.toStringHelper(VolleyError.class)
                .add("url", getFullUrl())
                .add("status_code", HBError.extractStatusCode(error))
                .add("message", HBError.extractResponseData(error))
                .add("params", getParams())
                .add("error_message", error.getMessage())
                .toString());
        // Receives this request, so the conversion can take its details into account.
        HBError e = HBError.toHBError(this, error);
        handleError(e);
    }

    private void handleError(HBError e) {
        // The order is fixed: the response listener first, then the main listener, and each is
        // skipped when null.
        if (responseListener != null) {
            responseListener.onError(e, hbRequestParams.getStringParams(), args);
        }


        if (mainErrorListener != null) {
            mainErrorListener.onError(e);
        }
    }


    /**
     * Receives only the error, without params or args.
     */
    public interface MainErrorListener {
        void onError(HBError e);
    }

    protected RetryPolicy getCustomPolicy() {
        // Retry count and backoff multiplier always come from DefaultRetryPolicy's defaults; only
        // the initial timeout varies.
        if (customTimeout > 0) {
            return new DefaultRetryPolicy(customTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        }

        return new DefaultRetryPolicy(NETWORK_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * Without a validator the result is a ValidatorDTO built with true; otherwise the validator
     * receives this whole request.
     */
    public ValidatorDTO validate() {
        if (validator != null) {
            return validator.validate(this);
        }

        return new ValidatorDTO(true);
    }

    public Validator getValidator() {
        return validator;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    /**
     * @return - the full url, constructed as endpoint + url path
     */
    public String getFullUrl() {
        // Plain concatenation with no separator added: an endpoint "E" and an api url "/p" give
        // "E/p".
        return getEndpoint() + getApiUrl();
    }

    @NonNull
    public String getQueryString() {
        // Built from getParams, the string params.
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    /**
     * For example, "page=2" becomes "page=2&locale=<tag>" and an empty string becomes
     * "locale=<tag>". The contains check also matches any key ending in "locale", leaving such a
     * string unchanged.
     */
    public String getLocalizedQueryString() {
        String queryString = getQueryString();
        if (queryString.contains(PARAM_LOCALE + "=")) {
            return queryString;
        }

        if (Strings.isNullOrEmpty(queryString)) {
            return PARAM_LOCALE + "=" + getLocale();
        } else {
            return queryString + "&" + PARAM_LOCALE + "=" + getLocale();
        }
    }

    public String getLocale() {
        // Uses the device default locale at call time, so changing the locale affects later
        // requests.
        return Utils.toLanguageTag(Locale.getDefault());
    }

    /**
     * @return - the Volley request for the full url followed by the localized query string
     */
    public StringRequest createRequest() {
        // Because the localized query string always contains the locale, the "?" is never followed
        // by nothing.
        String fullUrlWithParams = String.format("%s?%s", getFullUrl(), getLocalizedQueryString());
        // Passing this twice makes Volley's results arrive at onResponse and onErrorResponse,
        // which then forward them to the listeners.
        return new HBStringRequest(getMethod(), fullUrlWithParams, this, this, headers, hbRequestParams, api, getCustomPolicy());
    }

    public int getMethod() {
        return api.getMethod();
    }

    /**
     * If not with body or body is useless, just return null
     */
    public String getBody() {
        // Uses the raw params, not the string params, so values added as objects are serialized as
        // JSON.
        Map<String, Object> mapBody = hbRequestParams.getRawParams();
        if (mapBody != null && mapBody.size() > 0) {
            return JsonUtils.getInstance().toJson(mapBody);
        }

        // Returns null for both a null map and an empty map.
        return null;
    }

    /*
    NOTE: Don't override toString in HBRequest directly!!!
    If you want to customize your preferred toString value, you may navigate to your target
    request(your composition), then override the toString accordingly
     */
    @Override
    public String toString() {
        String string;
        try {
            // POST, PATCH and PUT show the JSON body; every other method shows the raw params as
            // JSON under "param".
            if (getMethod() == Request.Method.POST || getMethod() == Request.Method.PATCH || getMethod() == Request.Method.PUT) {
                string = MoreObjects.toStringHelper(getClass())
                        .add("full_url", getFullUrl())
                        .add("query_string", getQueryString())
                        .add("body", getBody())
                        .toString();
            } else {
                string =  MoreObjects.toStringHelper(getClass())
                        .add("full_url", getFullUrl())
                        .add("query_string", getQueryString())
                        .add("param", JsonUtils.getInstance().toJson(hbRequestParams.getRawParams()))
                        .toString();
            }
        } catch (Exception e) {
            // Fall back to the exception's text
            string =  e.toString();
        }

        return string;
    }

    /**
     * Implemented by each concrete request; its result is what onResponse hands to handleResponse.
     */
    public abstract T parseResponse(String response);


}
