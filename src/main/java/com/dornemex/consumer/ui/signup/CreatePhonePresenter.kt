/*
 * Drives a phone-number entry screen: it checks the calling code and number, asks the verification
 * service to create a verification, and reports analytics. createVerification does not call
 * validateInputInfo itself, so the two are separate steps for the caller. createVerification shows
 * a loading view, subscribes to the service request and hands the verification id and remaining
 * SMS count, together with the caller's own arguments, back to the view. The subscription is added
 * to the inherited subscriptions collection.
 */
package com.dornemex.consumer.ui.signup

import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.ui.Validator
import com.dornemex.core.network.response.CreateVerificationResponse
import com.dornemex.core.service.VerificationService
import rx.Observable

class CreatePhonePresenter(private val createPhoneView: CreatePhoneView,
                           private val verificationService: VerificationService,
                           private val analyticsHandler: AnalyticsHandler,
                           private val session: Session) : BasePresenter() {

    override fun loadData() {

    }

    /**
     * Checks the calling code before the full number, so the view learns which field failed. An
     * invalid code gives setErrorStatus(true). A valid code with a bad number gives
     * setErrorStatus(false). Only when both pass does it return true.
     */
    fun validateInputInfo(countryCallingCode: String, phoneNumber: String): Boolean {
        if (!Validator.validateCountryCallingCode(countryCallingCode, null)) {
            createPhoneView.setErrorStatus(true)
            return false
        }
        if (!Validator.validateFullPhoneNumber(countryCallingCode, phoneNumber, null)) {
            createPhoneView.setErrorStatus(false)
            return false
        }
        return true
    }

    /**
     * tab, fromPage and the two flags play no part in the request; they are passed unchanged to
     * onCreateVerificationSuccess, and the loading view is dismissed before either callback.
     */
    fun createVerification(tab: Int, email: String, countryCallingCode: String,
                           phoneNumber: String, isDoLoginAfterVerified: Boolean,
                           fromPage: String, isAutoPopulateOTP: Boolean) {
        createPhoneView.showLoadingView()
        val subscription = createVerificationObservable(email, countryCallingCode, phoneNumber)
                .subscribe({ response ->
                    createPhoneView.dismissLoadingView()
                    createPhoneView.onCreateVerificationSuccess(tab, email, countryCallingCode, phoneNumber,
                            response.id, response.smsCountRemaining, isDoLoginAfterVerified,
                            fromPage, isAutoPopulateOTP)
                }, { throwable ->
                    createPhoneView.dismissLoadingView()
                    createPhoneView.onCreateVerificationFail(throwable)
                })
        subscriptions.add(subscription)
    }


    private fun createVerificationObservable(email: String,
                                             countryCallingCode: String,
                                             phoneNumber: String): Observable<CreateVerificationResponse> {
        return verificationService.createVerificationObs(countryCallingCode, phoneNumber, email)
    }

    fun trackScreenCreatePhoneNumber() {
        analyticsHandler.trackScreenCreatePhoneNumber(session.currentServiceType, session.currentCountryCode)
        analyticsHandler.trackEnterPhoneNumberPage(session.loginType)
    }

    fun trackEnterPhoneNumber(fromPage: String) {
        analyticsHandler.trackEnterPhoneNumber(fromPage, session.currentServiceType, session.currentCountryCode)
    }
}
