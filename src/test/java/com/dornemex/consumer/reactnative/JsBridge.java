/*
 * Stands in for the JS bundle in tests: it calls a native module's @ReactMethod reflectively,
 * turns JSON into the bridge's writable maps and arrays, fetches backend JSON with a bearer token
 * as the JS side would, and reads back the events native code emitted to the device event emitter.
 * call, events and lastEvent all go through context(), so a React host must already be running
 * before they are used. Parse and I/O failures become AssertionErrors, so a test fails where the
 * bad input or request was made.
 */
package com.dornemex.consumer.reactnative;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the JS bundle would do over the bridge: call a native module's @ReactMethod by name with JS values, and
 * read the events native code emitted to JS.
 */
public final class JsBridge {

    /**
     * Static helpers only; no instances.
     */
    private JsBridge() {
    }

    public static ReactContext context() {
        return HBReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext();
    }

    /** Calls the module's public @ReactMethod of that name, as React Native does for a JS call. */
    public static void call(Class<? extends NativeModule> moduleType, String method, Object... args) {
        NativeModule module = context().getNativeModule(moduleType);
        // getMethods lists public methods, inherited ones included, and the first one with that
        // name and the annotation is invoked; a wrong argument count or type makes invoke throw
        // IllegalArgumentException, which is not caught here.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                try {
                    m.invoke(module, args);
                    return;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                } catch (InvocationTargetException e) {
                    // Unwraps the module's own exception so the test sees it, not the reflective
                    // wrapper.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
        // Reached only when no public annotated method has that name.
        throw new AssertionError(module.getName() + " exports no method " + method + " to JS");
    }

    /** A JS object, as the bridge hands it to native code. */
    public static WritableMap map(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Strings only; no values give an empty array.
     */
    public static WritableArray array(String... values) {
        WritableArray array = new WritableNativeArray();
        for (String v : values) array.pushString(v);
        return array;
    }

    /**
     * Recurses with the JSONArray overload for nested values, keeping the tree's shape.
     */
    private static WritableMap toMap(JSONObject o) throws JSONException {
        WritableMap m = new WritableNativeMap();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            Object v = o.get(k);
            // JSONObject.NULL is tested first because it is a sentinel object, not Java null.
            // Every number is stored as a double, as JS has one number type, so 5 becomes 5.0.
            if (v == JSONObject.NULL) m.putNull(k);
            else if (v instanceof JSONObject) m.putMap(k, toMap((JSONObject) v));
            else if (v instanceof JSONArray) m.putArray(k, array((JSONArray) v));
            else if (v instanceof Boolean) m.putBoolean(k, (Boolean) v);
            else if (v instanceof Number) m.putDouble(k, ((Number) v).doubleValue());
            else m.putString(k, v.toString());
        }
        return m;
    }

    private static WritableArray array(JSONArray a) throws JSONException {
        WritableArray r = new WritableNativeArray();
        for (int i = 0; i < a.length(); i++) {
            Object v = a.get(i);
            if (v == JSONObject.NULL) r.pushNull();
            else if (v instanceof JSONObject) r.pushMap(toMap((JSONObject) v));
            else if (v instanceof JSONArray) r.pushArray(array((JSONArray) v));
            else if (v instanceof Boolean) r.pushBoolean((Boolean) v);
            else if (v instanceof Number) r.pushDouble(((Number) v).doubleValue());
            else r.pushString(v.toString());
        }
        return r;
    }

    /** What the JS side reads from the backend with the access token it was given as a prop. */
    public static JSONObject getJson(String path, String accessToken) {
        String body = get(path, accessToken);
        try {
            // The bridge map needs an object at the top, so an array body such as " [1,2]"
            // (leading space trimmed) becomes {"list":[1,2]}.
            return body.trim().startsWith("[") ? new JSONObject().put("list", new JSONArray(body)) : new JSONObject(body);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String path, String accessToken) {
        try {
            // The base URL comes from the dornemex.backend.url system property; if it is unset,
            // the URL starts with "null", which throws MalformedURLException, an IOException, so
            // it surfaces as an AssertionError.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("dornemex.backend.url") + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            // An error status makes getInputStream throw IOException, so a failed request also
            // ends as an AssertionError; try-with-resources closes the stream.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static WritableMap map(JSONObject json) {
        try {
            return toMap(json);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The names of the events emitted to JS so far, oldest first. */
    public static List<String> events() {
        List<String> names = new ArrayList<>();
        // Each recorded emit call holds the event name at index 0 and its data at index 1.
        for (Object[] call : context().getJSModuleCalls(DeviceEventManagerModule.RCTDeviceEventEmitter.class)) names.add((String) call[0]);
        return names;
    }

    /** The data of the last event of that name, or null if none was emitted. */
    public static Object lastEvent(String name) {
        // Later matches overwrite earlier ones, so the newest data wins; an event emitted with
        // null data also yields null.
        Object data = null;
        boolean found = false;
        for (Object[] call : context().getJSModuleCalls(DeviceEventManagerModule.RCTDeviceEventEmitter.class)) {
            if (name.equals(call[0])) {
                data = call[1];
                found = true;
            }
        }
        return found ? data : null;
    }
}
