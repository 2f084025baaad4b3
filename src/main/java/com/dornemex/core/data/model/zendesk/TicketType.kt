/*
 * Turns a type string into one of five singleton ticket types.
 */
package com.dornemex.core.data.model.zendesk

sealed class TicketType {
  object None : TicketType()
  object Subject : TicketType()
  object Description : TicketType()
  object Tagger : TicketType()
  object Text : TicketType()

  companion object {
    /**
     * Matching is exact and case-sensitive, so any other string, including an empty one, gives
     * None.
     */
    fun fromValue(s: String) = when (s) {
      "subject" -> Subject
      "description" -> Description
      "tagger" -> Tagger
      "text" -> Text
      else -> None
    }
  }
}
