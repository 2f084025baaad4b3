/*
 * Each public call goes through execute, which hands it to perform to build the request and to
 * call to run it. call either parses the answer or turns it into an exception through toException.
 * Every call blocks the calling thread. A PIN exception caught in execute parks the request in the
 * shared PIN handler and waits on its latch. Meanwhile sendRequest, run for the PIN screen,
 * replays the request and leaves either a result in the handler or an error in pinReplayError.
 * pinReplayType and pinReplayError are volatile because one thread writes them and the waiting
 * thread reads them.
 */
package com.dortedor.core.net

import android.util.Log
import com.dortedor.core.Dortedor
import com.dortedor.core.activity.PinFlowActivity
import com.dortedor.core.constants.ErrorCode
import com.dortedor.core.constants.Header
import com.dortedor.core.exceptions.AuthenticationException
import com.dortedor.core.exceptions.InsufficientFundsException
import com.dortedor.core.exceptions.PinExceptions
import com.dortedor.core.exceptions.UnexpectedException
import com.dortedor.core.fragment.PinInputFragment
import com.dortedor.core.helpers.PinExceptionHandler
import com.dortedor.core.helpers.RequestDescriptor
import com.dortedor.core.models.UnauthorizedError
import com.dortedor.core.models.responses.ErrorResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Blocking HTTP client of one host (DorteDor or Unity). GET and DELETE send the parameters in the
 * query, POST and PUT as a JSON body. needHeader asks for the versioned DorteDor media type in the
 * Accept header. Answers are parsed with Gson; error answers become the SDK exceptions.
 *
 * When the server asks for the PIN (or the PIN is locked), the call opens the PIN screen and waits
 * until the PIN step ends: Dortedor.submitPin replays the request with the PIN through
 * sendRequest, and its result becomes the result of the waiting call.
 */
