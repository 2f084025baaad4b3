/*
 * Recognises price-embedded barcodes and decodes them. A barcode of 18 or 24 characters that
 * starts with 21, 22, 23 or 24 and whose last digit passes the UPC/EAN check becomes an HBBarcode.
 * That object holds the product code, the quantity or weight, the total and, for 24 characters, a
 * membership total. getBarcodeType reuses getHBBarcode and the same format and checksum tests to
 * sort input into empty, checksum error, HB or normal.
 */
package com.dornemex.consumer.util

import android.text.TextUtils
import androidx.annotation.IntDef

class HBBarcodeParser {

    companion object {
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(TYPE_EMPTY_BARCODE, TYPE_HB_BARCODE, TYPE_NORMAL_BARCODE, TYPE_CHECKSUM_ERROR)
        annotation class BarcodeType

        const val TYPE_EMPTY_BARCODE = 0
        const val TYPE_HB_BARCODE = 1
        const val TYPE_NORMAL_BARCODE = 2
        const val TYPE_CHECKSUM_ERROR = 3

        const val HB_BARCODE_SOLD_BY_WEIGHT_PREFIX_21 = "21"
        const val HB_BARCODE_SOLD_BY_PIECE_PREFIX_22 = "22"
        const val HB_BARCODE_SOLD_BY_WEIGHT_PREFIX_23 = "23"
        const val HB_BARCODE_SOLD_BY_PIECE_PREFIX_24 = "24"

        const val HB_BARCODE_LENGTH_24 = 24

        private val supportedPrefix = arrayOf(
            HB_BARCODE_SOLD_BY_WEIGHT_PREFIX_21,
            HB_BARCODE_SOLD_BY_PIECE_PREFIX_22,
            HB_BARCODE_SOLD_BY_WEIGHT_PREFIX_23,
            HB_BARCODE_SOLD_BY_PIECE_PREFIX_24)

        /**
         * An 18-character barcode has no membership total; only 24 characters carry one.
         */
        private val barcodeLengths = intArrayOf(
            18,
            HB_BARCODE_LENGTH_24)

        @JvmStatic
        @BarcodeType
        fun getBarcodeType(barcode: String?): Int {
            if (TextUtils.isEmpty(barcode)) {
                return TYPE_EMPTY_BARCODE
            }

            // The non-null assertion cannot fail here, because TextUtils.isEmpty returns true for
            // null.
            val strBarcode = barcode!!

            // Only input of a supported format gets a checksum error. Other input skips the
            // checksum and falls through to normal.
            if (isSupportedFormat(strBarcode) && !hasValidChecksum(strBarcode)) {
                return TYPE_CHECKSUM_ERROR
            }

            // getHBBarcode returns null for anything it cannot decode, so that input counts as a
            // normal barcode.
            return if (getHBBarcode(strBarcode) == null) {
                TYPE_NORMAL_BARCODE
            } else {
                TYPE_HB_BARCODE
            }

        }

        @JvmStatic
        fun getHBBarcode(barcode: String?): HBBarcode? {
            var hbBarcode: HBBarcode? = null

            if (TextUtils.isEmpty(barcode)) {
                return hbBarcode
            }

            val strBarcode = barcode!!

            if (isSupportedFormat(strBarcode) && hasValidChecksum(strBarcode)) {
                hbBarcode = HBBarcode(strBarcode)
                hbBarcode.type = HBBarcodeType.fromValue(strBarcode)
                // Fixed layout: 0-1 prefix, 2-5 product code with leading zeros trimmed, 6-10
                // quantity or weight, 11-14 and 15-16 the total's integer and decimal parts. For
                // example, 210042000150012341 gives product 42, quantity 15.0 and total 12.34.
                // toFloat throws NumberFormatException on non-numeric fields, because only the
                // last character is tested for being a digit.
                hbBarcode.productBarcode = strBarcode.substring(2, 6).trimStart('0')
                hbBarcode.quantityOrWeight = strBarcode.substring(6, 11).toFloat()
                val totalAmountInt = strBarcode.substring(11, 15)
                val totalAmountDec = strBarcode.substring(15, 17)
                hbBarcode.totalAmount = (totalAmountInt + "." + totalAmountDec).toFloat()

                // In the 24-character form, 17-20 and 21-22 hold the membership total and 23 is
                // the check digit.
                if (HB_BARCODE_LENGTH_24 == strBarcode.length) {
                    // membership price exists if barcode is 24 digits
                    val memberTotalAmountInt = strBarcode.substring(17, 21)
                    val memberTotalAmountDec = strBarcode.substring(21, 23)
                    hbBarcode.membershipTotalAmount = (memberTotalAmountInt + "." + memberTotalAmountDec).toFloat()
                }

            }

            return hbBarcode
        }

        /**
         * HBBarcodeType.fromValue reads the prefix list through this method.
         */
        fun getSupportedPrefix(): Array<String> {
            return supportedPrefix
        }

        private fun hasValidChecksum(barcode: String): Boolean {
            // A non-digit last character fails the check.
            val checkDigit = barcode.last().toString().toIntOrNull() ?: return false
            // All characters except the last feed the weighted sum.
            val barcodeCheckDigit = barcode.dropLast(1)
            return computeCheckDigit(barcodeCheckDigit) == checkDigit
        }

        private fun isSupportedFormat(barcode: String): Boolean {
            return hasSupportedPrefix(barcode) && barcodeLengths.contains(barcode.length)
        }

        private fun hasSupportedPrefix(barcode: String): Boolean {
            supportedPrefix.forEach { if (barcode.startsWith(it)) return true }
            return false
        }

        /**
         * Computes the UPC/EAN check digit: starting from the rightmost digit,
         * digits are weighted 3 and 1 alternately, and the check digit tops
         * the weighted sum up to a multiple of 10.
         *
         * @param code - String containing the code without its check digit.
         * @return the check digit
         */
        private fun computeCheckDigit(code: String): Int {
            var position = 0
            var oddTotal = 0
            code.reversed().forEach {
                // The rightmost data digit is weighted 3. Character.getNumericValue returns -1 for
                // a character that is not a digit, which still enters the sum.
                oddTotal += if (position % 2 == 0) Character.getNumericValue(it) * 3 else Character.getNumericValue(it)
                position++
            }
            // For 21004200015001234 the weighted sum is 59 and the remainder 9, so the check digit
            // is 1.
            val remainder = oddTotal % 10

            return if (remainder == 0) 0 else 10 - remainder
        }
    }
}
