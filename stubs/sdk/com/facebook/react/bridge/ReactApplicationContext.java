// Stand-in for React Native's ReactApplicationContext (react-native 0.61, whose JNI runtime cannot load off Android): the React context wrapping the application context.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
