/*
 * Hosts PinSettingFragment as the whole content view, adding it only on first creation so a
 * restored fragment is not replaced by a second one.
 */
package com.dornemex.consumer.dortedor.pin

import android.os.Bundle
import com.dornemex.consumer.ui.BaseActivity

class PinSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, PinSettingFragment.newInstance())
                    .commit()
        }
    }
}
