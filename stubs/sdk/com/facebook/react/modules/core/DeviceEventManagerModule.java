// Stand-in for React Native's DeviceEventManagerModule (react-native 0.61, whose JNI runtime cannot load off Android): holds the RCTDeviceEventEmitter JS module interface through which native code emits events.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
