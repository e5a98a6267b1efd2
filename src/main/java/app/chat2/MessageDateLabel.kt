/*
 * Renders a small caption for a message's date: "today", "yesterday" or a full year-month-day
 * date. It compares day strings formatted in the default locale and time zone.
 */
package app.chat2

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import model.ChatMessage

@Composable
fun MessageDateLabel(message: ChatMessage) {
    // Any exception while formatting yields an empty label instead of failing composition.
    val dateText = try {
        val currentTime = System.currentTimeMillis()
        val msgDate = Date(message.timestamp)
        val currentDate = Date(currentTime)

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val msgDateStr = dateFormat.format(msgDate)
        val currentDateStr = dateFormat.format(currentDate)

        when {
            msgDateStr == currentDateStr -> "今天"
            // Yesterday is found by formatting now minus 86,400,000 ms (24*60*60*1000, within Int
            // range); e.g. a message from 23:00 the previous day matches this string.
            msgDateStr == dateFormat.format(Date(currentTime - 24 * 60 * 60 * 1000)) -> "昨天"
            else -> SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(msgDate)
        }
    } catch (e: Exception) {
        ""
    }
    Text(
        text = dateText,
        style = MaterialTheme.typography.caption,
        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
    )
}
