// Stand-in for React Native's ReadableArray (react-native 0.61, whose JNI runtime cannot load off Android): a JS array as native code reads it.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean getBoolean(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    ArrayList<Object> toArrayList();
}
