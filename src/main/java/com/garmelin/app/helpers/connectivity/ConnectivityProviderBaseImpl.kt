package com.garmelin.app.helpers.connectivity

import android.os.Handler
import android.os.Looper

/**
 * Keeps the listeners and watches the network only while there is at least one. A new listener
 * is told the current state at once; changes reach the listeners on the main thread.
 */
abstract class ConnectivityProviderBaseImpl : ConnectivityProvider {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableSetOf<ConnectivityProvider.ConnectivityStateListener>()
    private var subscribed = false

    protected abstract fun subscribe()

    protected abstract fun unsubscribe()

    override fun addListener(listener: ConnectivityProvider.ConnectivityStateListener) {
        if (listeners.add(listener)) listener.onConnectivityStateChange(networkState)
        if (!subscribed) {
            subscribe()
            subscribed = true
        }
    }

    override fun removeListener(listener: ConnectivityProvider.ConnectivityStateListener) {
        listeners.remove(listener)
        if (subscribed && listeners.isEmpty()) {
            unsubscribe()
            subscribed = false
        }
    }

    protected fun dispatchChange(state: ConnectivityProvider.NetworkState) {
        handler.post { listeners.toList().forEach { it.onConnectivityStateChange(state) } }
    }
}
