/*
 * Callbacks the presenter uses to hand the screen either the loaded rows or a load error.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BaseView

interface HelpCenterView : BaseView {
    fun fetchDataSuccess(data: List<HelpCenterItem>)
    fun fetchDataFailed(throwable: Throwable)
}
