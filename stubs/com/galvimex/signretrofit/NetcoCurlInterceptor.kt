// Stand-in for the maker's unpublished com.galvimex.signretrofit library: only what the app uses.
package com.galvimex.signretrofit

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * When base logging is on, logs each request as a curl command line, then proceeds unchanged.
 */
class NetcoCurlInterceptor private constructor(private val baseLogging: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (baseLogging) {
            val curl = StringBuilder("curl -X ").append(request.method())
            val headers = request.headers()
            for (i in 0 until headers.size()) {
                curl.append(" -H ").append(quote("${headers.name(i)}: ${headers.value(i)}"))
            }
            request.body()?.let { body ->
                body.contentType()?.let { curl.append(" -H ").append(quote("Content-Type: $it")) }
                curl.append(" --data ").append(quote(Buffer().also { body.writeTo(it) }.readUtf8()))
            }
            Log.d("NetcoCurlInterceptor", curl.append(" ").append(quote(request.url().toString())).toString())
        }
        return chain.proceed(request)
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
}
