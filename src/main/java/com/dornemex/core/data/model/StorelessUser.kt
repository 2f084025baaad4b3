package com.dornemex.core.data.model

/**
 * User model for storeless requests.
 */
data class StorelessUser(val uuid: String?, val userId: String?, val platform: String = "Android")
