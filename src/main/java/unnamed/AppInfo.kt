/*
 * Reads the app's display label and holds a Koin module that wires the networking stack. The
 * module binds a JSON serializer, a service client factory built on it, three named interceptors,
 * a cookie holder, an OkHttpClient made from those interceptors, and a last singleton that
 * combines several of these. Each get() inside a definition must match a binding in this module or
 * in another loaded one.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named

object AppInfo {

    @JvmStatic
    fun loadAppName(context : Context): String {
        val packageManager = context.packageManager
        var applicationInfo: ApplicationInfo?
        try {
            applicationInfo = packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed lookup leaves the info null, so the method returns an empty string rather
            // than throwing.
            applicationInfo = null
        }

        return if (applicationInfo != null) {
            packageManager.getApplicationLabel(applicationInfo).toString()
        } else {
            ""
        }
    }

    // build network module for koin, create network component
    // return network module when getNetworkModule() is called
    private val NETWORK_MODULE = org.koin.dsl.module {

        single<JsonSerializer> {
            JsonSerializer.JsonSerializerBuilder()
                    .registerTypeAdapter(Date::class.java, DateTypeAdapter())
                    .addAdapter(JsonTypeAdapter())
                    .build()
        }

        single { ServiceClientFactory.create(get()) }

        single<Interceptor>(named("DynamicUrlInterceptor")) {
            UrlRewriteInterceptor(get())
        }

        single<Interceptor>(named("LoggingInterceptor")) {
            HttpLogger()
        }

        single<Interceptor>(named("UserAgentInterceptor")) {
            UserAgentInterceptor(get())
        }

        single<CookieJarHolder> {
            CookieJarHolder.create()
        }


        single<OkHttpClient> {
            // OkHttp runs application interceptors in the order they are added, so URLs are
            // rewritten before logging and the user-agent step sees the rewritten request.
            val interceptorList =
                    listOf(get<Interceptor>(named("DynamicUrlInterceptor")),
                            get<Interceptor>(named("LoggingInterceptor")),
                            get<Interceptor>(named("UserAgentInterceptor")))
            OkHttpClient.Builder().run {
                interceptorList.forEach { interceptor ->
                    addInterceptor(interceptor)
                }

                // The 90-second limit applies separately to connecting, reading and writing.
                writeTimeout(90, TimeUnit.SECONDS)
                connectTimeout(90, TimeUnit.SECONDS)
                readTimeout(90, TimeUnit.SECONDS)

                build()
            }
        }

        // The typed get calls reuse the factory and cookie holder singletons above, and the bare
        // get() is resolved from the type that the g call expects.
        single {
            fa3.b()
                    .c("http://localhost:8888/")
                    .b(get<ServiceClientFactory>())
                    .a(get<CookieJarHolder>())
                    .g(get())
                    .e()
        }
    }

    @JvmStatic
    fun getNetworkModule() : org.koin.core.module.Module {
        return NETWORK_MODULE
    }
}
