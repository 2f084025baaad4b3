package com.dornemex.core.config;

import androidx.annotation.NonNull;

import java.util.EnumMap;

/**
 * Builds the connection detail of a connection type. The backend base URL comes from the system
 * property "dornemex.backend.url" and the Firebase Realtime Database URL from
 * "dornemex.firebase.url".
 *
 * One detail is kept per type, so the asset host and path set on it after login are seen by every
 * later caller.
 */
public final class ConnectionConfig {

    public static final String BACKEND_URL_PROPERTY = "dornemex.backend.url";
    public static final String FIREBASE_URL_PROPERTY = "dornemex.firebase.url";

    private static final String DEFAULT_BACKEND_URL = "http://localhost:8480";
    private static final String DEFAULT_FIREBASE_URL = "http://localhost:8481";

    /**
     * Accessed only inside the synchronized method, which guards the map.
     */
    private static final EnumMap<ConnectionType, ConnectionDetail> connectionDetails = new EnumMap<>(ConnectionType.class);

    private ConnectionConfig() {
    }

    @NonNull
    public static synchronized ConnectionDetail createConnectionDetail(@NonNull ConnectionType connectionType) {
        // System properties are read only on the first call for a type. Later changes to them are
        // not seen.
        ConnectionDetail connectionDetail = connectionDetails.get(connectionType);
        if (connectionDetail == null) {
            connectionDetail = new ConnectionDetail(
                    readUrl(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL),
                    readUrl(FIREBASE_URL_PROPERTY, DEFAULT_FIREBASE_URL));
            connectionDetails.put(connectionType, connectionDetail);
        }
        return connectionDetail;
    }

    /**
     * A trailing slash is dropped, because the request paths start with one.
     */
    private static String readUrl(String property, String defaultUrl) {
        String url = System.getProperty(property, defaultUrl);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
