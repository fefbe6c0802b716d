/*
 * Tracks the default network through a ConnectivityManager callback registered in subscribe and
 * removed in unsubscribe. A capabilities change dispatches Connected and a loss dispatches
 * NotConnected. networkState queries the active network afresh on every read.
 */
package com.garmelin.app.helpers.connectivity

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * The factory only constructs this class on N and later.
 */
@SuppressLint("NewApi")
internal class ConnectivityProviderImpl(private val cm: ConnectivityManager) :
    ConnectivityProviderBaseImpl() {

    /**
     * One callback instance is kept so unregister receives the same object that was registered.
     */
    private val networkCallback = ConnectivityCallback()

    override fun subscribe() {
        cm.registerDefaultNetworkCallback(networkCallback)
    }

    override fun unsubscribe() {
        cm.unregisterNetworkCallback(networkCallback)
    }

    override val networkState: ConnectivityProvider.NetworkState
        get() {
            val activeNetwork = cm.activeNetwork
            val nc = cm.getNetworkCapabilities(activeNetwork)

            // Null capabilities mean no active network. Any non-null result is Connected even
            // without internet, and hasInternet carries that distinction.
            return if (nc != null) {
                ConnectivityProvider.NetworkState.ConnectedState.Connected(nc)
            } else {
                ConnectivityProvider.NetworkState.NotConnectedState
            }
        }

    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            dispatchChange(ConnectivityProvider.NetworkState.ConnectedState.Connected(capabilities))
        }

        override fun onLost(network: Network) {
            dispatchChange(ConnectivityProvider.NetworkState.NotConnectedState)
        }
    }
}
