/*
 * Detaches the connectivity callback held in NetworkChangeReceiver.callback from the system
 * ConnectivityManager.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import com.mirorex.charroom.core.NetworkChangeReceiver

object NetworkMonitor {
    /** Unregisters the callback that MainActivity registered, if one is registered. */
    fun unregister(context: Context) {
        val callback = NetworkChangeReceiver.callback ?: return
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The field is cleared first, so a repeated call returns at the null check instead of
        // unregistering twice.
        NetworkChangeReceiver.callback = null
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
