package com.dornemex.consumer;

import android.Manifest;

import com.google.firebase.FirebaseApp;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts this in place of ApplicationEx (its "Test" prefix): Android grants the manifest's normal
 * permissions at install, which Robolectric leaves to the test, so they are granted before the app starts; and
 * Android runs the manifest's content providers (here Firebase's init provider) before the Application's onCreate,
 * which Robolectric does not.
 */
public class TestApplicationEx extends ApplicationEx {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
