/*
 * Hosts a single PurchaseDetailsFragment full-screen, sliding it up from the bottom; newIntent and
 * onCreate share the fragment's EXTRA_UUID key, so the UUID travels from the caller's Intent into
 * the fragment's arguments.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseActivity

class PurchaseDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold)
        // Skipped on recreation because the fragment manager already restores the fragment; the !!
        // means starting this activity without the UUID extra throws.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, createFragment(intent.getStringExtra(
                PurchaseDetailsFragment.EXTRA_UUID)!!)).commit()
        }
    }

    private fun createFragment(uuid: String): Fragment {
        return PurchaseDetailsFragment.newInstance(uuid)
    }

    companion object {
        fun newIntent(context: Context, uuid: String): Intent {
            val intent = Intent(context, PurchaseDetailsActivity::class.java)
            intent.putExtra(PurchaseDetailsFragment.EXTRA_UUID, uuid)
            return intent
        }
    }
}
