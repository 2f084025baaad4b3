/*
 * Sealed PIN failure hierarchy, so a when over its three subtypes can be exhaustive.
 */
package com.dortedor.core.exceptions

sealed class PinExceptions(message: String) : Exception(message) {
    class IncorrectPinException(message: String) : PinExceptions(message)
    class RequiredPinException(message: String) : PinExceptions(message)
    class PinTriesExceededException(message: String) : PinExceptions(message)
}
