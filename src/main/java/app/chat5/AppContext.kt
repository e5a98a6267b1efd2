package app.chat5

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The session of the running app: the login state that AuthRepository reports here, and the token
 * and user id read from it.
 */
object AppContext {
    val loginState = MutableStateFlow<Any>(LoginIdle)

    fun onLoginSuccess(success: LoginSuccess) {
        loginState.value = success
    }

    fun currentToken(): String? = (loginState.value as? LoginSuccess)?.accessToken

    /** The profile's id; the account typed at login when no profile came back. */
    fun currentUserId(): Int? =
        (loginState.value as? LoginSuccess)?.let { it.userInfo?.id ?: it.userId.toIntOrNull() }
}
