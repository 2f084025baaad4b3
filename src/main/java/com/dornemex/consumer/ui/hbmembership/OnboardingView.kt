/*
 * Callbacks the onboarding presenter uses to pass membership lists to the screen or to close it.
 */
package com.dornemex.consumer.ui.hbmembership

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.Membership
import com.dornemex.core.data.model.MembershipProgram

interface OnboardingView : BaseView {
    @JvmSuppressWildcards
    fun updateMembershipStatus(membershipProgramList: List<MembershipProgram>, membershipList: List<Membership>)
    fun closeOnboarding()
}
