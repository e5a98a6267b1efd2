package app.ui.avatar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat2.ContentSwitchLambda
import app.chat2.RowSlotContent
import app.chat2.handleOpenApplications
import kotlinx.coroutines.CoroutineScope
import model.User

/**
 * Top-bar entry of the applications dialog: the button and, while hasNewApplications is set,
 * the new-applications mark. Opening clears the mark.
 */
@Composable
fun RowScope.ApplicationsButton(scope: CoroutineScope, hasNewApplications: MutableState<Boolean>, onOpenApplications: () -> Unit) {
    (ContentSwitchLambda(2, { handleOpenApplications(scope, onOpenApplications, hasNewApplications) }) as @Composable () -> Unit)()
    (RowSlotContent(hasNewApplications, 2) as @Composable RowScope.() -> Unit)(this)
}

object ApplicationsParts {
    /** The applications button. */
    @JvmStatic
    @Composable
    fun applicationsButton(action: () -> Unit): Any {
        IconButton(onClick = action) {
            Icon(Icons.Default.PersonAdd, contentDescription = "申请管理")
        }
        return Unit
    }

    /** Spinner while the application lists load. */
    @JvmStatic
    @Composable
    fun loadingSpinner(loading: MutableState<Boolean>): Any {
        if (loading.value) {
            Box(modifier = Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
        return Unit
    }

    /** Shown when the selected list has no pending request. */
    @JvmStatic
    @Composable
    fun emptyLabel(items: MutableState<List<User>>): Any {
        if (items.value.isEmpty()) {
            Text(
                "暂无申请",
                modifier = Modifier.padding(8.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
            )
        }
        return Unit
    }

    /** Friend tab label with the number of friend requests. */
    @JvmStatic
    @Composable
    fun friendTabLabel(items: MutableState<List<User>>, scope: RowScope): Any {
        Text("好友申请 (${items.value.size})")
        return Unit
    }

    /** Group tab label with the number of join requests. */
    @JvmStatic
    @Composable
    fun groupTabLabel(items: MutableState<List<User>>, scope: RowScope): Any {
        Text("群聊申请 (${items.value.size})")
        return Unit
    }
}
