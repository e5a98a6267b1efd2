/*
 * Renders one chat list entry for a given index. Each entry has an optional date divider, the
 * message row, a caption for failed sends and a trailing spacer. Messages newer than lastReadTime
 * that are not yet in readIds start hidden and are revealed with a bouncy scale and fade. The
 * selection, menu, reply, focus and forward states are passed to every MessageRow, so that state
 * lives outside each row and is shared between rows.
 */
package app.chat2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import model.ChatMessage
import model.User
import chat.ChatViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * invoke takes an index into items, so one instance can render any row of the list as long as
 * items, messagesState and readIds stay in step.
 */
class MessageListItem(
    private val items: List<ChatMessage>,
    private val lastReadTime: Long,
    private val readIds: MutableSet<String>,
    private val columnScope: ColumnScope,
    private val messagesState: State<List<ChatMessage>>,
    private val isDark: Boolean,
    private val viewModel: ChatViewModel,
    private val peer: User,
    private val onAvatarClick: (User) -> Unit,
    private val maxWidth: Float,
    private val senderState: State<User?>,
    private val onMyAvatarClick: () -> Unit,
    private val clipboard: ClipboardManager,
    private val selectedMessage: MutableState<ChatMessage?>,
    private val menuOpen: MutableState<Boolean>,
    private val replyState: MutableState<ChatMessage?>,
    private val focusInput: MutableState<Boolean>,
    private val forwardState: MutableState<ChatMessage?>
) {

        @Composable
        operator fun invoke(scope: LazyItemScope, index: Int) {
            // items[index] requires index to lie within items, which the caller's item count must
            // guarantee.
            val message = items[index]

            // Date divider: shown for the first item and whenever the day differs from the previous message
            var isSameDay = false
            // For index 0, isSameDay stays false, so the first item always gets a divider.
            if (index > 0) {
                // The previous message comes from messagesState.value while the current one comes
                // from items. Both lists must share indices, or this can read the wrong entry or
                // go out of range.
                val prevMsg = messagesState.value[index - 1]
                val currentDate = message.timestamp

                // Days are compared as formatted date strings in the default time zone. For
                // example, 23:59 and 00:01 on the next day give different strings and produce a
                // divider. Any exception falls back to false, which shows a divider instead of
                // failing the row.
                isSameDay = try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    sdf.format(Date(prevMsg.timestamp)) == sdf.format(Date(currentDate))
                } catch (e: Exception) { false }
            }

            if (!isSameDay) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.1f),
                        elevation = 0.dp,
                        modifier = Modifier.shadow(1.dp, RoundedCornerShape(12.dp))
                    ) {
                        MessageDateLabel(message)
                    }
                }
            }

            // Unread new messages start hidden and are revealed by the effect below
            val isNewMessage = message.timestamp > lastReadTime && !readIds.contains(message.messageId)
            // The state is remembered per messageId, so it keeps its first value across
            // recompositions even when isNewMessage later turns false, and it resets if the slot
            // shows a different message.
            val isVisible = remember(message.messageId) { mutableStateOf(!isNewMessage) }

            // Keyed on messageId, so the effect runs once each time a message id enters
            // composition. It receives readIds and the visibility state, and a new message stays
            // hidden until that state becomes true.
            LaunchedEffect(message.messageId) {
                markMessageHandled(isNewMessage, readIds, message, isVisible)
            }

            // New messages scale up and fade in; others appear without fading
            columnScope.AnimatedVisibility(
                visible = isVisible.value,
                modifier = Modifier.fillMaxWidth(),
                enter = if (isNewMessage) {
                    fadeIn(initialAlpha = 0f) + scaleIn(
                        initialScale = 0.9f,
                        animationSpec = spring(
                            dampingRatio = Spring.DampingRatioMediumBouncy,
                            stiffness = Spring.StiffnessLow
                        )
                    )
                } else {
                    fadeIn(initialAlpha = 1f)
                }
            ) {
                // maxWidth is stored as a plain Float and turned into dp here. The row is invoked
                // with the AnimatedVisibility content scope as its receiver.
                MessageRow(
                    msg = message,
                    isDark = isDark,
                    viewModel = viewModel,
                    sender = peer,
                    onAvatarClick = onAvatarClick,
                    maxWidth = maxWidth.dp,
                    senderState = senderState,
                    onMyAvatarClick = onMyAvatarClick,
                    clipboardManager = clipboard,
                    selectedMessage = selectedMessage,
                    menuOpen = menuOpen,
                    replyState = replyState,
                    focusInput = focusInput,
                    forwardState = forwardState
                ).invoke(this)
            }

            // The error caption appears only for messages that failed to send and were not
            // recalled. It is aligned to the end of the row.
            if (message.isFailed && !message.isRecalled) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "发送失败，点击图标重试",
                        color = MaterialTheme.colors.error,
                        style = MaterialTheme.typography.caption
                    )
                }
            }

            // The spacer keeps an 8dp gap after every entry, including hidden ones.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
