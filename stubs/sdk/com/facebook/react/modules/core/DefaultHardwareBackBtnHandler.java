// Stand-in for React Native's DefaultHardwareBackBtnHandler (react-native 0.61, whose JNI runtime cannot load off Android): the host's own back behaviour, called when JS leaves a back press unhandled.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
