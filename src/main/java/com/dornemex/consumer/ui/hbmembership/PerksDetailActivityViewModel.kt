/*
 * Loads the fee-waiver perk for one service type and exposes it, with its membership program and
 * the user's membership, as LiveData. Construction starts the request chain: programs of the
 * country, then perks of the program chosen by MembershipManager, then the matching perk. Progress
 * visibility is posted true on subscribe and false after the chain terminates.
 */
package com.dornemex.consumer.ui.hbmembership

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dornemex.consumer.controller.MembershipManager
import com.dornemex.consumer.ui.BaseViewModel
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.FeeWaivePerk
import com.dornemex.core.data.model.Membership
import com.dornemex.core.data.model.MembershipPerks
import com.dornemex.core.data.model.MembershipProgram
import com.dornemex.core.service.MembershipService
import com.dornemex.core.utils.LogUtils
import rx.Subscription
import rx.schedulers.Schedulers

class PerksDetailActivityViewModel(private val membershipService: MembershipService,
                                   private val membershipManager: MembershipManager,
                                   private val countryCode: String,
                                   private val serviceType: ServiceType) : BaseViewModel() {
    private val logTag : String = PerksDetailActivityViewModel::class.java.simpleName
    private val progressVisibilityData : MutableLiveData<Boolean> = MutableLiveData()
    private val membershipPerkTripleData : MutableLiveData<Triple<MembershipProgram, FeeWaivePerk, Membership?>?> = MutableLiveData()


    init {
        addSubscription(createPerkSubscription())
    }

    val progressVisibility: LiveData<Boolean> get() = progressVisibilityData
    val membershipPerkTriple: LiveData<Triple<MembershipProgram, FeeWaivePerk, Membership?>?> get() = membershipPerkTripleData

    /**
     * Takes the first perks entry coded fee_waive_perk that has a non-empty perk list, then the
     * first of its perks whose service type matches type by equalsFrom. Returns null if either
     * step finds nothing.
     */
    private fun findFeeWaivePerk(perksList: List<MembershipPerks>, type: ServiceType): FeeWaivePerk? =
            perksList.firstOrNull { it.code == "fee_waive_perk"
                    && it.feeWaivePerks != null && it.feeWaivePerks!!.isNotEmpty()}?.
                    feeWaivePerks?.firstOrNull { type.equalsFrom(it.serviceType) }

    private fun createPerkSubscription() : Subscription{
        // Set by the flatMap and doOnNext steps, which run before map, so the subscriber can read
        // both once a perk arrives.
        var program : MembershipProgram? = null
        var membership : Membership? = null
        return membershipService.getMembershipProgramsOfCountry(countryCode)
                .flatMap { result ->
                    program = membershipManager.getHBMembershipProgram(result)
                    membershipService.getMembershipPerks(program!!.id.toString())
                }.doOnNext{
                    membership = membershipManager.getMembershipByProgramId(program!!.id)

                }.filter { result ->
                    findFeeWaivePerk(result, serviceType) != null
                }.map { result -> findFeeWaivePerk(result, serviceType)!!}
                .subscribeOn(Schedulers.io())
                .doOnSubscribe{ progressVisibilityData.postValue(true) }
                .doAfterTerminate{ progressVisibilityData.postValue(false) }
                .subscribe({result ->
                    membershipPerkTripleData.postValue(Triple(program!!,result,membership))
                }){ error ->
                    LogUtils.e(logTag, error)
                }
    }
}
