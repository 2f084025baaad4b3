// Stand-in for React Native's LifecycleState (react-native 0.61, whose JNI runtime cannot load off Android): the host states of the instance manager.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
