// Stand-in for React Native's WritableNativeMap (react-native 0.61, whose JNI runtime cannot load off Android): the map keeps its entries in Java (numbers as double, as in JS) and reads them back.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {

    private final Map<String, Object> entries = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return entries.containsKey(name);
    }

    @Override
    public boolean getBoolean(String name) {
        // A missing key gives null from the object getters and a NullPointerException from the
        // number and boolean ones, unlike React Native, which throws NoSuchKeyException.
        return (Boolean) entries.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) entries.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) entries.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) entries.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) entries.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) entries.get(name);
    }

    @Override
    public ReadableType getType(String name) {
        return WritableNativeArray.typeOf(entries.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = entries.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public void putNull(String key) {
        entries.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        entries.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        entries.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        entries.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        entries.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        // Any WritableArray is stored, whereas React Native accepts only a WritableNativeArray
        // here (and only a WritableNativeMap in putMap).
        entries.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        entries.put(key, value);
    }

    /** The entries as plain Java values, nested maps and arrays included. */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            map.put(entry.getKey(), WritableNativeArray.toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
