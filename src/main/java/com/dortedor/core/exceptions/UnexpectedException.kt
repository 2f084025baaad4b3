/*
 * Catch-all exception for server responses matching no known error case.
 */
package com.dortedor.core.exceptions

class UnexpectedException(message: String) : Exception(message)
