package app.chat5

import core.state.AuthState
import model.User

/** Nobody is logged in: the login form is shown. */
object LoginIdle : AuthState()

/** A login or auto-login request is running. */
object AuthLoadingState : AuthState()

/**
 * A logged-in session: [userId] is the account the session was opened with, [userInfo] the profile
 * the server returned for the access token.
 */
data class LoginSuccess(
    val userId: String,
    val accessToken: String,
    val refreshToken: String,
    val userInfo: User?,
) : AuthState()
