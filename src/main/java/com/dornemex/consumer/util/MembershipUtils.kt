/*
 * Membership helpers: one sends the user to login or to membership onboarding depending on login
 * state, the other puts an icon span over a placeholder token in a title.
 */
package com.dornemex.consumer.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned

import com.dornemex.consumer.R
import com.dornemex.consumer.app.DeeplinkHandler
import com.dornemex.consumer.ui.LoginActivity

object MembershipUtils {


    @JvmStatic fun startMembershipOnboarding(context: Context?, isLogin: Boolean) {
        context?.run {
            // When not logged in the login screen opens; otherwise the onboarding deeplink is
            // handled in place. A null context does nothing.
            if (!isLogin) {
                startActivity(LoginActivity.createIntent(context))
            } else {
                val uri = DeeplinkHandler.generateMembershipOnboardingLink()
                DeeplinkHandler.getInstance().handle(this, uri)
            }
        }
    }

    @JvmStatic fun replaceMembershipStringWithIcon(context: Context, titleString: String): SpannableString {
        val stringMembershipIconClassMembershipString = "{membership name}"
        // string replace stringMembershipIconClassMembershipString with full_life icon
        val imageSpan = HBImageSpan(context, R.drawable.ic_full_life, 2)
        val ss = SpannableString(titleString)
        // Only the first occurrence of the token gets the icon. If the token is absent, indexOf
        // gives -1 and the text comes back unstyled.
        val iconStartIndex = titleString.indexOf(stringMembershipIconClassMembershipString)
        val iconEndIndex = iconStartIndex + stringMembershipIconClassMembershipString.length
        if (iconStartIndex != -1) {
            ss.setSpan(imageSpan, iconStartIndex, iconEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }
}
