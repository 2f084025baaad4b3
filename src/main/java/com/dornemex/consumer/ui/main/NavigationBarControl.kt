/*
 * Contract for resetting, showing, hiding, locking and unlocking the navigation bar.
 */
package com.dornemex.consumer.ui.main

interface NavigationBarControl {

    fun resetPosition()

    fun showLocalNavigationBar()

    fun hideLocalNavigationBar()

    fun lockNavigationBarBehavior()

    fun unlockNavigationBarBehavior()
}
