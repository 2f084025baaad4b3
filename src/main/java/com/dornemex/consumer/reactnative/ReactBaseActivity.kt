/*
 * Ties a shared React instance manager to the activity lifecycle and the back and menu keys, for
 * subclasses that create the React view. A subclass must set both lateinit fields in initReactView
 * before the first lifecycle callback that reads them, because onResume, onPause and onDestroy use
 * them without checks.
 */
package com.dornemex.consumer.reactnative

import android.view.KeyEvent
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.dornemex.consumer.ui.BaseActivity

abstract class ReactBaseActivity : BaseActivity(), DefaultHardwareBackBtnHandler {
    protected lateinit var reactInstanceManager: ReactInstanceManager
    protected lateinit var reactRootView: ReactRootView

    abstract fun initReactView()

    /**
     * React calls this when the JS side does not handle back, so back falls through to the
     * platform behaviour.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager.onHostResume(this, this)
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager.onHostPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        reactInstanceManager.onHostDestroy(this)
        reactRootView.unmountReactApplication()
    }

    /**
     * Passes back to React, which either handles it in JS or calls invokeDefaultOnBackPressed.
     */
    override fun onBack(): Boolean {
        reactInstanceManager.onBackPressed()
        return false
    }

    /**
     * The menu key opens React's developer menu and consumes the event. Other keys go to the base
     * handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            reactInstanceManager.showDevOptionsDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
