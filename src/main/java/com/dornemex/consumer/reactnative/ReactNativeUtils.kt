/*
 * Converts React Native bridge maps and arrays into org.json values by walking each entry and
 * switching on its ReadableType. The two functions call each other for nested maps and arrays. A
 * null input gives an empty result. They differ in how they handle numbers and unknown types.
 */
package com.dornemex.consumer.reactnative

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun convertReadableToJsonObject(map: ReadableMap?): JSONObject {
    val obj = JSONObject()

    if (map != null) {
        val keys = map.keySetIterator()
        while (keys.hasNextKey()) {
            val key = keys.nextKey()
            val type = map.getType(key)

            try {
                // An unknown type here fails the whole conversion, while the array version stores
                // null instead.
                when (type) {
                    ReadableType.Map -> obj.put(key, convertReadableToJsonObject(map.getMap(key)))
                    ReadableType.Array -> obj.put(key, convertReadableToJsonArray(map.getArray(key)))
                    ReadableType.String -> obj.put(key, map.getString(key))
                    // Map numbers always come out as doubles, so 3 becomes 3.0. A non-finite value
                    // makes put throw, and that error is rethrown with the key.
                    ReadableType.Number -> obj.put(key, map.getDouble(key))
                    ReadableType.Boolean -> obj.put(key, map.getBoolean(key))
                    // org.json's put with a null value removes the key, so Null entries are absent
                    // from the result.
                    ReadableType.Null -> obj.put(key, null)
                    else -> throw RuntimeException("Unrecognized type: $type of key: $key")
                }
            } catch (e: JSONException) {
                throw RuntimeException("Error setting key: $key in JSONObject", e)
            }

        }
    }

    return obj
}

fun convertReadableToJsonArray(arr: ReadableArray?): JSONArray {
    val array = JSONArray()

    if (arr != null) {
        val length = arr.size()
        // For size 0 the range 0..-1 is empty, so an empty array is returned.
        for (i in 0..length - 1) {
            val type = arr.getType(i)

            when (type) {
                ReadableType.Map -> array.put(convertReadableToJsonObject(arr.getMap(i)))
                ReadableType.Array -> array.put(convertReadableToJsonArray(arr.getArray(i)))
                ReadableType.String -> array.put(arr.getString(i))
                ReadableType.Number -> {
                    //handling isInteger
                    val number = arr.getDouble(i)
                    // Whole values are stored as Longs, so 3.0 is stored as 3 and 2.5 stays 2.5.
                    // Infinity is excluded because floor(Infinity) equals itself. NaN fails the
                    // equality and goes to the else branch.
                    if (number == Math.floor(number) && !java.lang.Double.isInfinite(number)) {
                        // integral value
                        array.put(number.toLong())
                    } else {
                        // put(double) throws for NaN or infinity, and that is rethrown unchecked
                        // with the value in the message.
                        try {
                            // floating value
                            array.put(number)
                        } catch (e: JSONException) {
                            throw RuntimeException("Unable to put value " + arr.getDouble(i) + " in JSONArray")
                        }

                    }
                }
                ReadableType.Boolean -> array.put(arr.getBoolean(i))
                // Null and unrecognised types both append null, which keeps later elements at
                // their original indexes.
                ReadableType.Null -> array.put(null)
                else -> array.put(null)
            }
        }
    }

    return array
}
