// Stand-in for React Native's NativeModule (react-native 0.61, whose JNI runtime cannot load off Android): a native module known to JS by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
