/*
 * Builds the Retrofit client for the wallpaper API and turns relative media paths into full URLs.
 * create sets up an OkHttp client with timeouts, a header interceptor and, in debug builds,
 * request logging, then binds it to MiroZaApi with Gson; resolveMediaUrl is a plain string
 * helper that never touches the client.
 */
package com.miroza.app.data.remote

import com.miroza.app.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * @param baseUrl Base URL of the API; a trailing slash is added if missing.
     */
    fun create(
        deviceIdProvider: () -> String,
        baseUrl: String = BuildConfig.API_BASE_URL
    ): MiroZaApi {
        // Retrofit resolves relative paths such as api/v1/home against this base, and without the
        // trailing slash the last segment of the base path would be replaced instead of extended.
        val normalizedBase = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // deviceIdProvider is called on every request, so a changed device id is sent
                    // from the next call on without rebuilding the client.
                    val req = chain.request().newBuilder()
                        .header("X-Device-Id", deviceIdProvider())
                        .header("Accept", "application/json")
                        .build()
                    return chain.proceed(req)
                }
            })

        // Only log in debug
        if (BuildConfig.DEBUG) {
            val logging = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }
            clientBuilder.addInterceptor(logging)
        }

        return Retrofit.Builder()
            .baseUrl(normalizedBase)
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MiroZaApi::class.java)
    }

    /**
     * Resolves a relative path to a full URL using the given base.
     * If path is already absolute, returns as-is. A blank path gives an empty string.
     */
    fun resolveMediaUrl(path: String, baseUrl: String = BuildConfig.API_BASE_URL): String {
        if (path.isBlank()) return ""
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        // With a base ending in a slash and path img/a.jpg, the result is the base plus
        // /img/a.jpg, with exactly one slash between them.
        val cleanBase = baseUrl.trimEnd('/')
        val cleanPath = if (path.startsWith("/")) path else "/$path"
        return "$cleanBase$cleanPath"
    }
}
