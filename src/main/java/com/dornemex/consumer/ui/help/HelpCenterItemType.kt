/*
 * Kinds of help-center rows; the fragment uses their ordinals as adapter view types.
 */
package com.dornemex.consumer.ui.help

enum class HelpCenterItemType {
    Title,
    Category,
    TopArticle
}
