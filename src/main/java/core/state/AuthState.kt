package core.state

/**
 * The login states that AuthRepository publishes: app.chat5.LoginIdle, AuthLoadingState,
 * LoginSuccess, and Error: a failed login, auto-login or registration, with the text the form shows.
 */
abstract class AuthState {
    data class Error(val message: String) : AuthState()
}
