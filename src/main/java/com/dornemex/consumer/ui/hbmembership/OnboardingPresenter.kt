/*
 * Drives the membership onboarding screen, which needs a logged-in session. It shows program and
 * membership lists to the view, either the ones given at construction or ones fetched from the
 * network. loadData fetches both lists together, stores them in the presenter's fields and hands
 * them to the view, so a later call reuses them instead of requesting again. A failed fetch is
 * logged and closes onboarding.
 */
package com.dornemex.consumer.ui.hbmembership

import com.dornemex.consumer.network.NetworkService
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.data.model.Membership
import com.dornemex.core.data.model.MembershipProgram
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Func2

class OnboardingPresenter(private var membershipProgramList: List<MembershipProgram>?,
                          private var membershipList: List<Membership>?,
                          private val onboardingView: OnboardingView,
                          private val session: Session,
                          private val networkService: NetworkService) : BasePresenter() {

    private val logTag = OnboardingPresenter::class.java.simpleName

    override fun loadData() {
        if (!session.isLoggedIn) {
            //Onboarding always need login
            onboardingView.closeOnboarding()
            return
        }

        // Both lists must be present to skip the network; if only one was given, both are fetched
        // again.
        if (membershipProgramList != null && membershipList != null) {
            onboardingView.updateMembershipStatus(membershipProgramList as List<MembershipProgram>, membershipList
                    as List<Membership>)
            return
        }

        // The loading view is shown only on the network path. It is dismissed on success, while
        // the error path closes onboarding instead.
        onboardingView.showLoadingView()

        addSubscription(createMembershipObservable()
                .compose<Pair<List<MembershipProgram>, List<Membership>>>(RxUtils.applyIoMainSchedulers())
                .subscribe ({ result ->
                    membershipProgramList = result.first
                    membershipList = result.second
                    onboardingView.dismissLoadingView()
                    onboardingView.updateMembershipStatus(result.first, result.second)
                }, { error ->
                    LogUtils.e(logTag, error)
                    onboardingView.closeOnboarding()
                }))
    }

    /**
     * Zips the two requests for the session's current country, so a pair is emitted only once each
     * call has emitted. An error from either request ends the stream and reaches the error handler
     * in loadData.
     */
    private fun createMembershipObservable() : Observable<Pair<List<MembershipProgram>, List<Membership>>> {
        val countryCode = session.currentCountryCode
        val membershipService  = networkService.membershipService
        return Observable.zip<List<MembershipProgram>, List<Membership>,
                Pair<List<MembershipProgram>, List<Membership>>>(
                membershipService.getMembershipProgramsOfCountry(countryCode),
                membershipService.getUserMemberships(countryCode),
                MembershipPairZipper)
    }

    private object MembershipPairZipper : Func2<List<MembershipProgram>?, List<Membership>?
            , Pair<List<MembershipProgram>, List<Membership>>> {

        /**
         * Null lists from the service become empty lists, so the view is always given non-null
         * lists.
         */
        override fun call(membershipPrograms: List<MembershipProgram>?, memberships: List<Membership>?): Pair<List<MembershipProgram>, List<Membership>> {

            val membershipProgramList = if (membershipPrograms == null) emptyList<MembershipProgram>() else membershipPrograms
            val membershipList = if (memberships == null) emptyList<Membership>() else memberships
            return zipMemberships(membershipProgramList, membershipList)
        }

        fun zipMemberships(membershipProgramList : List<MembershipProgram>
                           , membershipList : List<Membership>):Pair<List<MembershipProgram>, List<Membership>> = Pair(membershipProgramList, membershipList)
    }

}
