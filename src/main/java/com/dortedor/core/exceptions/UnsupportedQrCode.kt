/*
 * Thrown for QR codes of an unrecognised type; its message is fixed.
 */
package com.dortedor.core.exceptions

class UnsupportedQrCode : Exception("Unsupported QrCode")
