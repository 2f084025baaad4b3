/*
 * Base type for every help-center grid row, tagged with its row type.
 */
package com.dornemex.consumer.ui.help

open class HelpCenterItem(val itemType: HelpCenterItemType)
