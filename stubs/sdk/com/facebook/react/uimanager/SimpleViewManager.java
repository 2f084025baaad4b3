// Stand-in for React Native's SimpleViewManager (react-native 0.61, whose JNI runtime cannot load off Android): a view manager for views laid out by their parent.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
