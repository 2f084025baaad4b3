/*
 * A row that wraps one Zendesk article in the top-articles section.
 */
package com.dornemex.consumer.ui.help

import com.dornemex.core.data.model.zendesk.Article

class HelpCenterTopArticle(val article: Article) : HelpCenterItem(HelpCenterItemType.TopArticle)
