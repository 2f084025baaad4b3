// Stand-in for CodePush (react-native-code-push 5.7.0, npm-only; React Native itself is a stand-in here): a ReactPackage that names the JS bundle to load - the installed update's, else the APK asset; it downloads nothing.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CodePush implements ReactPackage {

    private static final String DEFAULT_JS_BUNDLE_NAME = "index.android.bundle";
    private static final String ASSETS_BUNDLE_PREFIX = "assets://";

    private static CodePush currentInstance;
    private final CodePushUpdateManager updateManager;

    /**
     * The deployment key and debug flag are ignored, as no update is ever checked for here.
     */
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
        this.updateManager = new CodePushUpdateManager(context.getFilesDir().getAbsolutePath());
        currentInstance = this;
    }

    /** An unreadable update record is cleared, as CodePush does, and the APK asset is used. */
    public static String getJSBundleFile() {
        if (currentInstance == null) {
            throw new IllegalStateException("the bundle is named by the CodePush package, which the app has not made yet");
        }
        String packageFilePath = null;
        try {
            packageFilePath = currentInstance.updateManager.getCurrentPackageBundlePath(DEFAULT_JS_BUNDLE_NAME);
        } catch (IOException | JSONException e) {
            currentInstance.updateManager.clearUpdates();
        }
        return packageFilePath != null ? packageFilePath : ASSETS_BUNDLE_PREFIX + DEFAULT_JS_BUNDLE_NAME;
    }

    /** Only CodePush's restart, which does not run here, would use the holder. */
    public static void setReactInstanceHolder(ReactInstanceHolder reactInstanceHolder) {
    }

    /** CodePush's own modules serve its JS API (sync, restart), which does not run here. */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return new ArrayList<>();
    }
}
