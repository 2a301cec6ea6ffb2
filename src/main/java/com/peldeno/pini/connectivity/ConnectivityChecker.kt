/*
 * Reports whether the device has a usable network. Below Android Q it asks whether the active
 * network is connected. From Q on it scans every known network for the internet capability.
 */
package com.peldeno.pini.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

object ConnectivityChecker {

    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context yields true, so callers without a context are treated as online.
        if (context == null) return true
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isConnected:Boolean

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            isConnected = activeNetwork?.isConnected == true
        } else {
            val allNetworks = connectivityManager.allNetworks
            isConnected = false

            if (allNetworks.isNotEmpty()) {
                for (network in allNetworks) {
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(network)
                    // One network with the internet capability is enough: the flag is only ever
                    // set to true, so a later network without the capability cannot reset it.
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                            isConnected = true
                    }
                }
            }
        }
        return isConnected
    }

}
