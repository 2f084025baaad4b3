// Stand-in for React Native's Arguments (react-native 0.61, whose JNI runtime cannot load off Android): makes the maps and arrays passed between native code and JS.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
