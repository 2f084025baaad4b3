/*
 * Exposes string values returned by native functions of the hb-jni library, which the init block
 * loads the first time the object is accessed.
 */
package com.dornemex.consumer

object HBJni {
    /**
     * Runs before any external function below can be called.
     */
    init {
        System.loadLibrary("hb-jni")
    }

    @JvmStatic
    external fun lokaliseToken(): String

    @JvmStatic
    external fun lokaliseProjectId(): String

    @JvmStatic
    external fun codepushKey(): String

    @JvmStatic
    external fun twitterKey(): String

    @JvmStatic
    external fun twitterSecret(): String

    @JvmStatic
    external fun gcmProjectNumberField(): String

    @JvmStatic
    external fun zopimKey(): String

    @JvmStatic
    external fun appsflyerKeyField(): String
}
