/*
 * A row that holds a section heading string and spans the full grid row.
 */
package com.dornemex.consumer.ui.help

class HelpCenterTitle(val title: String) : HelpCenterItem(HelpCenterItemType.Title)
