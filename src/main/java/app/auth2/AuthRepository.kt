/*
 * Keeps the app's sign-in status in one state flow and moves it through token-based auto-login,
 * account login and logout, while passing registration and verification-code requests to the
 * remote source as Result values. Each login path sets AuthLoadingState before its first network
 * call. Once the remote side returns a non-blank access token, it saves the tokens locally,
 * fetches user info with that token, then publishes LoginSuccess both here and through
 * AppContext.onLoginSuccess. Auto-login clears stored tokens on failure, and both login paths
 * leave an AuthState.Error in the flow.
 */
package app.auth2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import local.LocalDataSource
import remote.RemoteDataSource
import app.chat5.AppContext
import core.state.AuthState
import app.chat5.AuthLoadingState
import app.chat5.LoginIdle
import app.chat5.LoginSuccess

class AuthRepository(
    private val remoteDataSource: RemoteDataSource,
    private val localDataSource: LocalDataSource
) {
    @JvmField
    val loginState = MutableStateFlow<Any>(LoginIdle)
    /** Runs the requests that the form starts without a scope of its own (the verification code). */
    val scope = CoroutineScope(SupervisorJob())
    val loginStateFlow = loginState.asStateFlow()
    /**
     * Yields null unless the current state is LoginSuccess, so no user id is reported while
     * loading or after an error.
     */
    fun getUserId(): String? = (loginState.value as? LoginSuccess)?.userId


    suspend fun autoLogin() {
        val accessToken = localDataSource.getAccessToken()
        val userId = localDataSource.getUserId()
        val refreshToken = localDataSource.getRefreshToken()

        // An access token and a user id are both required, but a missing refresh token alone does
        // not stop the attempt. Missing either one sets LoginIdle without any network call.
        if (accessToken.isNullOrBlank() || userId.isNullOrBlank()) {
            loginState.value = LoginIdle
            return
        }

        loginState.value = AuthLoadingState

        try {
            // Try the stored access token first, then fall back to the refresh token.
            val verified = remoteDataSource.verifyToken(accessToken)
            if (verified != null && !verified.accessToken.isBlank()) {
                // Tokens are saved before user info is fetched, so if getUserInfo throws, the
                // catch below clears them again.
                localDataSource.saveTokens(userId, verified.accessToken, verified.refreshToken)

                val userInfo = remoteDataSource.getUserInfo(verified.accessToken)
                val successResult = LoginSuccess(userId, verified.accessToken, verified.refreshToken, userInfo)
                loginState.value = successResult
                AppContext.onLoginSuccess(successResult)
                return
            }

            if (refreshToken.isNullOrBlank()) {
                localDataSource.clearTokens()
                loginState.value = AuthState.Error("自动登录失败，请重新登录")
                return
            }

            val response = remoteDataSource.refreshToken(refreshToken)

            // A null response or a blank access token wipes the stored tokens, so the next
            // autoLogin stops at the first check.
            if (response == null || response.accessToken.isBlank()) {
                localDataSource.clearTokens()
                loginState.value = AuthState.Error("自动登录失败，请重新登录")
                return
            }

            localDataSource.saveTokens(userId, response.accessToken, response.refreshToken)

            val userInfo = remoteDataSource.getUserInfo(response.accessToken)

            val successResult = LoginSuccess(userId, response.accessToken, response.refreshToken, userInfo)
            loginState.value = successResult
            AppContext.onLoginSuccess(successResult)

        } catch (e: Exception) {
            // Any exception from verify, refresh, save or user-info lands here and likewise
            // discards all stored tokens.
            localDataSource.clearTokens()
            loginState.value = AuthState.Error("自动登录失败: ${e.message ?: "网络连接失败"}")
        }
    }

    /**
     * Returns the same object it publishes to loginState, either LoginSuccess or AuthState.Error;
     * exceptions are turned into that error and not rethrown.
     */
    suspend fun login(account: String, password: String, rememberMe: Boolean): Any {
        loginState.value = AuthLoadingState

        return try {
            val tokens = remoteDataSource.login(account, password)

            // Unlike autoLogin, a failed login leaves previously stored tokens in place.
            if (tokens == null || tokens.accessToken.isBlank()) {
                val error = AuthState.Error("登录失败，请检查账号或密码")
                loginState.value = error
                return error
            }

            // The account doubles as the stored user id for this session.
            localDataSource.saveTokens(account, tokens.accessToken, tokens.refreshToken)

            val userInfo = remoteDataSource.getUserInfo(tokens.accessToken)

            val success: LoginSuccess = LoginSuccess(account, tokens.accessToken, tokens.refreshToken, userInfo)
            loginState.value = success
            AppContext.onLoginSuccess(success)
            success
        } catch (e: Exception) {
            val errorMsg = e.message ?: "网络连接失败，请检查网络后重试"
            val error = AuthState.Error("登录失败: $errorMsg")
            loginState.value = error
            error
        }
    }

    suspend fun logout() {
        localDataSource.clearTokens()
        loginState.value = LoginIdle
        // AppContext's own state is reset directly, since logout makes no AppContext callback.
        AppContext.loginState.value = LoginIdle
    }

    suspend fun sendVerificationCode(email: String): Result<Boolean> {
        return try {
            val success = remoteDataSource.sendVerificationCode(email)
            // A false from the remote source becomes a failure with its own message, while a
            // thrown exception is wrapped unchanged.
            if (success) Result.success(true) else Result.failure(Exception("验证码发送失败"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun register(username: String, password: String, email: String, verificationCode: String): Result<Int> {
        val userId = remoteDataSource.register(
            username = username,
            password = password,
            email = email,
            verificationCode = verificationCode
        )

        // An id of -1 means failure, and any other id, including 0, counts as success. Exceptions
        // from register are not caught here, so they reach the caller.
        return if (userId != -1) {
            Result.success(userId)
        } else {
            Result.failure(Exception("注册失败，请稍后重试"))
        }
    }
}
