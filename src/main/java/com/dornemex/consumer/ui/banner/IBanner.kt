/*
 * Lets an object supply its banner, or null when it has none.
 */
package com.dornemex.consumer.ui.banner

import com.dornemex.core.data.model.Banner

interface IBanner {
    fun getBanner(): Banner?
}