class Client(
    private val dortedor: Dortedor,
    private val endpoint: String,
    private val enableLog: Boolean,
    private val userAgent: String
) {

    /**
     * One Gson serves request bodies, answers and error objects.
     */
    private val gson = Gson()

    /**
     * One OkHttpClient for every call, with each of the three timeouts at 60 seconds.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    /**
     * Error of the last PIN replay that failed for another reason than the PIN; the waiting call
     * ends with it when the PIN step is left.
     */
    @Volatile
    private var pinReplayError: Exception? = null

    /**
     * Full answer type of the request that waits for the PIN, so its replay keeps generic types.
     */
    @Volatile
    private var pinReplayType: Type? = null

    /**
     * The class serves as both the parse type and the class that is kept for a PIN replay.
     */
    @Throws(InterruptedException::class)
    fun <T> get(path: String, params: Map<String, Any?>, needHeader: Boolean, kClass: Class<T>): T =
        execute(GET, path, params, needHeader, kClass, kClass, true)

    /**
     * type keeps generic arguments, such as a list of a model, while rawType is only the list
     * class. The class is what the replay descriptor stores; replayType gets the full type back.
     */
    @Throws(InterruptedException::class)
    fun <T> get(path: String, params: Map<String, Any?>, needHeader: Boolean, typeToken: TypeToken<out T>): T =
        execute(GET, path, params, needHeader, typeToken.type, typeToken.rawType, true)

    @Throws(InterruptedException::class)
    fun <T> post(path: String, params: Map<String, Any?>, needHeader: Boolean, kClass: Class<T>): T =
        execute(POST, path, params, needHeader, kClass, kClass, true)

    /**
     * The answer is parsed as T, e.g. a Boolean answer of `true`.
     */
    @Throws(InterruptedException::class)
    inline fun <reified T> post(path: String, params: Map<String, Any?>, needHeader: Boolean): T =
        post(path, params, needHeader, T::class.java)

    /**
     * For routes whose answer carries no model: the result is true once the server accepted the
     * request. pinRoute marks the routes that set, change or reset the PIN themselves; a PIN error
     * from them is thrown to the caller instead of opening the PIN screen.
     */
    @Throws(InterruptedException::class)
    fun post(path: String, params: Map<String, Any?>, needHeader: Boolean, pinRoute: Boolean): Boolean =
        execute(POST, path, params, needHeader, null, null, !pinRoute)

    @Throws(InterruptedException::class)
    fun <T> put(path: String, params: Map<String, Any?>, needHeader: Boolean, kClass: Class<T>): T =
        execute(PUT, path, params, needHeader, kClass, kClass, true)

    /**
     * No Accept header and no model: the result is true once the server accepted the request.
     */
    @Throws(InterruptedException::class)
    fun delete(path: String, params: Map<String, Any?>): Boolean =
        execute(DELETE, path, params, false, null, null, true)

    /**
     * Sends the parameters and the file as a multipart form, the file under "image".
     */
    @Throws(IOException::class)
    fun post(path: String, params: Map<String, String>, file: File): Boolean {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            params.forEach { (key, value) -> addFormDataPart(key, value) }
            // The parameters come before the image part; the file part is typed as JPEG whatever
            // its name.
            addFormDataPart(Params.IMAGE, file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
        }.build()
        // Unlike perform, this always sends the versioned Accept header.
        val request = Request.Builder()
            .url(endpoint + path)
            .header(Header.USER_AGENT, userAgent)
            .header(Header.ACCEPT, Header.API_V1)
            .post(body)
            .build()
        // Calls call directly, not execute, so a PIN error from this route reaches the caller
        // without opening the PIN screen.
        call<Boolean>(request, null)
        return true
    }

    /**
     * URL of a GET on this host with the parameters in the query, for pages opened in a WebView.
     */
    fun getUrl(path: String, params: Map<String, Any?>): String {
        // HttpUrl.parse gives null for a URL it cannot read, and !! then throws.
        val url = HttpUrl.parse(endpoint + path)!!.newBuilder()
        // Null values are dropped and others go through toString, so page=2 becomes "?page=2".
        // perform uses this for GET and DELETE too.
        params.forEach { (key, value) ->
            if (value != null) {
                url.addQueryParameter(key, value.toString())
            }
        }
        return url.build().toString()
    }

    /**
     * Replays a request that waited for the PIN, with the PIN in its parameters. On success the
     * result is handed to the PIN handler; a wrong or locked PIN is reported to the listener and
     * gives null, so the user can try again.
     */
    @Throws(InterruptedException::class)
    fun <T> sendRequest(
        path: String,
        method: String,
        params: Map<String, Any>,
        needHeader: Boolean,
        kClass: Class<*>?,
        listener: PinExceptionHandler.PinListener
    ): T? {
        return try {
            val result: T = perform(method, path, params, needHeader, replayType(kClass))
            // The call blocked in waitForPin reads this value after its latch is released.
            pinHandler().result = result
            result
        } catch (e: PinExceptions.IncorrectPinException) {
            // pinReplayError stays unset here, so leaving the screen after a wrong PIN ends the
            // waiting call with its original PIN error.
            listener.incorrectPin(e.message)
            null
        } catch (e: PinExceptions.PinTriesExceededException) {
            listener.pinTriesExceeded(e.message)
            null
        } catch (e: Exception) {
            // Stored before rethrowing, so the waiting call ends with this error rather than the
            // PIN one.
            pinReplayError = e
            throw e
        }
    }

    @Throws(InterruptedException::class)
    private fun <T> execute(
        method: String,
        path: String,
        params: Map<String, Any?>,
        needHeader: Boolean,
        type: Type?,
        kClass: Class<*>?,
        handlePin: Boolean
    ): T {
        return try {
            // Only the two PIN exceptions are caught; any other error reaches the caller
            // unchanged.
            perform(method, path, params, needHeader, type)
        } catch (e: PinExceptions.RequiredPinException) {
            // handlePin is false for PIN routes, whose own PIN errors belong to the caller.
            if (!handlePin) throw e
            // A single field, so it holds the type of whichever request started waiting last.
            pinReplayType = type
            waitForPin(method, path, params, needHeader, kClass, PinInputFragment.TYPE_PIN_REQUIRED, e)
        } catch (e: PinExceptions.PinTriesExceededException) {
            if (!handlePin) throw e
            pinReplayType = type
            waitForPin(method, path, params, needHeader, kClass, PinInputFragment.TYPE_PIN_TRIES_EXCEEDED, e)
        }
    }

    /**
     * Keeps the request in the PIN handler, opens the PIN screen and blocks until the PIN step ends
     * (a replay succeeded, or the screen was left).
     */
    @Throws(InterruptedException::class)
    private fun <T> waitForPin(
        method: String,
        path: String,
        params: Map<String, Any?>,
        needHeader: Boolean,
        kClass: Class<*>?,
        exceptionType: Int,
        error: Exception
    ): T {
        // The handler is created on the first PIN wait.
        if (!dortedor.isPinHandlerInitialized()) {
            dortedor.pinExceptionHandler = PinExceptionHandler<Any>()
        }
        val handler = pinHandler()
        handler.reset()
        // Cleared so that an error from an earlier PIN round is not thrown for this request.
        pinReplayError = null
        @Suppress("UNCHECKED_CAST")
        handler.request = RequestDescriptor(this, method, path, HashMap(params as Map<String, Any>), needHeader, kClass)
        val latch = handler.latch
        PinFlowActivity.startPinInputScreen(dortedor.context, exceptionType, error.message)
        // Blocks this thread until the PIN step ends; interruption throws the InterruptedException
        // that every public call declares.
        latch.await()

        val result = handler.result
        // Cleared after the result is read, so the next request starts from an empty handler.
        handler.clear()
        if (result != null) {
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
        // A replay error wins over the original one. Leaving the screen with neither a result nor
        // a replay error throws the original PIN exception with the server's message.
        throw pinReplayError ?: error
    }

    @Suppress("UNCHECKED_CAST")
    private fun pinHandler(): PinExceptionHandler<Any> = dortedor.pinExceptionHandler as PinExceptionHandler<Any>

    private fun replayType(kClass: Class<*>?): Type? =
        pinReplayType?.takeIf { kClass != null && TypeToken.get(it).rawType == kClass } ?: kClass

    private fun <T> perform(method: String, path: String, params: Map<String, Any?>, needHeader: Boolean, type: Type?): T {
        val builder = Request.Builder().header(Header.USER_AGENT, userAgent)
        if (needHeader) {
            builder.header(Header.ACCEPT, Header.API_V1)
        }
        // GET and DELETE carry no body; POST and PUT send the whole parameter map as JSON.
        if (method == GET || method == DELETE) {
            builder.url(getUrl(path, params)).method(method, null)
        } else {
            builder.url(endpoint + path).method(method, RequestBody.create(JSON, gson.toJson(params)))
        }
        return call(builder.build(), type)
    }

    /**
     * A null type means the answer carries no model: the result is then true.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> call(request: Request, type: Type?): T {
        // use closes the response even when toException throws. The body is read once and shared
        // by the log line and the parsing.
        httpClient.newCall(request).execute().use { response ->
            val body = response.body()?.string()
            if (enableLog) {
                Log.d(TAG, "${request.method()} ${request.url()} -> ${response.code()} $body")
            }
            if (!response.isSuccessful) {
                throw toException(response.code(), body)
            }
            return when (type) {
                null -> true as T
                // A String answer is returned raw, or "" when there is none, without going through
                // Gson.
                String::class.java -> (body ?: "") as T
                else -> gson.fromJson<T>(body, type) ?: throw UnexpectedException("Empty answer from ${request.url()}")
            }
        }
    }

    /**
     * 401 is an authentication failure, which DortedorWrapper answers with a new token. Any other
     * error is told apart by the code of its error object.
     */
    private fun toException(httpCode: Int, body: String?): Exception {
        if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // When no message can be parsed, the fallback is "HTTP 401".
            val unauthorized = parse(body, UnauthorizedError::class.java)
            return AuthenticationException(unauthorized?.message ?: "HTTP $httpCode")
        }
        val errorResponse = parse(body, ErrorResponse::class.java)
        // The error object is taken from error, or else from status.
        val error = errorResponse?.error ?: errorResponse?.status
        val message = error?.getMessage() ?: "HTTP $httpCode"
        // A missing or unknown code gives UnexpectedException. A 500 with an unreadable body, for
        // example, gives UnexpectedException("HTTP 500").
        return when (error?.code) {
            ErrorCode.INSUFFICIENT_FUNDS -> InsufficientFundsException(message)
            ErrorCode.REQUIRED_PIN -> PinExceptions.RequiredPinException(message)
            ErrorCode.INCORRECT_PIN -> PinExceptions.IncorrectPinException(message)
            ErrorCode.PIN_TRIES_EXCEEDED -> PinExceptions.PinTriesExceededException(message)
            else -> UnexpectedException(message)
        }
    }

    /**
     * Only a JsonParseException becomes null, so a body that is not JSON falls back to the
     * HTTP-code message.
     */
    private fun <E> parse(body: String?, kClass: Class<E>): E? = try {
        gson.fromJson(body, kClass)
    } catch (e: JsonParseException) {
        null
    }

    companion object {
        private const val TAG = "DortedorClient"
        private const val TIMEOUT_SECONDS = 60L
        private const val GET = "GET"
        private const val POST = "POST"
        private const val PUT = "PUT"
        private const val DELETE = "DELETE"
        private val JSON = MediaType.parse("application/json; charset=utf-8")
    }
}
