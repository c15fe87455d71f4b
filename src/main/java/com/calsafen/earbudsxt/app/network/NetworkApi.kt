/*
 * Builds Retrofit service proxies over OkHttp and exposes one shared ApiService bound to
 * SERVER_URL.
 */
package com.calsafen.earbudsxt.app.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Built under a lock on first access; later changes to SERVER_URL are not seen by this instance.
 */
val apiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkApi.INSTANCE.getApi(ApiService::class.java, ApiService.SERVER_URL) }

/**
 * Retrofit services on OkHttp with JSON bodies read by Gson.
 */
class NetworkApi {
    companion object {
        val INSTANCE: NetworkApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkApi() }
    }

    fun <T> getApi(serviceClass: Class<T>, baseUrl: String): T {
        // Each getApi call builds a new client with 10-second connect, read and write timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
