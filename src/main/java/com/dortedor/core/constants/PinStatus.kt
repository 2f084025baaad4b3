/*
 * PIN configuration states as strings; the Types annotation is discarded after compilation.
 */
package com.dortedor.core.constants

import kotlin.annotation.AnnotationRetention

object PinStatus {
    @Retention(AnnotationRetention.SOURCE)
    annotation class Types
    const val SET = "set"
    const val NOT_SET = "not_set"
    const val OFF = "config_off"
}
