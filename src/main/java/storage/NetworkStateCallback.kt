/*
 * Each network gain or loss callback launches a NetworkStateCoroutine, true for gained and false
 * for lost. Both run in one scope owned by this callback, so the callback itself returns at once.
 */
package storage

import android.net.ConnectivityManager
import android.net.Network
import app.storage.NetworkStateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The default-network callback: a network gained or lost is handed to NetworkStateCoroutine. */
class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    /**
     * With SupervisorJob, one failing launch leaves the scope open for later network events.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onAvailable(network: Network) {
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = NetworkStateCoroutine(true, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onLost(network: Network) {
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = NetworkStateCoroutine(false, null) as suspend CoroutineScope.() -> Unit)
    }
}
