/*
 * Integer codes for the kinds of PIN screen flows the app supports.
 */
package com.dortedor.core.constants

object PinActionTypes {
    const val SETUP_PIN = 1
    const val CHANGE_PIN = 2
    const val SHOW_PIN = 3
    const val RESET_PIN = 4
}
