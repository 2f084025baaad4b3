/*
 * Holds the single React Native instance manager that the React-hosting activities share. init
 * builds it lazily from the bundled packages and a JS bundle path resolved by CodePush.
 * getReactInstanceManager returns null until init has run, and later init calls leave the built
 * manager unchanged. sendEvent pushes named events with an optional payload to JavaScript through
 * the device event emitter of the current React context.
 */
package com.dornemex.consumer.reactnative;

import android.content.Context;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.maps.MapsPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.BuildConfig;
import com.dornemex.core.utils.LogUtils;
import com.horcrux.svg.SvgPackage;
import com.microsoft.codepush.react.CodePush;
import com.microsoft.codepush.react.CodePushUpdateManager;
import com.microsoft.codepush.react.SettingsManager;

import java.util.Arrays;

public class HBReactInstanceManager {

    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static final HBReactInstanceManager instance = new HBReactInstanceManager();
    /**
     * Created once per class load and added to every manager built by init.
     */
    private static final ReactNativePackage reactNativePackage = new ReactNativePackage();
    private ReactInstanceManager reactInstanceManager = null;

    public static HBReactInstanceManager getInstance() {
        return instance;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public void init() {
        // Only the first call, while the manager is null, builds anything.
        if (reactInstanceManager == null) {
            final Context applicationContext = ApplicationEx.getInstance().getApplicationContext();
            CodePush codePush;
            String jsBundleFile;
            // If creating CodePush or resolving its bundle path throws, stored update data is
            // cleared and both steps are retried once. A second failure propagates out of init.
            try {
                codePush = new CodePush(BuildConfig.CODEPUSH_KEY, applicationContext, false);
                jsBundleFile = CodePush.getJSBundleFile();
            } catch (Exception e) {
                // Clear broken CodePush state and retry once
                CodePushUpdateManager codePushUpdateManager = new CodePushUpdateManager(applicationContext.getFilesDir().getAbsolutePath());
                SettingsManager settingsManager = new SettingsManager(applicationContext);
                codePushUpdateManager.clearUpdates();
                settingsManager.removeFailedUpdates();
                settingsManager.removePendingUpdate();

                codePush = new CodePush(BuildConfig.CODEPUSH_KEY, applicationContext, false);
                jsBundleFile = CodePush.getJSBundleFile();
            }

            // Loads the bundle from the CodePush-resolved path and names index.android.bundle as
            // the bundled asset. Developer support is off. The lifecycle starts at BEFORE_RESUME
            // until an activity calls onHostResume.
            reactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(ApplicationEx.getInstance())
                    .setBundleAssetName("index.android.bundle")
                    .setJSMainModulePath("index.android")
                    .addPackages(Arrays.<ReactPackage>asList(
                            new MainReactPackage(),
                            new SvgPackage(),
                            new LinearGradientPackage(),
                            codePush,
                            new FastImageViewPackage(),
                            new MapsPackage(),
                            reactNativePackage
                    ))
                    .setJSBundleFile(jsBundleFile)
                    .setUseDeveloperSupport(false)
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                    .build();

            // Gives CodePush a holder through which it looks up this manager after it has been
            // built.
            CodePush.setReactInstanceHolder(this::getReactInstanceForHolder);
        }
    }

    private ReactInstanceManager getReactInstanceForHolder() {
        return reactInstanceManager;
    }

    public void sendEvent(String event) {
        // Emits the event with a null payload.
        sendEvent(event, null);
    }

    public void sendEvent(String event, WritableMap params) {
        // Uses the manager directly, so init must have run first.
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();

        // Before the React context has been created, the event is logged and dropped rather than
        // queued.
        if (reactContext == null) {
            LogUtils.e(event, "sendEvent reactContext == null");
            return;
        }

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, params);
    }

}
