/*
 * React Native module with one method that JavaScript can call when the force-upgrade check is
 * finished. It then tells the splash screen to connect to the cart.
 */
package com.dornemex.consumer.reactnative

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dornemex.consumer.ui.onboarding.SplashActivity

class ForceUpgradeNativeModule(reactContext: ReactApplicationContext) : BaseNativeModule(reactContext) {

    private val MODULE_NAME = "ForceUpgradeNativeModule"

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun forceUpgradeCheckFinished() {
        val activity = currentActivity
        // Nothing happens if there is no current activity or if it is not the splash screen.
        if (activity is SplashActivity) {
            activity.connectToCart()
        }
    }
}
