/*
 * Named package stages, declared from processing through pickup.
 */
package com.dornemex.habitat.model

enum class Status {
    PROCESSING,
    SCANNED,
    PACKED,
    STORED,
    CHECKED_OUT,
    PICKED_UP
}
