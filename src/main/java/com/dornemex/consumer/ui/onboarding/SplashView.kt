/*
 * Callbacks that SplashPresenter uses to move the splash flow onward or report problems.
 */
package com.dornemex.consumer.ui.onboarding

interface SplashView {

    fun moveForward()
    fun openForceAcceptDorteDorTnC()

    fun retryCartFlow(retryCount: Int)

    fun showError(throwable: Throwable)

    fun showUpdateDialog()

    fun startApplication()
}
