// Stand-in for React Native's ReactInstanceManager (react-native 0.61, whose JNI runtime cannot load off Android): when the first root view attaches it makes the React context with every package's native modules and view managers and keeps them; it tracks the host activity and back presses; no JS bundle is run.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    private final Application application;
    private final String jsBundle;
    private final String jsMainModulePath;
    private final List<ReactPackage> packages;
    private final boolean useDeveloperSupport;
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LifecycleState lifecycleState;
    private ReactApplicationContext currentReactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    ReactInstanceManager(Application application, String jsBundle, String jsMainModulePath, List<ReactPackage> packages,
                         boolean useDeveloperSupport, LifecycleState initialLifecycleState) {
        this.application = application;
        this.jsBundle = jsBundle;
        this.jsMainModulePath = jsMainModulePath;
        this.packages = new ArrayList<>(packages);
        this.useDeveloperSupport = useDeveloperSupport;
        this.lifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Null until a root view has been attached, as in React Native. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        // Empty until a root view attaches, and the argument is ignored. React Native instead
        // creates the managers from the packages on the first call.
        return viewManagers;
    }

    void attachRootView(ReactRootView rootView) {
        if (currentReactContext == null) {
            createReactContext();
        }
        Log.d(TAG, "attached " + rootView.getJSModuleName() + " (bundle " + jsBundle + ", not run)");
    }

    private void createReactContext() {
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        List<NativeModule> nativeModules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        reactContext.initializeWithNativeModules(nativeModules);
        if (lifecycleState == LifecycleState.RESUMED && currentActivity != null) {
            reactContext.onHostResume(currentActivity);
        }
        currentReactContext = reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        this.currentActivity = activity;
        this.defaultBackButtonHandler = defaultBackButtonHandler;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        // Unlike React Native, this stub does not tell the React context of the pause.
        lifecycleState = LifecycleState.BEFORE_RESUME;
        defaultBackButtonHandler = null;
    }

    /** Only the current host can pause React. */
    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
            if (currentReactContext != null) {
                currentReactContext.onHostDestroy();
            }
        }
    }

    /**
     * Tells JS about the back press ("hardwareBackPress"); no JS handler exists to consume it, so, as
     * React Native does then, the host's default back behaviour runs afterwards on the main thread.
     */
    public void onBackPressed() {
        if (currentReactContext != null) {
            currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
        final DefaultHardwareBackBtnHandler handler = defaultBackButtonHandler;
        if (handler != null) {
            mainHandler.post(handler::invokeDefaultOnBackPressed);
        }
    }

    /** Developer support is off in this app, and then React Native shows no developer menu either. */
    public void showDevOptionsDialog() {
        if (useDeveloperSupport) {
            Log.d(TAG, "no developer menu: JS module " + jsMainModulePath + " is not served here");
        }
    }
}
