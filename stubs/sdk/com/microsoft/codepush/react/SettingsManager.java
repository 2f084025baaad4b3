// Stand-in for CodePush's SettingsManager (react-native-code-push 5.7.0, npm-only; React Native itself is a stand-in here): the failed and pending update records in the app's "CodePush" preferences.
package com.microsoft.codepush.react;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {

    private static final String CODE_PUSH_PREFERENCES = "CodePush";
    private static final String FAILED_UPDATES_KEY = "CODE_PUSH_FAILED_UPDATES";
    private static final String PENDING_UPDATE_KEY = "CODE_PUSH_PENDING_UPDATE";

    private final SharedPreferences settings;

    public SettingsManager(Context applicationContext) {
        settings = applicationContext.getSharedPreferences(CODE_PUSH_PREFERENCES, 0);
    }

    public void removeFailedUpdates() {
        settings.edit().remove(FAILED_UPDATES_KEY).commit();
    }

    public void removePendingUpdate() {
        settings.edit().remove(PENDING_UPDATE_KEY).commit();
    }
}
