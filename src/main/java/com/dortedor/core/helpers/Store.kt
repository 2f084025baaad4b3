/*
 * Keeps the app's two auth tokens in a private SharedPreferences file as JSON. Each getter loads
 * its token lazily on first access and returns it only while TokenHelper reports it valid. The
 * save methods update the in-memory copy first and then write to disk asynchronously through
 * apply, and clean wipes both copies together.
 */
package com.dortedor.core.helpers

import android.content.Context
import com.dortedor.core.models.DorteDorToken
import com.dortedor.core.models.UnityToken
import com.google.gson.Gson

class Store(context: Context) {

    var dorteDorToken: DorteDorToken? = null
        get() {
            // A null field means nothing is cached yet, so the disk copy is read; after clean the
            // read finds nothing.
            if (field == null) {
                field = readJson("token", DorteDorToken::class.java)
            }
            // An expired token stays cached but is hidden from callers.
            return if (TokenHelper.isDorteDorTokenValid(field)) field else null
        }
        private set

    var unityToken: UnityToken? = null
        get() {
            if (field == null) {
                field = readJson("unity_token", UnityToken::class.java)
            }
            return if (TokenHelper.isUnityTokenValid(field)) field else null
        }
        private set

    /**
     * Every token read and write goes through this private "dortedor" file.
     */
    private val prefs = context.getSharedPreferences("dortedor", Context.MODE_PRIVATE)

    private fun <T> readJson(key: String, clazz: Class<T>): T? {
        // A missing key yields an empty string, which Gson parses to null.
        return Gson().fromJson(prefs.getString(key, ""), clazz)
    }

    fun saveDorteDorToken(newToken: DorteDorToken) {
        dorteDorToken = newToken
        prefs.edit().putString("token", Gson().toJson(newToken, DorteDorToken::class.java)).apply()
    }

    fun saveUnityToken(newToken: String) {
        // The raw JSON string is stored verbatim and only parsed for the cached copy.
        unityToken = Gson().fromJson(newToken, UnityToken::class.java)
        prefs.edit().putString("unity_token", newToken).apply()
    }

    fun clean() {
        dorteDorToken = null
        unityToken = null
        // Clears every key in the file, not only the two token keys.
        prefs.edit().clear().apply()
    }

    companion object
}
