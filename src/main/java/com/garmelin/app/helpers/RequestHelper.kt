/*
 * Builds Volley requests for JSON objects, JSON arrays and plain strings that all share the same
 * headers, error handling and optional fixed-lifetime caching. Each factory turns the caller's
 * Kotlin lambdas into Volley listeners through getSuccessListener and getErrorListener. It
 * overrides getHeaders to send Accept-Language and, when a token is given, a bearer Authorization
 * header. When shouldRetry is true, parseCacheHeaders replaces the server-driven cache entry with
 * fixed soft and hard lifetimes. On failure, the server's JSON error body becomes a
 * ResponseErrorModel, which is logged to Crashlytics and then passed to the caller's error lambda.
 */
package com.garmelin.app.helpers

import android.text.TextUtils
import com.android.volley.Cache
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.JsonRequest
import com.android.volley.toolbox.StringRequest
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object RequestHelper {
    private const val PROTOCOL_CHARSET = "utf-8"
    private const val PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8"

    private fun <T> getSuccessListener(onSuccess: (response: T) -> Unit): Response.Listener<T> {
        return Response.Listener { response -> onSuccess(response) }
    }

    /**
     * Starts from an all-null model and replaces it with the server's error body when that body
     * parses as JSON. It falls back to the HTTP status for the code and to the VolleyError itself,
     * logs code, message and URL, and only then invokes onError, which may be absent. A body that
     * is not JSON is silently ignored and the empty model is kept; a Moshi shape mismatch is
     * logged and likewise leaves the empty model.
     */
    private fun getErrorListener(url: String, onError: ((RequestSingleton.ResponseErrorModel) -> Unit)? = null) =
        Response.ErrorListener { e ->
            var errorModel = RequestSingleton.ResponseErrorModel(
                volleyError = null, code = null, scope = null,
                message = null, params = null,
            )

            e.networkResponse?.let { networkResponse ->
                if (e.networkResponse.data != null) {
                    try {
                        // The JSONObject round trip makes a non-JSON body fail here with
                        // JSONException before Moshi sees it; the bytes are decoded with the
                        // platform default charset.
                        val responseError = JSONObject(String(e.networkResponse.data))

                        val parsedModel = try {
                            Moshi.Builder().add(CustomListAdapter()).build()
                                .adapter(RequestSingleton.ResponseErrorModel::class.java)
                                .fromJson(responseError.toString())
                        } catch (jde: JsonDataException) {
                            Utils.printLine(jde)
                            CrashlyticsUtils.logException(jde)
                            null
                        }

                        // A parsed model replaces the default wholesale, so any field the server
                        // omitted is still null here.
                        parsedModel?.let { errorModel = it }
                    } catch (je: JSONException) {
                    }
                }

                // A code sent in the error body wins over the HTTP status; the status is used only
                // when the body gave none.
                if (errorModel.code == null) {
                    errorModel.code = e.networkResponse.statusCode
                }
            }

            if (errorModel.volleyError == null) {
                errorModel.volleyError = e
            }


            val code = errorModel.code
            // The server's message is preferred, and Volley's exception message is used only when
            // that is null or empty.
            val message = if (!TextUtils.isEmpty(errorModel.message)) errorModel.message else e.message

            CrashlyticsUtils.log("$code - $message. URL: $url")
            CrashlyticsUtils.logException(e)

            onError?.invoke(errorModel)
        }

    /**
     * The first locale gets no q value, so it keeps the default of 1, and each later one drops by
     * 0.1 down to a floor of 0.1. For example, [en-US, de, fr] gives "en-US,de;q=0.9,fr;q=0.8".
     * reduce has no seed, so the locale list must not be empty.
     */
    private fun getAcceptedLanguageHeaderValue(): String {
        val preferredLocales = Utils.preferredLocaleList.map { it.toLanguageTag() }

        var value = 10
        return preferredLocales.reduce { accumulator, nextLanguage ->
            if (value > 1) value--
            "$accumulator,$nextLanguage;q=${value / 10}.${value % 10}"
        }
    }

    /**
     * The Authorization header is added only for a non-null token, so anonymous requests carry
     * just Accept-Language.
     */
    private fun getHeaders(tokenId: String?) = hashMapOf<String, String>("Accept-Language" to getAcceptedLanguageHeaderValue()).apply {
        if (tokenId != null) {
            this["Authorization"] = "Bearer $tokenId"
        }
    }

    /**
     * Keeps Volley's parsed headers but ignores the server's freshness rules. Fixed expiry times,
     * measured from now, let Volley serve the entry and refresh it in the background after the
     * soft TTL, and then drop it at the hard TTL. If HttpHeaderParser returns no entry, every
     * assignment is skipped and null is returned.
     */
    internal fun parseCacheHeaders(response: NetworkResponse?): Cache.Entry? {
        val now = System.currentTimeMillis()
        val serverDate: Long

        // 3 * 60 * 1000 = 180000 ms; the 24-hour value below is 86400000 ms.
        val cacheHitButRefreshed = (3 * 60 * 1000).toLong() // in 3 minutes cache will be hit, but also refreshed on background;
        val cacheExpired = (24 * 60 * 60 * 1000).toLong() // in 24 hours this cache entry expires completely;
        val softExpire = now + cacheHitButRefreshed
        val ttl = now + cacheExpired

        val cacheHeaders = HttpHeaderParser.parseCacheHeaders(response)
        cacheHeaders?.data = response?.data
        cacheHeaders?.softTtl = softExpire
        cacheHeaders?.ttl = ttl

        // ETag, Date and Last-Modified are copied so that a later refresh can send conditional
        // request headers.
        cacheHeaders?.etag = response?.headers?.get("ETag")

        response?.headers?.let { headers ->
            headers["Date"]?.let {
                serverDate = HttpHeaderParser.parseDateAsEpoch(it)
                cacheHeaders?.serverDate = serverDate
            }
        }

        response?.headers?.let { headers ->
            headers["Last-Modified"]?.let {
                cacheHeaders?.lastModified = HttpHeaderParser.parseDateAsEpoch(it)
            }
        }

        cacheHeaders?.responseHeaders = response?.headers

        return cacheHeaders
    }

    fun getJsonObjectRequest(
        method: Int, url: String, requestBody: JSONObject? = null, userToken: String?,
        shouldRetry: Boolean,
        listener: (JSONObject) -> Unit,
        errorListener: ((RequestSingleton.ResponseErrorModel) -> Unit)? = null,
    ) =
        object : JsonObjectRequest(method, url, requestBody, getSuccessListener(listener), getErrorListener(url, errorListener)) {
            // Resolves to the object's private getHeaders(tokenId), not to this override, because
            // the argument lists differ.
            override fun getHeaders() = getHeaders(userToken)

            override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
                // With shouldRetry (the cache flag), the fixed TTLs replace Volley's header-based
                // entry. Without it, the standard parsing applies.
                if (shouldRetry) {
                    try {
                        val jsonString = String(
                            response.data,
                            Charset.forName(HttpHeaderParser.parseCharset(response.headers)),
                        )

                        // The charset comes from the Content-Type header, and the entry carries
                        // the fixed 3-minute and 24-hour lifetimes.
                        return Response.success(JSONObject(jsonString), parseCacheHeaders(response))

                    } catch (e: UnsupportedEncodingException) {
                        return Response.error(ParseError(e))
                    } catch (je: JSONException) {
                        return Response.error(ParseError(je))
                    }
                }

                return super.parseNetworkResponse(response)
            }

            override fun getBodyContentType() = PROTOCOL_CONTENT_TYPE
        }.apply {
            // The timeout is 5000 ms with one retry. Volley grows the timeout by timeout times the
            // multiplier, so the retry waits 5000 + 10000 = 15000 ms.
            retryPolicy =
                object : DefaultRetryPolicy(
                    5000,
                    1,
                    2F
                ) {}
        }

    /**
     * Unlike the object and string variants, this request always decodes the body itself, and
     * shouldRetry only chooses which cache entry is attached. No retry policy is set, so Volley's
     * default applies.
     */
    fun getJsonArrayRequest(
        method: Int, url: String, requestBody: JSONObject? = null, userToken: String?,
        shouldRetry: Boolean,
        listener: (JSONArray) -> Unit,
        errorListener: ((RequestSingleton.ResponseErrorModel) -> Unit)? = null,
    ) =
        // JsonRequest typed as JSONArray, so any method and a JSON body can be used.

        object : JsonRequest<JSONArray>(method, url, requestBody?.toString(), getSuccessListener(listener), getErrorListener(url, errorListener)) {
            override fun getHeaders() = getHeaders(userToken)

            // Uses the same charset handling as the object request, and a body that is not a JSON
            // array comes back as a ParseError.
            override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONArray> {
                try {
                    val jsonString = if (response != null) {
                        String(
                            response.data,
                            Charset.forName(HttpHeaderParser.parseCharset(response.headers)),
                        )
                    } else null

                    return Response.success(
                        JSONArray(jsonString),
                        when (response) {
                            null -> null
                            else -> {
                                // Without shouldRetry, the cache entry follows the server's headers.
                                if (shouldRetry) parseCacheHeaders(response) else HttpHeaderParser.parseCacheHeaders(response)
                            }
                        },
                    )

                } catch (e: UnsupportedEncodingException) {
                    return Response.error(ParseError(e))
                } catch (je: JSONException) {
                    return Response.error(ParseError(je))
                }
            }

            override fun getBodyContentType() = PROTOCOL_CONTENT_TYPE
        }


    /**
     * Sends the optional map as a JSON body and hands the response text back undecoded;
     * shouldRetry affects only caching.
     */
    fun getStringRequest(
        method: Int, url: String, requestBody: HashMap<String, Any>? = null,
        userToken: String?,
        shouldRetry: Boolean,
        listener: (response: String) -> Unit,
        errorListener: ((RequestSingleton.ResponseErrorModel) -> Unit)? = null,
    ) =
        object : StringRequest(method, url, getSuccessListener(listener), getErrorListener(url, errorListener)) {
            override fun getHeaders() = getHeaders(userToken)

            override fun getBody(): ByteArray? {
                return requestBody?.let {
                    // Serialises the map through JSONObject and encodes it as UTF-8 to match the
                    // declared content type; without a map, Volley's default body is used.
                    JSONObject(it as Map<*, *>).toString().toByteArray(charset = Charset.forName(PROTOCOL_CHARSET))
                } ?: super.getBody()
            }

            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                if (shouldRetry) {
                    try {
                        val jsonString = String(
                            response.data,
                            Charset.forName(HttpHeaderParser.parseCharset(response.headers)),
                        )

                        // The text is passed on unchanged, and only the cache entry differs from
                        // the default path.
                        return Response.success(jsonString, parseCacheHeaders(response))

                    } catch (e: UnsupportedEncodingException) {
                        return Response.error(ParseError(e))
                    } catch (je: JSONException) {
                        return Response.error(ParseError(je))
                    }
                }

                return super.parseNetworkResponse(response)
            }

            override fun getBodyContentType() = PROTOCOL_CONTENT_TYPE
        }

}
