/*
 * Holds composable text lambdas as top-level values, so each call site passes the same instance
 * into a slot parameter. Those typed with a RowScope receiver match row-based content slots such
 * as a Material Button's content. The receiverless ones match plain composable slots such as a
 * dialog's title or text.
 */
package component.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

// Fixed text content for the settings screen's buttons and confirmation dialogs.

internal val exitLabel: @Composable RowScope.() -> Unit = {
    Text("\u9000\u51fa")
}

/**
 * Same string as the other cancel labels in this file. Each is a separate value, so changing one
 * leaves the rest as they are.
 */
internal val cancelExitLabel: @Composable RowScope.() -> Unit = {
    Text("\u53d6\u6d88")
}

/**
 * Has no RowScope receiver, so it fits slots typed as plain composable lambdas rather than button
 * content.
 */
internal val logoutLabel: @Composable () -> Unit = {
    Text("\u9000\u51fa\u767b\u5f55")
}

internal val logoutConfirmMessage: @Composable () -> Unit = {
    Text("\u786e\u5b9a\u8981\u9000\u51fa\u5f53\u524d\u8d26\u53f7\u5417\uff1f")
}

internal val clearChatLabel: @Composable () -> Unit = {
    Text("\u6e05\u7a7a\u804a\u5929\u8bb0\u5f55")
}

internal val clearChatConfirmMessage: @Composable () -> Unit = {
    Text("\u786e\u5b9a\u8981\u5220\u9664\u6240\u6709\u672c\u5730\u804a\u5929\u8bb0\u5f55\u5417\uff1f\u6b64\u64cd\u4f5c\u4e0d\u53ef\u6062\u590d\u3002")
}

internal val clearButtonLabel: @Composable RowScope.() -> Unit = {
    Text("\u6e05\u7a7a")
}

internal val cancelClearLabel: @Composable RowScope.() -> Unit = {
    Text("\u53d6\u6d88")
}

/**
 * Shows the same string as clearButtonLabel.
 */
internal val clearCacheButtonLabel: @Composable RowScope.() -> Unit = {
    Text("\u6e05\u7a7a")
}

internal val cancelCacheLabel: @Composable RowScope.() -> Unit = {
    Text("\u53d6\u6d88")
}

internal val confirmLabel: @Composable RowScope.() -> Unit = {
    Text("\u786e\u5b9a")
}

internal val installNowLabel: @Composable RowScope.() -> Unit = {
    Text("\u7acb\u5373\u5b89\u88c5")
}

internal val laterLabel: @Composable RowScope.() -> Unit = {
    Text("\u7a0d\u540e\u518d\u8bf4")
}

internal val cancelUpdateLabel: @Composable RowScope.() -> Unit = {
    Text("\u53d6\u6d88")
}

internal val clearCacheLabel: @Composable () -> Unit = {
    Text("\u6e05\u7a7a\u7f13\u5b58")
}

internal val clearCacheConfirmMessage: @Composable () -> Unit = {
    Text("\u786e\u5b9a\u8981\u5220\u9664\u6240\u6709\u7f13\u5b58\u6587\u4ef6\u5417\uff1f\u5934\u50cf\u3001\u56fe\u7247\u7b49\u4f1a\u91cd\u65b0\u4e0b\u8f7d\u3002")
}

internal val downloadingLabel: @Composable () -> Unit = {
    Text("\u4e0b\u8f7d\u66f4\u65b0\u4e2d")
}

// Renders nothing.
internal val blankContent: @Composable () -> Unit = {
}
