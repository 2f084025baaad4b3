/*
 * Decides whether stored tokens are still usable by comparing expiry times in epoch seconds
 * against the current clock. Both token checks share isTokenExpired, which is exposed for tests so
 * a fixed clock can be passed in.
 */
package com.dortedor.core.helpers

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.dortedor.core.models.DorteDorToken
import com.dortedor.core.models.UnityToken
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TokenHelper {
    companion object {
        fun isDorteDorTokenValid(token: DorteDorToken?): Boolean {
            // Tokens with a null or empty value are rejected before any date handling.
            if (token == null || TextUtils.isEmpty(token.value)) return false

            return try {
                // A token without a creation time never expires here.
                if (token.createdAt == null) return true

                // Parses the creation time as UTC, giving epoch milliseconds.
                val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).also {
                    it.timeZone = TimeZone.getTimeZone("UTC")
                }
                val date = parser.parse(token.createdAt)
                val createdAt = TimeUnit.MILLISECONDS.toSeconds(date.time)
                // expiresIn is added in seconds, e.g. created at 1000 s with expiresIn 3600
                // expires at 4600 s.
                val expiresAt = createdAt + token.expiresIn
                val now = System.currentTimeMillis()

                !isTokenExpired(expiresAt, now)
                // If the creation date cannot be parsed, the token is treated as valid
            } catch(e: Exception) {
                true
            }
        }

        fun isUnityTokenValid(unityToken: UnityToken?): Boolean {
            if (unityToken == null || TextUtils.isEmpty(unityToken.token)) return false

            val now = System.currentTimeMillis()
            // expireAt is already an absolute time in epoch seconds.
            return !isTokenExpired(unityToken.expireAt, now)
        }

        @VisibleForTesting
        fun isTokenExpired(expiresAt: Long, currentTimeMillis: Long): Boolean {
            // Expired from the expiry second on, e.g. expiresAt 4600 and 4600999 ms truncate to
            // 4600 seconds, which counts as expired.
            return TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis) >= expiresAt
        }
    }
}
