package chat

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The login form's submit: logs in with the account and password it was given. */
class LoginLambda(
    val deps: ChatDependencies,
    val username: String,
    val password: String,
    val rememberMe: Boolean,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        deps.authRepository.login(username, password, rememberMe)
    }
}
