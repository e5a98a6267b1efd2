/*
 * Holds fixed composable lambdas for a user detail dialog's close and send-message controls. Each
 * is built once when the object loads and is reused by every caller.
 */
package friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

internal object UserDetailDialogSingletons {
    val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }

    /**
     * It has no RowScope receiver, so it fits an icon slot rather than a button's content row.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "关闭")
    }

    val sendMessageLabel: @Composable RowScope.() -> Unit = {
        Text("发消息")
    }
}
