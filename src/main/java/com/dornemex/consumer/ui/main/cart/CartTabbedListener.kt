/*
 * Lets cart tab fragments ask their tabbed host to redo its badge counts.
 */
package com.dornemex.consumer.ui.main.cart

interface CartTabbedListener {
    fun refreshIndicator()
}
