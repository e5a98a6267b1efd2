/*
 * Draws the friend and group tabs of the applications dialog and loads both request lists. A tab
 * click only sets mode, and the dialog body picks the list to show from mode's ordinal.
 * loadRequests fills the same list states that the tabs count.
 */
package app.ui.avatar

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.chat2.RowSlotContent
import app.chat4.RequestRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.User

object ApplicationTabs {
    /** The friend / group tabs of the applications dialog, each with its count. */
    @JvmStatic
    @Composable
    fun content(
        mode: MutableState<ApplicationListMode>,
        friendRequests: MutableState<List<User>>,
        groupRequests: MutableState<List<User>>
    ): Any {
        // The FRIEND tab comes first even though FRIEND has ordinal 1.
        Row(modifier = Modifier.fillMaxWidth()) {
            TextButton(
                onClick = { mode.value = ApplicationListMode.FRIEND },
                colors = tabColors(mode.value == ApplicationListMode.FRIEND),
                content = RowSlotContent(friendRequests, 3) as @Composable RowScope.() -> Unit
            )
            TextButton(
                onClick = { mode.value = ApplicationListMode.GROUP },
                colors = tabColors(mode.value == ApplicationListMode.GROUP),
                content = RowSlotContent(groupRequests, 4) as @Composable RowScope.() -> Unit
            )
        }
        // The return type is Any, so Unit is returned explicitly.
        return Unit
    }

    /**
     * An unselected tab uses onSurface at 60% alpha, the same colour as the row status captions.
     */
    @Composable
    private fun tabColors(selected: Boolean) = ButtonDefaults.textButtonColors(
        contentColor = if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
    )

    /**
     * Loads the pending friend requests and the join requests of the groups this user owns.
     * Each request arrives as a User keyed by the request id.
     */
    @JvmStatic
    suspend fun loadRequests(
        friendRequests: MutableState<List<User>>?,
        groupRequests: MutableState<List<User>>?,
        loading: MutableState<Boolean>?
    ) {
        // Every state is nullable, and a null state only skips its own assignment. Both fetches
        // still run.
        loading?.value = true
        // The two fetches run one after the other, not in parallel. The friend list is published
        // before the group fetch starts.
        val items = withContext(Dispatchers.IO) { RequestRepository.remoteDataSource.fetchFriendRequests() }
        // filterIsInstance drops any entry that is not a User, so a mixed result yields only the
        // users.
        friendRequests?.value = items.filterIsInstance<User>()
        val groups = withContext(Dispatchers.IO) { RequestRepository.remoteDataSource.fetchGroupRequests() }
        groupRequests?.value = groups.filterIsInstance<User>()
        // If either fetch throws, this line is skipped and loading stays true.
        loading?.value = false
    }
}
