/*
 * Holds a login error's translated message; Java sees it as getTranslatedMessage().
 */
package com.dornemex.consumer.controller

import kotlin.jvm.JvmName

class LoginErrorMsg(@get:JvmName(name = "getTranslatedMessage") val translated_message: String?)
