/*
 * Draws the add dialog's result row and its two buttons. foundEntry reads the found state and lays
 * out, inside the caller's row scope, an initial badge followed by a column with the name and
 * number. The buttons only run the given actions and return Unit typed as Any.
 */
package friend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.chat2.UiTheme
import model.User

/** The search result of the add dialog: the found user or group and the request buttons. */
object AddFriendSearchResult {
    @JvmStatic
    @Composable
    fun sendRequestButton(action: () -> Unit): Any {
        Button(onClick = action) {
            Text("发送申请")
        }
        return Unit
    }

    @JvmStatic
    @Composable
    fun backButton(action: () -> Unit): Any {
        TextButton(onClick = action) {
            Text("返回")
        }
        return Unit
    }

    /** The found user (or group, with a negated id): initial, name and number. */
    @JvmStatic
    @Composable
    fun foundEntry(found: MutableState<User?>, scope: RowScope): Any {
        // Nothing is drawn while no result is held.
        val user = found.value ?: return Unit
        with(scope) {
            // The 40 dp badge shows the name's first character, or U when the name is empty, on
            // the theme gradient picked by dark mode.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(UiTheme.gradientBrush(!MaterialTheme.colors.isLight), CircleShape)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.Center
            ) {
                Text(user.username.firstOrNull()?.toString() ?: "U", color = Color.White)
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.align(Alignment.CenterVertically)) {
                Text(user.username, style = MaterialTheme.typography.subtitle1)
                // A negative id marks a group and is shown negated: id -1234 prints 群号: 1234,
                // while id 56 prints 账号: 56.
                Text(
                    if (user.id < 0) "群号: ${-user.id}" else "账号: ${user.id}",
                    style = MaterialTheme.typography.caption
                )
            }
        }
        return Unit
    }
}
