package app.ui.avatar

import androidx.compose.runtime.MutableState
import app.chat4.RequestRepository
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets the new-applications mark when a friend request or a join request of an owned group is
 * pending (launched by ChatLaunchBlock label 5).
 */
class CheckNewApplicationsTask(
    private val hasNewApplications: MutableState<Boolean>,
    completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pending = withContext(Dispatchers.IO) {
            RequestRepository.remoteDataSource.fetchFriendRequests().isNotEmpty() || RequestRepository.remoteDataSource.fetchGroupRequests().isNotEmpty()
        }
        hasNewApplications.value = pending
    }
}
