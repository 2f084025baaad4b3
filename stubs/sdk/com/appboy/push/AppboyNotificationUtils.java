// Stand-in for Appboy's AppboyNotificationUtils (com.appboy:android-sdk-ui, not served by any registry here): tells an uninstall-tracking push by its marker key, at the top level or in the "extra" bundle.
package com.appboy.push;

import android.os.Bundle;

public class AppboyNotificationUtils {

    private static final String UNINSTALL_TRACKING_KEY = "appboy_uninstall_tracking";
    private static final String EXTRAS_KEY = "extra";

    public static boolean isUninstallTrackingPush(Bundle notificationExtras) {
        if (notificationExtras == null) {
            return false;
        }
        if (notificationExtras.containsKey(UNINSTALL_TRACKING_KEY)) {
            return true;
        }
        Bundle appboyExtras = notificationExtras.getBundle(EXTRAS_KEY);
        return appboyExtras != null && appboyExtras.containsKey(UNINSTALL_TRACKING_KEY);
    }
}
