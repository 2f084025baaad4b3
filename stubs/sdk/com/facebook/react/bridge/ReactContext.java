// Stand-in for React Native's ReactContext (react-native 0.61, whose JNI runtime cannot load off Android): holds the native modules and the current host activity; calls to JS modules (e.g. emitted events) are kept in order, as no JS runs to receive them.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final Map<Class<? extends JavaScriptModule>, List<Object[]>> jsModuleCalls = new HashMap<>();
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Set once by the instance manager with the modules its packages created. */
    public void initializeWithNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : nativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        // A module that was never added gives null in this stub, while React Native fails an
        // assertion.
        return null;
    }

    /** A JS module whose every call is kept (see getJSModuleCalls) instead of reaching JS. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    synchronized (jsModuleCalls) {
                        List<Object[]> calls = jsModuleCalls.get(jsInterface);
                        if (calls == null) {
                            calls = new ArrayList<>();
                            jsModuleCalls.put(jsInterface, calls);
                        }
                        calls.add(args == null ? new Object[0] : args);
                    }
                    return null;
                }));
    }

    /** The arguments of every call made so far to that JS module, oldest first (for RCTDeviceEventEmitter: event name, data). */
    public List<Object[]> getJSModuleCalls(Class<? extends JavaScriptModule> jsInterface) {
        synchronized (jsModuleCalls) {
            List<Object[]> calls = jsModuleCalls.get(jsInterface);
            return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        currentActivity = null;
    }
}
