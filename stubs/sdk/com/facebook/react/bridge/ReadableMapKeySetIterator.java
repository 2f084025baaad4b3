// Stand-in for React Native's ReadableMapKeySetIterator (react-native 0.61, whose JNI runtime cannot load off Android): walks the keys of a ReadableMap.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
