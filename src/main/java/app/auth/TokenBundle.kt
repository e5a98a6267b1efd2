package app.auth

/**
 * Neither token is nullable, so a bundle always carries both.
 */
data class TokenBundle(
    val accessToken : String,
    val refreshToken : String
)
