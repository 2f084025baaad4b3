/*
 * Hosts the all-restaurants screen: onCreate sets the layout and then configures the shared
 * toolbar with a dark up button and title. createIntent builds the launch intent and records
 * whether the caller is the membership onboarding screen.
 */
package com.dornemex.consumer.ui.main.shop.food

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.hbmembership.OnboardingActivity

class AllDineInRestaurantsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_dinein_restaurants)
        setupToolbar()
    }

    private fun setupToolbar() {
        toolbarView.reset()
        toolbarView.showUpButtonDark()
        toolbarView.setToolbarTitle(R.string.all_restaurants, false)
        toolbarView.show()
    }

    companion object {

        const val EXTRA_FROM_ONBOARDING = "EXTRA_FROM_ONBOARDING"

        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, AllDineInRestaurantsActivity::class.java)
            // The flag is true only when the given context is an OnboardingActivity instance;
            // AllDineInRestaurantsFragment reads it to finish this screen instead of opening
            // onboarding again.
            intent.putExtra(EXTRA_FROM_ONBOARDING, context is OnboardingActivity)
            return intent
        }

    }
}
