/*
 * Click handler for the loyalty info button: when FAQ is enabled it opens the help center on the
 * rewards category titled with the loyalty string, otherwise it closes the activity.
 */
package com.dornemex.consumer.ui.loyalty

import android.view.View
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.help.HelpCenterActivity

internal class HelpButtonClickListener(private val enableFaq: Boolean, private val activity: LoyaltyInfoActivity): View.OnClickListener {

    override fun onClick(view: View?) {
        if (enableFaq) {
            activity.startActivity(HelpCenterActivity.createIntent(activity, HelpCenterActivity.HelpCategory.Rewards, activity.getString(R.string.loyalty)))
        } else {
            activity.finish()
        }
    }

}
