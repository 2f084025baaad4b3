/*
 * Looks up address suggestions for a search text (with optional city and country) or for a
 * latitude/longitude pair. It calls the network service's address service only when a shared
 * in-memory cache has no entry. Each lookup builds a string key and checks the cache when the
 * method is called, not when the observable is subscribed. On a miss it returns the remote
 * observable with a step that stores each emitted list under that key. The text search adds a
 * timeout and turns errors into a null result, while the coordinate and postal-code lookups pass
 * errors through.
 */
package com.dornemex.consumer.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.datastore.DataCache;
import com.dornemex.core.utils.LogUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AddressAutoCompleteService {
    private static final String TAG = AddressAutoCompleteService.class.getSimpleName();

    /**
     * 30 seconds; converting from SECONDS to seconds leaves the value unchanged.
     */
    private static final int TIMEOUT_SECONDS    = (int) TimeUnit.SECONDS.toSeconds(30);
    /**
     * 15 minutes expressed as 900 seconds, passed to the cache as its second argument.
     */
    private static final int CACHE_EXPIRY_SECONDS   = (int) TimeUnit.MINUTES.toSeconds(15);

    /**
     * Created eagerly with the class, so every caller shares this one instance and its cache.
     */
    private static final AddressAutoCompleteService INSTANCE = new AddressAutoCompleteService();

    /**
     * Shared by all three lookups: text and postal-code searches use buildKey, and coordinates use
     * buildCacheKey, so both kinds of key live in the same store.
     */
    private final DataCache<List<AddressFromSearchText>> cache =
        new DataCache<>(100, CACHE_EXPIRY_SECONDS);

    public static AddressAutoCompleteService getInstance() {
        return INSTANCE;
    }

    private AddressAutoCompleteService() {
    }

    /**
     * Either a cache hit or the network result is emitted. If nothing arrives within 30 seconds,
     * or the call fails, the error is logged and null is emitted instead, so subscribers must
     * treat null as no suggestions. first() keeps only the first emission.
     */
    public Observable<List<AddressFromSearchText>> getAutoComplete(@NonNull String searchText, String city, String country) {

        return fetchAddresses(searchText,city,country)
                .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<AddressFromSearchText>>>() {
                    @Override
                    public Observable<? extends List<AddressFromSearchText>> call(Throwable throwable) {
                        LogUtils.e(TAG, "fetchAddresses error", throwable);
                        return Observable.just(null);
                    }
                })
                .first();

    }

    /**
     * Keys on the joined coordinates. Unlike the text search, a timeout or network failure reaches
     * the subscriber as an error.
     */
    public Observable<List<AddressFromSearchText>> getAutoComplete(double latitude, double longitude) {
        final String cacheKey = buildCacheKey(latitude, longitude);
        List<AddressFromSearchText> cachedAddresses = cache.getData(cacheKey);
        if (cachedAddresses != null) {
            return Observable.just(cachedAddresses);
        }

        return ApplicationEx.getInstance().getNetworkService().getAddressService()
                .searchAddress(String.valueOf(latitude), String.valueOf(longitude))
            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .map(new Func1<List<AddressFromSearchText>, List<AddressFromSearchText>>() {
                    @Override
                    public List<AddressFromSearchText> call(List<AddressFromSearchText> addresses) {
                        // Stored before being returned, so the next call with the same coordinates
                        // before expiry is served from the cache.
                        cache.cacheData(cacheKey, addresses);
                        return addresses;
                    }
                });
    }

    /**
     * The search text arrives here as postalCode and becomes the start of the key.
     */
    private Observable<List<AddressFromSearchText>> fetchAddresses(String postalCode, String city, String country) {
        final String key = buildKey(postalCode,city,country);
        List<AddressFromSearchText> cachedAddresses = cache.getData(key);
        if (cachedAddresses != null) {
            LogUtils.d(TAG, "fetchAddresses from cache: " + postalCode);
            return Observable.just(cachedAddresses);
        }

        return ApplicationEx.getInstance().getNetworkService().getAddressService().searchAddress(postalCode,city,country)
                .map(new Func1<List<AddressFromSearchText>, List<AddressFromSearchText>>() {
                    @Override
                    public List<AddressFromSearchText> call(List<AddressFromSearchText> addresses) {
                        cache.cacheData(key, addresses);
                        return addresses;
                    }
                });
    }

    /**
     * Shares the cache and key format with fetchAddresses, so a list stored by either one for the
     * same text, city and country is returned by the other without a request.
     */
    public Observable<List<AddressFromSearchText>> fetchAddressbyPostalCode(String postalCode, String city, String country) {
        final String key = buildKey(postalCode,city,country);
        List<AddressFromSearchText> cachedAddresses = cache.getData(key);
        if (cachedAddresses != null) {
            LogUtils.d(TAG, "fetchAddresses from cache: " + postalCode);
            return Observable.just(cachedAddresses);
        }

        final AddressAutoCompleteService self = this;
        return ApplicationEx.getInstance().getNetworkService().getAddressService().searchAddressByPostalCode(postalCode,city,country)
                .doOnNext(new Action1<List<AddressFromSearchText>>() {
                    @Override
                    public void call(List<AddressFromSearchText> addresses) {
                        // doOnNext caches the list as a side effect and passes it on unchanged.
                        self.cacheAddresses(key, addresses);
                    }
                });
    }

    private void cacheAddresses(String cacheKey, List<AddressFromSearchText> addresses) {
        cache.cacheData(cacheKey, addresses);
    }

    /**
     * Joins the two decimal strings with no separator, e.g. 1.5 and 2.0 give "1.52.0".
     */
    private String buildCacheKey(double latitude, double longitude) {
        return String.valueOf(latitude) + String.valueOf(longitude);
    }

    /**
     * Appends city and country only when they are non-empty, e.g. "10115", "Berlin" and null give
     * "10115Berlin".
     */
    private String buildKey(String postalCode, String city, String country) {
        String key = postalCode;
        if (!TextUtils.isEmpty(city)) {
            key += city;
        }

        if (!TextUtils.isEmpty(country)) {
            key += country;
        }

        return key;
    }
}
