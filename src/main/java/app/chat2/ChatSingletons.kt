/*
 * Holds reusable composable lambdas for the chat screen: a back arrow, a search hint, loading and
 * end-of-history rows, an emoji icon and an input placeholder. Each is a val of an object, so it
 * is built once when the object initializes and every caller passes the same lambda instance.
 */
package app.chat2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ChatSingletons {
    /**
     * The contentDescription gives screen readers a label, and the tint follows the theme's
     * onBackground colour.
     */
    val ArrowBackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = MaterialTheme.colors.onBackground
        )
    }

    val SearchHintText: @Composable () -> Unit = {
        Text(text = "搜索本地聊天历史，支持消息内容和发送者")
    }

    /**
     * The LazyItemScope receiver means this can only be called as lazy-list item content. The row
     * fills the width and adds 16dp above and below, so the 24dp spinner sits centred in a row
     * about 56dp tall (24 + 16 + 16).
     */
    val LoadingIndicator: @Composable (LazyItemScope.() -> Unit) = {
        Box(
              modifier = Modifier
                  .fillMaxWidth()
                  .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
              CircularProgressIndicator(
                  modifier = Modifier.size(24.dp),
                  color = MaterialTheme.colors.primary,
                  strokeWidth = 2.dp
              )
        }
    }

    /**
     * Uses the same padding and centring as LoadingIndicator. The caption text is dimmed by
     * drawing onSurface at 60% alpha.
     */
    val EmptyHistoryText: @Composable (LazyItemScope.() -> Unit) = {
        Box(
              modifier = Modifier
                  .fillMaxWidth()
                  .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "没有更早的消息了",
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.caption
            )
        }
    }

    /**
     * The icon is tinted with onSurface at 70% alpha.
     */
    val EmojiIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.EmojiEmotions,
            contentDescription = "表情",
            tint = MaterialTheme.colors.onSurface.copy(alpha = 0.7f)
        )
    }

    /**
     * The placeholder is drawn with onSurface at 50% alpha, lighter than the emoji icon.
     */
    val PlaceholderText: @Composable () -> Unit = {
        Text(
            text = "说点有趣的...",
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.5f)
        )
    }
}
