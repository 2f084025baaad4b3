/*
 * Sends the terms-acceptance request and routes its outcome to the view. acceptDorteDorTnC shows
 * loading, runs the call through IO-to-main schedulers and hides loading when the stream
 * terminates either way. Only the status text "accepted" sends the view back to its caller. Any
 * other status, or an error, is shown as an error message. The subscription is kept in the base
 * presenter's subscriptions.
 */
package com.dornemex.consumer.dortedor.forceAcceptDorteDorTnC

import com.dornemex.consumer.dortedor.DortedorWrapper
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils

class ForceAcceptDorteDorTnCPresenter(
        private val view: ForceAcceptDorteDorTnCView,
        private val dortedorWrapper: DortedorWrapper
) : BasePresenter() {

    /**
     * Nothing is fetched up front; work starts only when acceptDorteDorTnC is called.
     */
    override fun loadData() {
    }

    fun acceptDorteDorTnC() {
        view.showLoadingView()
        subscriptions.add(dortedorWrapper
                .agreeTermsAndConditionStatusAsync()
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate { view.dismissLoadingView() }
                .subscribe(
                        { status ->
                            if (status.status == "accepted") {
                                view.backToCaller()
                            } else {
                                // The raw status string itself becomes the error message.
                                view.showError(status.status)
                            }
                        },
                        { err ->
                            LogUtils.e(javaClass.simpleName, err)
                            // localizedMessage may be null; the view then falls back to generic
                            // text.
                            view.showError(err.localizedMessage)
                        })
        )
    }

}
