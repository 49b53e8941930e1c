package com.brareto.fixtprovider

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit client for Network.Service. BASE_URL comes from the "fixt.server" system property,
 * else the backend stand-in on this machine; getClient() rebuilds the client when it changes.
 * Callbacks run on the main thread.
 */
object Client {
    @JvmField
    var BASE_URL: String = System.getProperty("fixt.server") ?: "http://127.0.0.1:8080/"

    private var retrofit: Retrofit? = null
    private var retrofitUrl: String? = null

    val client: Retrofit?
        @JvmName("client") get() = getClient()

    @JvmStatic
    fun getClient(): Retrofit? {
        if (retrofit == null || retrofitUrl != BASE_URL) {
            val mainHandler = Handler(Looper.getMainLooper())
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { r -> mainHandler.post(r) }
                .build()
            retrofitUrl = BASE_URL
        }
        return retrofit
    }
}
