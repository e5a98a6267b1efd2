/*
 * Sets up a Ktor HTTP client so that its requests go through the OkHttp client held by apiClient.
 * The variant-0 instance configures the client itself and passes a variant-1 instance to the
 * engine block.
 */
package app.auth

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.HttpTimeout

import app.chat.client.ConfigDispatcher

// Variant 0 configures the HttpClient, any other variant configures its OkHttp engine
class ClientConfigurer(val apiClient: ApiClient, val variant: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> {
                // Passing a value of any other type throws ClassCastException here.
                value as HttpClientConfig<*>
                value.engine(
                    ClientConfigurer(apiClient, 1)
                )
                // Responses with error status codes are returned instead of thrown, so callers
                // must check the status themselves.
                value.expectSuccess = false
                value.install(HttpTimeout) { ConfigDispatcher(2).invoke(this) }
            }

            else -> {
                value as OkHttpConfig
                value.preconfigured = apiClient.okHttpClient
            }
        }
    }
}
