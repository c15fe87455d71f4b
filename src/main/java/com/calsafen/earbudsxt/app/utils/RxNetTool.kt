package com.calsafen.earbudsxt.app.utils

import android.content.Context
import android.net.ConnectivityManager

object RxNetTool {
    @Suppress("DEPRECATION")
    fun isWifiConnected(context: Context): Boolean {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
