package logging

import timber.log.Timber

/** The app's log, written through Timber under the tag "AppLog". */
object AppLog {
    val logger = Logger()

    class Logger {
        fun info(message: String) = Timber.tag("AppLog").i(message)

        fun warn(message: String) = Timber.tag("AppLog").w(message)

        fun error(t: Throwable, message: String) = Timber.tag("AppLog").e(t, message)

        /** Records that the reconnect attempts ran out. */
        fun reportFailure() = Timber.tag("AppLog").e("WebSocket重连次数已用尽")
    }
}
