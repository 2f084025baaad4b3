/*
 * React Native module that lets JavaScript pass the active order Lnb tab list to MainActivity. The
 * update runs on the UI thread through a small Runnable.
 */
package com.dornemex.consumer.reactnative

import android.app.Activity

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.dornemex.consumer.ui.main.MainActivity

class MainNativeModule(reactContext: ReactApplicationContext?) : BaseNativeModule(reactContext) {

    private val MODULE_NAME = "MainNativeModule"

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun refreshActiveOrderLnbTabs(activeLnbTabs: ReadableArray) {
        // If there is no current activity, or it is not MainActivity, the call does nothing.
        currentActivity?.let {
            if (it !is MainActivity) return
            val activeLnbRunnable = ActiveLnbTabsRunnable(it, activeLnbTabs)
            it.runOnUiThread(activeLnbRunnable)
        }
    }

    private class ActiveLnbTabsRunnable(
        private val activity: Activity,
        private val activeLnbTabs: ReadableArray
    ) : Runnable {

        /**
         * This cast holds because the runnable is only created after the MainActivity check. Each
         * element of the array is taken to be a String.
         */
        override fun run() {
            (activity as MainActivity).setActiveOrderLnbTabs(activeLnbTabs.toArrayList() as ArrayList<String>)
        }
    }

}
