package remote

import app.auth.TokenBundle
import model.User

/** The server calls of the login, auto-login and registration paths. */
interface RemoteDataSource {
    /** The session of a valid access token, or null. */
    suspend fun verifyToken(accessToken: String): TokenBundle?
    /** A new token pair for a refresh token, or null. */
    suspend fun refreshToken(refreshToken: String): TokenBundle?
    suspend fun login(account: String, password: String): TokenBundle?
    suspend fun getUserInfo(accessToken: String): User?
    suspend fun sendVerificationCode(email: String): Boolean
    /** The new account's id, or -1. */
    suspend fun register(username: String, password: String, email: String, verificationCode: String): Int
}
