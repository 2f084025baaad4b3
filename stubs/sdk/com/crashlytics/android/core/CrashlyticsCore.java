// Stand-in for CrashlyticsCore (com.crashlytics.sdk.android:crashlytics-core, not served by any registry here): what a crash report would carry (keys, user email, log lines, caught exceptions) goes to logcat; no report is sent.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    public void setString(String key, String value) {
        Log.d(TAG, "key " + key + " = " + value);
    }

    public void setUserEmail(String email) {
        Log.d(TAG, "user email = " + email);
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
