// Stand-in for the Facebook SDK's AccessToken (facebook-core/-common/-login are stood in as a whole because their login needs Facebook's app or servers): the current token of a login, kept in shared preferences like the SDK's token cache.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the current login token in a static field and saves it as JSON in shared preferences,
 * which loadCurrentAccessToken reads back when FacebookSdk initialises. setCurrentAccessToken
 * skips the save while no context is known. Unlike the SDK's token, this stub keeps only the token
 * string and its permission sets, with no expiry, user id or application id.
 */
public final class AccessToken {

    private static final String PREFERENCES = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String CACHED_TOKEN = "com.facebook.AccessTokenManager.CachedAccessToken";

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, Collection<String> permissions, Collection<String> declinedPermissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** null logs out. The token is saved for the next start when the SDK is initialised. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        if (accessToken == null) {
            editor.remove(CACHED_TOKEN);
        } else {
            try {
                editor.putString(CACHED_TOKEN, new JSONObject()
                        .put("token", accessToken.token)
                        .put("permissions", new JSONArray(accessToken.permissions))
                        .put("declined_permissions", new JSONArray(accessToken.declinedPermissions))
                        .toString());
            } catch (JSONException e) {
                throw new FacebookException(e);
            }
        }
        editor.apply();
    }

    static void loadCurrentAccessToken(Context context) {
        String cached = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(CACHED_TOKEN, null);
        if (cached == null) {
            currentAccessToken = null;
            return;
        }
        try {
            JSONObject json = new JSONObject(cached);
            currentAccessToken = new AccessToken(json.getString("token"), strings(json.getJSONArray("permissions")),
                    strings(json.getJSONArray("declined_permissions")));
        } catch (JSONException e) {
            throw new FacebookException(e);
        }
    }

    private static Set<String> strings(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.getString(i));
        }
        return set;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
