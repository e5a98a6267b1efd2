/*
 * Serializable pair of access and refresh tokens; both fields are required non-null strings.
 */
package app.auth

import kotlinx.serialization.Serializable

@Serializable
data class TokenBundle(
    val accessToken : String,
    val refreshToken : String
)
