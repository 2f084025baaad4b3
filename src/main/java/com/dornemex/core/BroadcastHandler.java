/*
 * Posts app-wide events through LocalBroadcastManager, so they stay inside the process. Each send
 * method wraps one fixed action string in an Intent, and zone and brand events also carry an id
 * extra. Every method goes through send, which drops the event while no context has been set.
 */
package com.dornemex.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends the app's local broadcasts. init must run once (from the Application) before any send;
 * a send before init does nothing.
 */
public final class BroadcastHandler {

    private static final String LOGGED_IN_EVENT = "LOGGED_IN_EVENT";
    private static final String LOGGED_OUT_EVENT = "LOGGED_OUT_EVENT";
    private static final String LOGIN_ERROR_EVENT = "LOGIN_ERROR_EVENT";
    private static final String ZONE_RECEIVED_EVENT = "ZONE_RECEIVED_EVENT";
    private static final String BRAND_RECEIVED_EVENT = "BRAND_RECEIVED_EVENT";
    private static final String SEARCH_SUGGESTION_RECEIVED_EVENT = "SEARCH_SUGGESTION_RECEIVED_EVENT";
    private static final String DEFAULT_BRAND_CHANGED_EVENT = "DEFAULT_BRAND_CHANGED_EVENT";
    private static final String FIREBASE_AUTH_SUCCESS_EVENT = "FIREBASE_AUTH_SUCCESS_EVENT";
    private static final String FIREBASE_AUTH_FAILED_EVENT = "FIREBASE_AUTH_FAILED_EVENT";

    /**
     * One extra key is shared by zone and brand events, and the action tells a receiver which kind
     * of id it holds.
     */
    private static final String EXTRA_ID = "id";

    /**
     * Holds the application context rather than the caller's, so keeping it in a static field does
     * not keep an Activity alive.
     */
    private static Context appContext;

    private BroadcastHandler() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void sendLoggedInEvent() {
        send(new Intent(LOGGED_IN_EVENT));
    }

    public static void sendLoggedOutEvent() {
        send(new Intent(LOGGED_OUT_EVENT));
    }

    public static void sendLoginErrorEvent() {
        send(new Intent(LOGIN_ERROR_EVENT));
    }

    public static void sendZoneReceived(String zoneId) {
        send(new Intent(ZONE_RECEIVED_EVENT).putExtra(EXTRA_ID, zoneId));
    }

    public static void sendBrandReceived(String brandId) {
        send(new Intent(BRAND_RECEIVED_EVENT).putExtra(EXTRA_ID, brandId));
    }

    public static void sendSearchSuggestionReceived() {
        send(new Intent(SEARCH_SUGGESTION_RECEIVED_EVENT));
    }

    public static void sendDefaultBrandChanged() {
        send(new Intent(DEFAULT_BRAND_CHANGED_EVENT));
    }

    public static void sendFirebaseAuthSuccess() {
        send(new Intent(FIREBASE_AUTH_SUCCESS_EVENT));
    }

    public static void sendFirebaseAuthFailed() {
        send(new Intent(FIREBASE_AUTH_FAILED_EVENT));
    }

    private static void send(Intent intent) {
        // Events sent before init are lost, not queued.
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }
}
