/*
 * Maps a barcode's prefix to how it is sold: 21 and 23 mean by weight, 22 and 24 by piece, and
 * anything else UNKNOWN.
 */
package com.dornemex.consumer.util

enum class HBBarcodeType {
    SOLD_BY_WEIGHT,
    SOLD_BY_PIECE,
    UNKNOWN;

    companion object {
        fun fromValue(barcode: String): HBBarcodeType {
            var prefix = ""
            HBBarcodeParser.getSupportedPrefix().forEach {
                if (barcode.startsWith(it)) {
                    prefix = it
                    // return@forEach ends only this lambda call, so the loop goes on. Since the
                    // prefixes are distinct two-character strings, at most one can match.
                    return@forEach
                }
            }

            return when (prefix) {
                HBBarcodeParser.HB_BARCODE_SOLD_BY_WEIGHT_PREFIX_21 -> SOLD_BY_WEIGHT
                HBBarcodeParser.HB_BARCODE_SOLD_BY_PIECE_PREFIX_22 -> SOLD_BY_PIECE
                HBBarcodeParser.HB_BARCODE_SOLD_BY_WEIGHT_PREFIX_23 -> SOLD_BY_WEIGHT
                HBBarcodeParser.HB_BARCODE_SOLD_BY_PIECE_PREFIX_24 -> SOLD_BY_PIECE
                else -> UNKNOWN
            }
        }
    }
}
