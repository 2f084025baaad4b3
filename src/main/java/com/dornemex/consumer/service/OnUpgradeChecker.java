/*
 * Clears stored login state when the app is upgraded from a build at or below a set reset number.
 * The previous version code is kept in a private preferences file. Each check compares that stored
 * code with BuildConfig.RESET_BUILD_NUMBER, clears both sessions if needed, and then records the
 * current version code. The next launch therefore compares against this build.
 */
package com.dornemex.consumer.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.utils.LogUtils;

/**
 * This class is used to check any on-upgrade feature such as resetting build number,
 * login credentials.
 */
public class OnUpgradeChecker {
    public static final String TAG = OnUpgradeChecker.class.getSimpleName();
    Context context;
    SharedPreferences preferences;

    public OnUpgradeChecker(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("hibernate", Context.MODE_PRIVATE);
    }

    public void checkUpgrade() {
        try {
            // Looking up the app's own package can throw NameNotFoundException. If it does, the
            // catch below skips the clearing and the saving.
            int currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            int previousVersionCode = getPreviousVersionCode();

            LogUtils.d(TAG, "Current version code: " + currentVersionCode);
            LogUtils.d(TAG,"Previous version code: " + previousVersionCode);

            LogUtils.d(TAG, "Reset build number: " + BuildConfig.RESET_BUILD_NUMBER);

            Session session = Session.getInstance();
            // A first run reads the default of 0. If RESET_BUILD_NUMBER is 120, then 0 <= 120 and
            // the sessions are cleared. A stored 130 is greater than 120, so the sessions are
            // kept.
            if (previousVersionCode <= BuildConfig.RESET_BUILD_NUMBER) {
                session.clear();
                AppSession.INSTANCE.clear();
            }
            // Saved after the check so that the next comparison uses the version that has just
            // run.
            savePreviousVersionCode(currentVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, e);
        }
    }

    private int getPreviousVersionCode() {
        return preferences.getInt("KEY_PREVIOUS_VERSION_CODE", 0);
    }

    private void savePreviousVersionCode(int versionCode) {
        preferences.edit().putInt("KEY_PREVIOUS_VERSION_CODE", versionCode).apply();
    }

}
