/*
 * Exposes native UI actions to React Native JavaScript: showing and hiding the current activity's
 * loading dialog, and showing an error dialog built from a map sent by JS. Each bridge method
 * looks up the foreground activity at call time. Calls made while no suitable activity is current
 * do nothing. Subclasses register under their own module names and re-declare these methods, so JS
 * can call them under those names.
 */
package com.dornemex.consumer.reactnative;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.network.HBError;

public class BaseNativeModule extends ReactContextBaseJavaModule {

    private static final String ERROR_MESSAGE = "message";
    private static final String ERROR_STATUS_CODE = "status";
    private static final String MODULE_NAME = "BaseNativeModule";

    /**
     * Package-visible so subclass constructors can assign it as well.
     */
    ReactContext reactContext;

    BaseNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
    }

    @ReactMethod
    public void showLoadingView() {
        Activity activity = getCurrentActivity();
        // The instanceof test is false for null, so a missing activity or one that does not extend
        // BaseActivity is skipped.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    @ReactMethod
    public void dismissLoadingView() {
        Activity activity = getCurrentActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadingDialog();
        }
    }

    @ReactMethod
    public void showErrorDialog(ReadableMap errorMapData) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            String errorMessage = "";
            // Example: a map with only message "Timeout" gives that text with status -1. A map
            // with neither key, or with an empty message, shows the something_went_wrong string
            // with status -1.
            int statusCode = -1;
            if (errorMapData.hasKey(ERROR_MESSAGE)) {
                errorMessage = errorMapData.getString(ERROR_MESSAGE);
            }
            if (errorMapData.hasKey(ERROR_STATUS_CODE)) {
                statusCode = errorMapData.getInt(ERROR_STATUS_CODE);
            }
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = activity.getString(R.string.something_went_wrong);
            }

            HBError error = new HBError(errorMessage);
            error.setStatusCode(statusCode);

            // Pressing the dialog button finishes the activity, which closes the screen hosting
            // the React view.
            DialogUtils.showNetworkErrorDialog(activity, error,
                    (dialog, which) -> activity.finish());
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
