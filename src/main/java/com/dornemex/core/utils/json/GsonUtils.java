package com.dornemex.core.utils.json;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornemex.core.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * Gson-backed converter; construction is limited to this package and subclasses so callers go
 * through JsonUtils.
 */
public class GsonUtils implements JsonUtils.JsonConverter {

    private final static String logTag = GsonUtils.class.getSimpleName();

    private Gson gson = new Gson();

    protected GsonUtils() {
    }

    /**
     * Serializes the specified object into its equivalent JSON representation.
     */
    @Override
    public String toJson(@NonNull Object object) {
        // Despite the NonNull annotation, a null object yields null rather than the string "null".
        if (object == null) {
            return null;
        }
        return gson.toJson(object);
    }

    /**
     * Converts a JSON string into an object of the given class.
     */
    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty input and a null class both return null without calling Gson.
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtils.e(logTag, e.getMessage());
            return null;
        }
    }

    /**
     * Converts a JSON string into an object of the given type.
     */
    @Override
    public <T> T fromJson(String json, Type typeOfT) {
        // Same null and empty handling as the class-based overload.
        if (TextUtils.isEmpty(json) || typeOfT == null) {
            return null;
        }
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            LogUtils.d(logTag, e.getMessage());
            return null;
        }
    }

    /**
     * Serializes the specified object of the given type into its equivalent JSON representation.
     */
    @Override
    public String toJson(Object src, Type typeOfSrc) {
        // No null guard here; null handling is left to Gson.
        return gson.toJson(src, typeOfSrc);
    }
}
