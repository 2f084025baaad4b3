// Stand-in for React Native's ReactContextBaseJavaModule (react-native 0.61, whose JNI runtime cannot load off Android): a native module bound to the app's React context, which knows the current host activity.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    /** The constants exported to JS; a module without constants has none. */
    public Map<String, Object> getConstants() {
        return null;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
