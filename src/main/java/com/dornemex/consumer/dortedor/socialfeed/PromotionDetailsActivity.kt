/*
 * Hosts a single PromotionDetailsFragment full-screen, built from the UUID that newInstance puts
 * into the launching Intent; callers must launch through that Intent so the extra exists.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseActivity

class PromotionDetailsActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold)
        // Added only on first creation, because after recreation the fragment manager restores the
        // existing fragment and replacing it would discard its state.
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction().replace(
                    android.R.id.content, createFragment(intent.getStringExtra(EXTRA_UUID)!!)).commit()
        }
    }

    private fun createFragment(uuid: String) = PromotionDetailsFragment.newInstance(uuid)

    companion object {
        const val EXTRA_UUID = "EXTRA_UUID"

        fun newInstance(context: Context, uuid: String): Intent {
            val intent = Intent(context, PromotionDetailsActivity::class.java)
            intent.putExtra(EXTRA_UUID, uuid)
            return intent
        }
    }
}
