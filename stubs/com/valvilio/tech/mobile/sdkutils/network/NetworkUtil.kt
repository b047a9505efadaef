// Stand-in for the SDK utilities library's network state helper (a vendor artifact not served by
// any registry): reads the platform ConnectivityManager.
package com.valvilio.tech.mobile.sdkutils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkUtil(context: Context) {
    private val connectivity =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    fun initialize() {}

    @Suppress("DEPRECATION")
    fun isOnline(): Boolean = connectivity?.activeNetworkInfo?.isConnected == true

    fun networkCapabilities(): NetworkCapabilities? =
        connectivity?.let { it.getNetworkCapabilities(it.activeNetwork) }
}
