/*
 * Keeps request parameters in a map keyed by name, plus a second map recording whether each value
 * was added as a String or as another object; adding under an existing key replaces both entries.
 * getStringParams gives a string copy used for form bodies, while getRawParams returns the live
 * map for JSON serialization.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class HBRequestParams {
    private HashMap<String, ParamType> paramTypes = new HashMap<>();
    private HashMap<String, Object> params = new HashMap<>();

    public void addParam(@NonNull String key, @NonNull String value) {
        params.put(key, value);
        paramTypes.put(key, ParamType.STRING);
    }

    public void addParam(@NonNull String key, @NonNull Object value) {
        params.put(key, value);
        paramTypes.put(key, ParamType.OBJECT);
    }

    public String getParam(@NonNull String key) {
        Object value = params.get(key);
        // Non-string values are converted with String.valueOf, so an int 0 comes back as "0".
        return value != null ? String.valueOf(value) : null;
    }

    @NonNull
    public HashMap<String, String> getStringParams() {
        HashMap<String, String> params = new HashMap<>();

        for (String key : this.params.keySet()) {
            Object value = this.params.get(key);
            if (null != value) {
                params.put(key, String.valueOf(value));
            }
        }
        return params;
    }

    public HashMap<String, Object> getRawParams() {
        return this.params;
    }

    enum ParamType {
        STRING, OBJECT;
    }
}
