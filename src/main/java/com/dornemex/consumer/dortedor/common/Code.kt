/*
 * Renders a string as a CODE_128 barcode bitmap with ZXing. The extension passes its receiver to
 * generateBitmap, which encodes it into a BitMatrix using a UTF-8 character-set hint. It then
 * copies each cell into an ARGB pixel array row by row and builds the bitmap from that array. A
 * null string, or input the writer rejects with IllegalArgumentException, yields null instead of a
 * bitmap.
 */
package com.dornemex.consumer.dortedor.common

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import java.util.EnumMap

/**
 * Signed-int forms of opaque ARGB white (0xFFFFFFFF) and opaque black (0xFF000000).
 */
private const val WHITE_PIXEL = -0x1
private const val BLACK_PIXEL = -0x1000000

fun String.toBarCode(width: Int, height: Int) = generateBitmap(this, BarcodeFormat.CODE_128, width, height)

private fun generateBitmap(contents: String?, format: BarcodeFormat, imgWidth: Int, imgHeight: Int): Bitmap? {
    contents ?: return null

    val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
    hints[EncodeHintType.CHARACTER_SET] = "UTF-8"

    val writer = MultiFormatWriter()

    val result: BitMatrix
    try {
        result = writer.encode(contents, format, imgWidth, imgHeight, hints)
    } catch (e: IllegalArgumentException) {
        return null
    }

    // The matrix's own size is used to build the array, not the requested width and height.
    val width = result.width
    val height = result.height
    val pixels = IntArray(width * height)
    for (y in 0..height - 1) {
        // The array is row-major: with width 200, row 3 starts at 600 and pixel (5,3) lands at
        // index 605.
        val offset = y * width
        for (x in 0..width - 1) {
            pixels[offset + x] = if (result.get(x, y)) BLACK_PIXEL else WHITE_PIXEL
        }
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Rows are packed with no padding, so the stride equals the width.
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return bitmap
}
