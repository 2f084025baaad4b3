// Stand-in for React Native's ReadableType (react-native 0.61, whose JNI runtime cannot load off Android): the type of a value in a ReadableMap or ReadableArray.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
