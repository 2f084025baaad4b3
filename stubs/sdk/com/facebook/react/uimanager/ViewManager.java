// Stand-in for React Native's ViewManager (react-native 0.61, whose JNI runtime cannot load off Android): makes the native view for a JS component and applies JS props through its @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Each prop goes to the setter whose @ReactProp has its name; a null boolean prop takes the setter's default. */
    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop == null || !prop.name().equals(key)) {
                    continue;
                }
                Class<?> type = method.getParameterTypes()[1];
                Object value;
                if (type == boolean.class) {
                    value = props.getType(key) == ReadableType.Null ? prop.defaultBoolean() : props.getBoolean(key);
                } else {
                    // Every non-boolean setter gets the prop as a string, where React Native
                    // converts it to the setter's parameter type.
                    value = props.getString(key);
                }
                try {
                    method.invoke(this, view, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
