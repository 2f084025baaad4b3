/*
 * Keeps Firebase auth records for each service type in one HashMap. The whole map is stored as
 * JSON under a single preference key. The map is loaded lazily on first access, and every change
 * writes the full map back. The getters report a missing entry as 0, null or an empty string,
 * depending on the method.
 */
package com.dornemex.consumer.session;

import com.firebase.client.AuthData;
import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.service.AuthService.FirebaseAuthDTO;
import com.dornemex.core.session.IFirebaseSession;
import com.dornemex.core.session.UserPreference;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class FirebaseSessionImpl implements IFirebaseSession {

    private static final String TAG = FirebaseSessionImpl.class.getSimpleName();

    private UserPreference userPreference;

    /**
     * Keyed by ServiceType.getValue(). It stays null until loadAuthDataIfNeeded runs, and is never
     * null after that.
     */
    private HashMap<String, FirebaseAuthDTO> authDataMap;

    public FirebaseSessionImpl(UserPreference userPreference) {
        this.userPreference = userPreference;
    }

    @Override
    public void setFirebaseAuthentication(ServiceType serviceType, AuthData authData) {
        LogUtils.d(TAG, "setFirebaseAuthentication");
        // Forwards the token, uid and expiry from AuthData unchanged to setFirebaseAuthData, which
        // stores and persists them.
        setFirebaseAuthData(serviceType, authData.getToken(), authData.getUid(), authData.getExpires());
    }

    @Override
    public boolean isFirebaseTokenExpired(ServiceType serviceType) {
        LogUtils.d(TAG, "isFirebaseTokenExpired: " + getFirebaseCustomTokenExpiry(serviceType) + " RESULT: " + (getFirebaseCustomTokenExpiry(serviceType) * TimeUnit.SECONDS.toMillis(1) < System.currentTimeMillis()));

        // An expiry of 0 means no record exists, so a missing entry always counts as expired.
        if (getFirebaseCustomTokenExpiry(serviceType) == 0) {
            return true;
        } else {
            // Expiry is stored in seconds and converted to milliseconds before the comparison. For
            // example, an expiry of 100 becomes 100000 ms, which is expired once the current time
            // passes that value.
            return getFirebaseCustomTokenExpiry(serviceType) * TimeUnit.SECONDS.toMillis(1) < System.currentTimeMillis();
        }
    }

    @Override
    public long getFirebaseCustomTokenExpiry(ServiceType serviceType) {
        loadAuthDataIfNeeded();
        String key = serviceType.getValue();
        if (authDataMap.containsKey(key)) {
            return authDataMap.get(key).getExpiryTime();
        } else return 0;
    }

    @Override
    public String getFirebaseCustomAccessToken(ServiceType serviceType) {

        loadAuthDataIfNeeded();

        String key = serviceType.getValue();
        if (authDataMap.containsKey(key)) {
            return authDataMap.get(key).getFirebaseCustomToken();
        } else return null;
    }


    @Override
    public String getServiceCartToken(ServiceType serviceType) {

        loadAuthDataIfNeeded();

        String key = serviceType.getValue();
        if (authDataMap.containsKey(key)) {
            return authDataMap.get(key).getCartToken();
        } else return "";
    }

    private void loadAuthDataIfNeeded() {
        // The map is read from preferences only once. Later calls use the in-memory copy.
        if (authDataMap == null) {
            String persistedValue = userPreference.getPersistedString("FIREBASE_AUTH_DATAS_KEY", null);
            Type type = new TypeToken<HashMap<String, FirebaseAuthDTO>>() {}.getType();
            authDataMap = (HashMap<String, FirebaseAuthDTO>) JsonUtils.getInstance().fromJson(persistedValue, type);
            // Falls back to an empty map when parsing returns null, so callers can use the map
            // without a null check.
            if (authDataMap == null) {
                authDataMap = new HashMap<>();
            }
        }
    }


    @Override
    public void clearFirebaseAuthData() {
        // Only a map that has been loaded has entries to clear. The save below writes the current
        // in-memory state in either case.
        if (authDataMap != null) {
            authDataMap.clear();
        }
        saveAuthData();
    }

    @Override
    public void clearFirebaseAuthData(ServiceType serviceType) {
        // Loads the map first, so stored data for the service is removed as well.
        loadAuthDataIfNeeded();
        // Nothing is written when the service has no entry.
        if (authDataMap.get(serviceType.getValue()) != null) {
            authDataMap.remove(serviceType.getValue());
            saveAuthData();
        }
    }

    private void saveAuthData() {
        String jsonValue = JsonUtils.getInstance().toJson(authDataMap);
        userPreference.persist("FIREBASE_AUTH_DATAS_KEY", jsonValue);
    }

    @Override
    public FirebaseAuthDTO getFirebaseAuthData(ServiceType serviceType) {
        loadAuthDataIfNeeded();
        String key = serviceType.getValue();
        // Returns the object stored in the map, or null if the service has no entry.
        return authDataMap.get(key);
    }

    @Override
    public void setFirebaseAuthData(ServiceType serviceType, String token, String cartToken, long expiry) {
        loadAuthDataIfNeeded();

        String key = serviceType.getValue();

        // An existing record is updated in place. Any object already returned by
        // getFirebaseAuthData therefore shows the new values.
        FirebaseAuthDTO authDataDto = authDataMap.get(key);
        if (authDataDto == null) {
            authDataDto = new FirebaseAuthDTO(cartToken, token, expiry);
            authDataMap.put(key, authDataDto);
        } else {
            authDataDto.setFirebaseCustomToken(token);
            authDataDto.setCartToken(cartToken);
            authDataDto.setExpiryTime(expiry);
        }

        // Each update rewrites the JSON for every service, not only this one.
        saveAuthData();
    }

    @Override
    public void setGuestCartResponse(ServiceType serviceType, GuestCartResponse guestCartResponse) {

        String jsonValue = JsonUtils.getInstance().toJson(guestCartResponse);
        LogUtils.d(TAG, "setGuestCartResponse: " + guestCartResponse + " json: " + jsonValue);

        // Long.parseLong throws NumberFormatException if the expiry string is null or not a
        // decimal number. In that case nothing is stored.
        setFirebaseAuthData(serviceType, guestCartResponse.getFirebaseCustomToken(), guestCartResponse.getCurrentCartToken(), Long.parseLong(guestCartResponse.getFirebaseCustomTokenExpires()));
    }

    @Override
    public String toString() {
        return "FirebaseSessionImpl{" +
                ", mapFirebaseAuthDTO=" + authDataMap +
                '}';
    }
}
