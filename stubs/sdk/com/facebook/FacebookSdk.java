// Stand-in for the Facebook SDK 4.41.0's FacebookSdk (its login needs the Facebook app or servers, so facebook-core/-common/-login are stood in as a whole): initialising keeps the application context and restores the access token saved by an earlier login (again for a new application, as each Robolectric test has).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == context.getApplicationContext()) {
            return;
        }
        applicationContext = context.getApplicationContext();
        AccessToken.loadCurrentAccessToken(applicationContext);
    }

    public static Context getApplicationContext() {
        // Gives null before sdkInitialize in this stub, while the SDK throws instead.
        return applicationContext;
    }
}
