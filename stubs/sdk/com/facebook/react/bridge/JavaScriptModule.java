// Stand-in for React Native's JavaScriptModule (react-native 0.61, whose JNI runtime cannot load off Android): marks an interface whose calls go to JS.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
