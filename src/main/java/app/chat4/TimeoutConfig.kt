/*
 * Timeout configurer, passed as a lambda, that sets a 30-second request timeout.
 */
package app.chat4

import io.ktor.client.plugins.HttpTimeoutConfig

class TimeoutConfig : (HttpTimeoutConfig) -> Unit {
    override fun invoke(config: HttpTimeoutConfig) {
        config.requestTimeoutMillis = 30_000L
    }
}
