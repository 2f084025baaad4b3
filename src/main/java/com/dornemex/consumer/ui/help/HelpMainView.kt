/*
 * Callbacks the presenter uses to deliver a fetched category id or the fetch error.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.consumer.ui.BaseView

/**
 * Help Center main view.
 */
internal interface HelpMainView : BaseView {
    fun onFetchCategoryId(id: String)
    fun onFetchFailed(throwable: Throwable)
}
