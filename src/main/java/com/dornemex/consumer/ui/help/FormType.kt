/*
 * Marks which kind of form, if any, an article body embeds.
 */
package com.dornemex.consumer.ui.help

sealed class FormType {
    object None : FormType()
    object Ticket : FormType()
    object Contact : FormType()
}
