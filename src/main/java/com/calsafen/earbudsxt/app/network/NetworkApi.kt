package com.calsafen.earbudsxt.app.network

/**
 * Built once on first use, from the SERVER_URL value at that moment.
 */
val apiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkApi.INSTANCE.getApi(ApiService::class.java, ApiService.SERVER_URL) }
