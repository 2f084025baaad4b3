@file:JvmName("ParamsHelper")

package com.dortedor.core.helpers

/**
 * Puts the value under the key only when it is not null, so optional request parameters are
 * left out instead of being sent empty.
 */
fun <K, V> putIfValueNotNull(params: MutableMap<K, V>, key: K, value: V?) {
    if (value != null) {
        params[key] = value
    }
}

/**
 * Both functions compile to static methods of ParamsHelper with the same JVM signature; the
 * separate JVM name avoids that clash.
 */
@JvmName("putIfValueNotNullTo")
fun <K, V> MutableMap<K, V>.putIfValueNotNull(key: K, value: V?) {
    putIfValueNotNull(this, key, value)
}
