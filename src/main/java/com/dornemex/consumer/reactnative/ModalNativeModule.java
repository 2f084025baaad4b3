/*
 * Bridge module for the HBModal JavaScript component. It lets JS close HBModalActivity and call
 * the shared loading and error dialog methods under this module's name.
 */
package com.dornemex.consumer.reactnative;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ModalNativeModule extends BaseNativeModule {

    private static final String MODULE_NAME = "ModalNativeModule";

    ModalNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
    }

    @ReactMethod
    public void dismissModalView() {
        Activity activity = getCurrentActivity();
        // Finishes only when the current activity is an HBModalActivity that is not already
        // finishing. A dismiss that arrives after the modal has closed, or while another screen is
        // in front, is ignored.
        if (activity != null && !activity.isFinishing() && activity instanceof HBModalActivity) {
            activity.finish();
        }
    }

    @ReactMethod
    @Override
    public void showLoadingView() {
        super.showLoadingView();
    }

    @ReactMethod
    @Override
    public void dismissLoadingView() {
        super.dismissLoadingView();
    }

    @ReactMethod
    @Override
    public void showErrorDialog(ReadableMap errorMapData) {
        super.showErrorDialog(errorMapData);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
