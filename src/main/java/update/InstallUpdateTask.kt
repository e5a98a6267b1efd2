package update

import app.chat.client.AppTaskSuspendLambda
import app.chat4.Downloaded
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 6: a forced update has finished downloading, so the installer opens at once instead of
 * the update dialog (ScreenStateEffect kind 1, on the main dispatcher).
 */
class InstallUpdateTask(
    private val downloaded: Downloaded,
    completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppTaskSuspendLambda(kind, downloaded).invoke(scope)
    }
}
