/*
 * Groups fixed labels and an icon as composable lambdas for dialogs and the reply bar. The
 * RowScope-receiver lambdas fit Material button content slots. The plain lambdas fit slots that
 * take no receiver.
 */
package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object CommonSingletons {
    /**
     * Renders the same text as CancelActionLabel, but each val is a separate lambda instance.
     */
    val CancelButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text("取消")
    }

    val MessageActionsTitle: @Composable (() -> Unit) = {
        Text("消息操作")
    }

    /**
     * The 18dp modifier overrides the Icon default of 24dp.
     */
    val CancelReplyIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "取消回复",
            modifier = Modifier.size(18.dp)
        )
    }

    val ConfirmText: @Composable (RowScope.() -> Unit) = {
        Text("确定")
    }

    val CancelActionLabel: @Composable (RowScope.() -> Unit) = {
        Text("取消")
    }

    val ForwardTargetHint: @Composable (() -> Unit) = {
        Text("选择转发对象")
    }
}
