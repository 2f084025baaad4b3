// Stand-in for React Native's @ReactProp (react-native 0.61, whose JNI runtime cannot load off Android): marks a view manager setter for one JS prop; ViewManager.updateProperties applies them.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    boolean defaultBoolean() default false;
}
