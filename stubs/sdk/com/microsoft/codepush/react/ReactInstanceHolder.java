// Stand-in for CodePush's ReactInstanceHolder (react-native-code-push 5.7.0, npm-only; React Native itself is a stand-in here): gives CodePush the app's instance manager.
package com.microsoft.codepush.react;

import com.facebook.react.ReactInstanceManager;

public interface ReactInstanceHolder {
    ReactInstanceManager getReactInstanceManager();
}
