// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics 2.9.9, not served by any registry here): a Fabric kit whose log and exceptions go through CrashlyticsCore to logcat; no report is sent.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void log(String msg) {
        checkInitialized().core.log(msg);
    }

    public static void logException(Throwable throwable) {
        checkInitialized().core.logException(throwable);
    }

    private static Crashlytics checkInitialized() {
        Crashlytics instance = getInstance();
        if (instance == null) {
            throw new IllegalStateException("Crashlytics logs only once Fabric.with has registered it");
        }
        return instance;
    }
}
