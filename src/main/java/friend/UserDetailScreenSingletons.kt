/*
 * Supplies a user detail screen's title, back-arrow icon and send-message button label as
 * composable lambdas that are created once and shared by every use.
 */
package friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

internal object UserDetailScreenSingletons {
    val userDetailTitle: @Composable () -> Unit = {
        Text("用户详情")
    }

    val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
    }

    /**
     * The RowScope receiver matches the content slot of a Material button.
     */
    val sendMessageButtonLabel: @Composable RowScope.() -> Unit = {
        Text("发消息")
    }
}
