/*
 * Pre-N connectivity tracking through a CONNECTIVITY_ACTION broadcast receiver registered on the
 * given context. Each broadcast combines the active NetworkInfo with the NetworkInfo carried in
 * the intent's "networkInfo" extra to pick one state, which is dispatched. networkState reads only
 * the active NetworkInfo.
 */
package com.garmelin.app.helpers.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Parcelable

internal class ConnectivityProviderLegacyImpl(
    private val context: Context,
    private val cm: ConnectivityManager
) : ConnectivityProviderBaseImpl() {
    private val receiver: ConnectivityReceiver = ConnectivityReceiver()

    override fun subscribe() {
        @Suppress("DEPRECATION")
        context.registerReceiver(
            receiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun unsubscribe() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this must follow subscribe.
        context.unregisterReceiver(receiver)
    }

    override val networkState: ConnectivityProvider.NetworkState
        get() {
            val ni = @Suppress("DEPRECATION") cm.activeNetworkInfo
            return if (ni != null) {
                ConnectivityProvider.NetworkState.ConnectedState.ConnectedLegacy(ni)
            } else {
                ConnectivityProvider.NetworkState.NotConnectedState
            }
        }

    private inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // var because the third branch may replace a null active info with the intent's extra.
            var networkInfo = @Suppress("DEPRECATION") cm.activeNetworkInfo
            val oldNetworkInfo: Parcelable? =
                intent.getParcelableExtra("networkInfo")

            // Active info that is connected or connecting wins. Example: active disconnected and
            // extra connected differ, so the extra is used, giving hasInternet true. If both are
            // disconnected, the third branch keeps the active info, giving hasInternet false. If
            // active is null, the extra is used, else NotConnected.
            val state: ConnectivityProvider.NetworkState =
                if (networkInfo?.let {
                        @Suppress("DEPRECATION")
                        it.isConnectedOrConnecting
                    } == true) {
                    ConnectivityProvider.NetworkState.ConnectedState.ConnectedLegacy(networkInfo)
                } else if (networkInfo != null && oldNetworkInfo != null &&
                    networkInfo.let {
                        @Suppress("DEPRECATION")
                        it.isConnectedOrConnecting
                    } != (oldNetworkInfo as NetworkInfo?)?.let {
                        @Suppress("DEPRECATION")
                        it.isConnectedOrConnecting
                    }
                ) {
                    ConnectivityProvider.NetworkState.ConnectedState.ConnectedLegacy(
                        oldNetworkInfo as NetworkInfo
                    )
                } else {
                    if (networkInfo == null) {
                        networkInfo = oldNetworkInfo as NetworkInfo?
                    }

                    if (networkInfo != null) {
                        ConnectivityProvider.NetworkState.ConnectedState.ConnectedLegacy(networkInfo)
                    } else {
                        ConnectivityProvider.NetworkState.NotConnectedState
                    }
                }

            // Each broadcast dispatches exactly one state, whichever branch produced it.
            dispatchChange(state)
        }
    }
}
