/*
 * Returns true when the brand is null or does not support preorder.
 */
package com.dornemex.consumer.util

import com.dornemex.core.data.model.Brand

object PreorderUtil {

    @JvmStatic fun isBrandOnlySupportAsap(brand: Brand?): Boolean {
        return brand?.run { !this.isSupportPreorder() } ?: true
    }
}
