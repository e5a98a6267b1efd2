package app.chat5

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The session of the running app: the login state that AuthRepository reports here, and the token
 * and user id read from it. `current`, `instance` and `Container.appContext` all name this object.
 */
object AppContext {
    @JvmField
    val instance: AppContext = this
    val current: AppContext get() = this

    val loginState = MutableStateFlow<Any>(LoginIdle)

    /** The session's token (string value) and user id (integer value). */
    val protoHolder = SessionValues()

    fun onLoginSuccess(success: LoginSuccess) {
        loginState.value = success
    }

    fun currentToken(): String? = (loginState.value as? LoginSuccess)?.accessToken

    fun loadToken(): String? = currentToken()

    /** The profile's id; the account typed at login when no profile came back. */
    fun currentUserId(): Int? =
        (loginState.value as? LoginSuccess)?.let { it.userInfo?.id ?: it.userId.toIntOrNull() }

    class SessionValues {
        fun getStringValue(): String? = currentToken()
        fun getIntegerValue(): Int? = currentUserId()
    }
}

object Container {
    val appContext: AppContext get() = AppContext
}
