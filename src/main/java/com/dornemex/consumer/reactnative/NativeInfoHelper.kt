/*
 * React Native module named NativeInfoHelper that gives JavaScript the app's version name, version
 * number and identifier as constants.
 */
package com.dornemex.consumer.reactnative

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class NativeInfoHelper(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * A new map is built on each call. The values are fixed strings written here, so they do not
     * come from the build.
     */
    override fun getConstants(): Map<String, Any> {
        val constants: MutableMap<String, Any> = hashMapOf()

        constants["versionName"] = "3.5.0"
        constants["versionNumber"] = "3.5.0.1"
        constants["appIdentifier"] = "com.dornemex.consumer"
        return constants
    }

    override fun getName(): String {
        return "NativeInfoHelper"
    }
}
