/*
 * Hosts the forced terms-acceptance fragment as the activity's whole content. newInstance builds
 * the explicit intent that launches it. onCreate adds the fragment only on first creation, with
 * slide animations. After recreation, the restored fragment is reused instead of a second one
 * being stacked on top.
 */
package com.dornemex.consumer.dortedor.forceAcceptDorteDorTnC

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseActivity

class ForceAcceptDorteDorTnCActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent {
            return Intent(context, ForceAcceptDorteDorTnCActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right)
                    .replace(android.R.id.content, ForceAcceptDorteDorTncFragment.newInstance())
                    .commitAllowingStateLoss()
        }
    }
}
