/*
 * Builds ViewModels for ViewModelProvider by calling the supplied creator, casting its result
 * unchecked to whatever class was requested.
 */
package com.dornemex.consumer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomViewModelFactory<out T>(private val creator: () -> T) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel?> create(modelClass: Class<V>): V {
        return creator() as V
    }
}
