/*
 * Builds client instances of a given interface class for subclasses, each pointed at the base URL
 * assembled from NetworkVariable. createRetrofit makes a new OkHttpClient with a logging
 * interceptor, reads baseUrl, and feeds both into the fa3.b() chain, whose final b(clazz) returns
 * the instance. Subclasses implement request.
 */
package unnamed

import android.net.Uri

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

abstract class WwRetrofitFactory {
    /**
     * Each call builds a new OkHttpClient that logs request and response lines only.
     */
    internal fun <T> createRetrofit(clazz: Class<T>): T {
        // Log lines go to WpLogger at info level under the WWRequester tag; BASIC leaves out
        // headers and bodies.
        val logging = HttpLoggingInterceptor { message -> WpLogger.logInfo("WWRequester ## ", message) }
        logging.level = HttpLoggingInterceptor.Level.BASIC

        val httpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()

        val baseUrl = this.baseUrl

        return fa3.b()
                .c(baseUrl)
                .g(httpClient)
                .b(oa1.f())
                .e()
                .b(clazz)
    }

    abstract fun request()

    val baseUrl: String
        get() {
            val baseProtocol = NetworkVariable.getBaseProtocol()
            val host = NetworkVariable.getBaseUrl()
            var basePort = NetworkVariable.getBasePort()
            val scheme = if (baseProtocol != null) baseProtocol.name else "https"

            if (baseProtocol == null) {
                WpLogger.logDebug("WWRequester ## ", "getBaseUrlBuilder. Invalid protocol.")
            }

            if (basePort == -1) {
                WpLogger.logDebug("WWRequester ## ", "getBaseUrlBuilder. Invalid base port.")

                // Using default base port
                basePort = 443
            }
            // Uri.parse does not validate its input, so the string comes back as assembled.
            val uri = Uri.parse("$scheme://$host:$basePort")
            WpLogger.logInfo("WWRequester ## ", "BaseUrl = $uri")

            return uri.toString()
        }

    companion object {

    }
}
