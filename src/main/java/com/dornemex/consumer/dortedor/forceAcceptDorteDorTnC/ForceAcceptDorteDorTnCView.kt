/*
 * Screen callbacks for the terms flow: errors, terms review and returning.
 */
package com.dornemex.consumer.dortedor.forceAcceptDorteDorTnC

import com.dornemex.consumer.ui.BaseView

interface ForceAcceptDorteDorTnCView : BaseView {

    fun showError(msg: String?)

    fun showbeePayTnCScreen()

    fun backToCaller()
}
