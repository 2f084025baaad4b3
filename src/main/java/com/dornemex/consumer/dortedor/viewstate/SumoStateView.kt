/*
 * These are the callbacks a screen implements to render Sumo data, loading, error and finish.
 */
package com.dornemex.consumer.dortedor.viewstate

interface SumoStateView {
    fun bindData(sumoViewStateData: SumoViewStateData, shouldShowAutoDebit: Boolean)

    fun finish()

    fun error()

    fun loading()
}
