/*
 * Wraps a Category as a help center list row of Category type.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.core.data.model.zendesk.Category

class HelpCenterCategory(val category: Category) : HelpCenterItem(HelpCenterItemType.Category)
