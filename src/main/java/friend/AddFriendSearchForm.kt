/*
 * Draws the add dialog's mode switch and search field. Both states belong to the caller:
 * friendMode chooses between finding a user (true) and joining a group (false), and input holds
 * the typed query.
 */
package friend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Body of the add dialog: find a user or a group, and the search input. */
object AddFriendSearchForm {
    @JvmStatic
    @Composable
    fun body(friendMode: MutableState<Boolean>, input: MutableState<String>): Any {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The two radio buttons share one boolean, so selecting either one deselects the
                // other.
                RadioButton(selected = friendMode.value, onClick = { friendMode.value = true })
                Text("添加好友")
                RadioButton(selected = !friendMode.value, onClick = { friendMode.value = false })
                Text("加入群聊")
            }
            // The label follows the mode, showing account or email when adding a friend and group
            // number otherwise; each keystroke is written straight into input.
            OutlinedTextField(
                value = input.value,
                onValueChange = { input.value = it },
                label = { Text(if (friendMode.value) "账号或邮箱" else "群号") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
        return Unit
    }
}
