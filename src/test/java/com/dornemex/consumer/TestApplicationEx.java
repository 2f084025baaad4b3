package com.dornemex.consumer;

import android.Manifest;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts this in place of ApplicationEx (its "Test" prefix): Android grants the manifest's normal
 * permissions at install, which Robolectric leaves to the test, so they are granted before the app starts; and
 * Android runs the manifest's content providers (here Firebase's init provider) before the Application's onCreate,
 * which Robolectric does not. Each test starts the app afresh in one JVM, as a new process would: the libraries'
 * process-wide singletons (Segment's client, the legacy Firebase client's config and platform, ButterKnife's click
 * switch) are cleared first.
 */
public class TestApplicationEx extends ApplicationEx {

    @Override
    public void onCreate() {
        // The replacement servers start and the settings that point the app at them are set (AppTestCase's static
        // set-up) before the app first reads them; Robolectric creates the app before it loads the test class.
        if (AppTestCase.backend == null) throw new IllegalStateException("backend not started");
        // Segment keeps its default client and a list of every client it built; both are emptied
        // so the app's start-up builds a fresh one rather than finding the last test's.
        clear("com.segment.analytics.Analytics", "singleton");
        ((List<?>) get("com.segment.analytics.Analytics", "INSTANCES")).clear();
        // The legacy Firebase client's config, context and platform are dropped, so this app's
        // context is set into them rather than the last test's.
        clear("com.firebase.client.Firebase", "defaultConfig");
        clear("com.firebase.client.core.Context", "platform");
        clear("com.firebase.client.core.Context", "androidContext");
        clear("com.firebase.client.android.AndroidPlatform", "platform");
        // ButterKnife turns clicks off until its re-enabling post runs; a test that ended before it ran leaves them off
        try {
            field("butterknife.internal.DebouncingOnClickListener", "enabled").setBoolean(null, true);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.VIBRATE);
        // Takes the place of Firebase's init provider; the check avoids a second default
        // FirebaseApp, which initializeApp refuses when one already exists in this JVM.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this);
        // Last, so the app's own start-up sees the granted permissions, the Firebase app and the
        // cleared singletons.
        super.onCreate();
    }

    /**
     * Looks the static field up by class name, so the libraries need not be visible at compile
     * time; any lookup failure becomes an IllegalStateException that stops the app's start.
     */
    private static Field field(String type, String name) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(String type, String name) {
        try {
            return field(type, name).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The field must be static and of a reference type, since it is set to null.
     */
    private static void clear(String type, String name) {
        try {
            field(type, name).set(null, null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
