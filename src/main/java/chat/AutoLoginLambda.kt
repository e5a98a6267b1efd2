package chat

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Launch blocks of the login form chosen by kind: 0 runs the auto-login from stored tokens. */
class AutoLoginLambda(
    val deps: ChatDependencies,
    completion: Continuation<*>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            else -> deps.authRepository.autoLogin()
        }
    }
}
