/*
 * Composable showing the message being replied to. A one-line, primary-coloured header with the
 * sender name sits above up to two lines of reply text, stacked top-start in a padded column.
 */
package app.chat2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import model.ChatMessage

@Composable
fun ReplyPreview(
    message: ChatMessage,
    metaColor: Color,
    replyText: String
) {
    Column(
        modifier = Modifier.padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null senderName leaves only the prefix word.
        Text(
            text = "回复 ${message.senderName ?: ""}",
            color = MaterialTheme.colors.primary,
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )
        // Text beyond two lines is cut with an ellipsis; the caller's metaColor is dimmed to 80%
        // alpha.
        Text(
            text = replyText,
            color = metaColor.copy(alpha = 0.8f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.body2
        )
    }
}
