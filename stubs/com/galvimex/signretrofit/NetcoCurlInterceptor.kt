// Stand-in for NetcoCurlInterceptor of the maker's unpublished library com.galvimex.signretrofit: only the Builder the app uses.
package com.galvimex.signretrofit

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * An OkHttp interceptor that, when base logging is on, logs each request as a curl command line
 * (method, headers, body, URL), then proceeds unchanged.
 */
class NetcoCurlInterceptor private constructor(
    private val baseLogging: Boolean
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (baseLogging) {
            Log.d(TAG, toCurl(request))
        }
        return chain.proceed(request)
    }

    private fun toCurl(request: Request): String {
        val curl = StringBuilder("curl -X ").append(request.method())
        val headers = request.headers()
        for (i in 0 until headers.size()) {
            curl.append(" -H ").append(quote("${headers.name(i)}: ${headers.value(i)}"))
        }
        request.body()?.let { body ->
            // An application interceptor runs before OkHttp adds Content-Type, so it is taken from
            // the body.
            val contentType = body.contentType()
            if (contentType != null && request.header("Content-Type") == null) {
                curl.append(" -H ").append(quote("Content-Type: $contentType"))
            }
            val buffer = Buffer()
            body.writeTo(buffer)
            curl.append(" --data ").append(quote(buffer.readUtf8()))
        }
        return curl.append(" ").append(quote(request.url().toString())).toString()
    }

    // Single quotes for the shell; an inner ' becomes '\''.
    private fun quote(text: String) = "'" + text.replace("'", "'\\''") + "'"

    class Builder {
        private var baseLogging = false

        fun enableBaseLogging(enable: Boolean): Builder {
            baseLogging = enable
            return this
        }

        fun build() = NetcoCurlInterceptor(baseLogging)
    }

    companion object {
        private const val TAG = "NetcoCurlInterceptor"
    }
}
