/*
 * A default method that copies the session's current service type into its cart service type,
 * unless isHabitat is set.
 */
package com.dornemex.consumer.view

import com.dornemex.consumer.session.Session

interface IQuantityEditor {
    @JvmDefault
    fun changeCartServiceType() {
        val session = Session.getInstance()
        if (session.isHabitat) {
            return
        }
        session.cartServiceType = session.currentServiceType
    }
}
