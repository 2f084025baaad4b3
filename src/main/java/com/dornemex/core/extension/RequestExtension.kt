package com.dornemex.core.extension

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

// Captures the reified type argument as a Gson Type.
inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type
