/*
 * Abstracts network connectivity as listeners plus a current-state snapshot. NetworkState is
 * either connected, backed by NetworkCapabilities on newer APIs or NetworkInfo on older ones, or
 * not connected. The factory picks the implementation by SDK level.
 */
package com.garmelin.app.helpers.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

interface ConnectivityProvider {

    fun addListener(listener: ConnectivityStateListener)

    fun removeListener(listener: ConnectivityStateListener)

    val networkState: NetworkState

    interface ConnectivityStateListener {
        fun onConnectivityStateChange(state: NetworkState)
    }

    sealed class NetworkState {
        /**
         * hasInternet comes from the INTERNET capability for Connected, but from
         * isConnectedOrConnecting for ConnectedLegacy, so a legacy state may still be connecting.
         */
        sealed class ConnectedState(val hasInternet: Boolean) : NetworkState() {
            data class Connected(val capabilities: NetworkCapabilities) :
                ConnectedState(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))

            data class ConnectedLegacy(
                val networkInfo: NetworkInfo
            ) : ConnectedState(networkInfo.let {
                @Suppress("DEPRECATION")
                it.isConnectedOrConnecting
            })
        }

        object NotConnectedState : NetworkState()
    }

    companion object {
        fun createProvider(context: Context): ConnectivityProvider {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // registerDefaultNetworkCallback, used by the newer implementation, needs API 24 (N).
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ConnectivityProviderImpl(cm)
            } else {
                ConnectivityProviderLegacyImpl(context, cm)
            }
        }
    }
}
