/*
 * Reports whether the device is on a Wi-Fi or cellular network, using a Context kept from init,
 * and is itself a LiveData<Boolean> whose value a connectivity broadcast receiver can set.
 * isInternetConnected reads the state on demand through ConnectivityManager, using network
 * capabilities on API 23 and above and NetworkInfo below that. init has to run first, because with
 * no stored Context the check returns false and the receiver cannot be registered.
 */
package com.valvilio.ecaresdk.Utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

import androidx.lifecycle.LiveData

object InternetUtil : LiveData<Boolean>() {
    private var application: Context? = null
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Keeps the Context used for the ConnectivityManager lookup and for receiver registration; a
     * later call replaces it.
     */
    fun init(con: Context){
        application = con
    }

    fun isInternetConnected(): Boolean {
        val manager = application?.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager?.let { connectionManager ->
                val network = connectionManager.activeNetwork
                val networkCapability = connectionManager.getNetworkCapabilities(network)

                networkCapability?.let {
                    // Only Wi-Fi and cellular transports count, so a network whose capabilities
                    // show neither, such as Ethernet alone, gives false.
                    if (networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    ) {
                        return true
                    }
                }
            }
        } else {
            manager?.let {
                val networkInfo = manager.activeNetworkInfo

                networkInfo?.let {
                    // Below API 23 the same rule is applied to the legacy type of the active
                    // NetworkInfo.
                    if (networkInfo.type == ConnectivityManager.TYPE_WIFI ||
                        networkInfo.type == ConnectivityManager.TYPE_MOBILE
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onActive() {}

    private fun registerBroadCastReceiver() {
        // The null check keeps a single receiver, so repeated calls do not register it twice.
        if (broadcastReceiver == null) {
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {

                    val connectivityManager =
                        NetworkInfo.State.CONNECTED == intent.extras?.getParcelable<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)?.state
                    // A receiver registered without a Handler runs onReceive on the main thread,
                    // which the LiveData value setter requires.
                    value = connectivityManager
                }
            }
            application?.registerReceiver(broadcastReceiver, filter)
        }
    }

    override fun onInactive() {}

    private fun unRegisterBroadCastReceiver() {
        broadcastReceiver?.let {
            application?.unregisterReceiver(it)
            // Clearing the field after unregistering lets registerBroadCastReceiver create and
            // register a new receiver later.
            broadcastReceiver = null
        }
    }

}
