/*
 * Two Compose text buttons for the add-friend search dialog, one labelled search and one labelled
 * close; each runs the given action on tap and returns Unit typed as Any.
 */
package friend

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/** Buttons of the add-friend / join-group search dialog. */
object AddFriendSearchButtons {
    @JvmStatic
    @Composable
    fun searchButton(action: () -> Unit): Any {
        TextButton(onClick = action) {
            Text("搜索")
        }
        return Unit
    }

    @JvmStatic
    @Composable
    fun closeButton(action: () -> Unit): Any {
        TextButton(onClick = action) {
            Text("关闭")
        }
        return Unit
    }
}
