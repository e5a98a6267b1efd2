package com.mirorex.charroom.core

import android.net.ConnectivityManager
import app.storage.ReconnectionManager

/** The registered default-network callback, and the manager that network changes are handed to. */
object NetworkChangeReceiver {
    @JvmStatic
    var callback: ConnectivityManager.NetworkCallback? = null

    @JvmField
    val reconnectionManager = ReconnectionManager()
}
