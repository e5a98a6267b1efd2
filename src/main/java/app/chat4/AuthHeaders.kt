/*
 * Header-configuring function that adds a Bearer Authorization header when a token is given and a
 * JSON Content-Type when a body is given.
 */
package app.chat4

import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.append
import kotlinx.serialization.json.JsonObject

class AuthHeaders(
    private val authToken: String?,
    private val jsonBody: JsonObject?
) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        if (authToken != null) {
            headers.append("Authorization", "Bearer $authToken")
        }
        // Only whether a body exists matters here; its contents are never read.
        if (jsonBody != null) {
            headers.append(HttpHeaders.ContentType, ContentType.Application.Json)
        }
    }
}
