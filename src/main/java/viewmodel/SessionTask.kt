package viewmodel

import kotlinx.coroutines.CoroutineScope
import chat.ChatDependencies
import kotlin.coroutines.Continuation

/**
 * Session job launched in the auth view model's scope. Kind 1 logs the session out.
 */
class SessionTask(
    val session: ChatDependencies,
    val completion: Continuation<*>?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        session.logout()
    }
}
