package com.dortedor.core.helpers

import com.dortedor.core.constants.UNKNOWN_CODE

// The code type is the last path segment up to its first underscore
fun parseQrCode(qrCode: String): String = qrCode.substringAfterLast("/").substringBefore("_")
        .ifEmpty { UNKNOWN_CODE }
