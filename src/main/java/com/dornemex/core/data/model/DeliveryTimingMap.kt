/*
 * Insertion-ordered map from days to time slots, each with editable display text.
 */
package com.dornemex.core.data.model

class DeliveryTimingMap : LinkedHashMap<DeliveryTimingMap.DayWithDisplay, List<DeliveryTimingMap.TimeWithDisplay>>() {

    data class DayWithDisplay(val day: Day) {
        /**
         * Declared outside the constructor, so changing it never affects key equality or hashing.
         */
        var displayText: String = day.day
    }

    data class TimeWithDisplay(val time: Time) {
        var displayText: String = time.startDate
    }

}
