/*
 * Draws one chat message as a full-width row: the other party's avatar on the left or the current
 * user's avatar on the right, a bubble whose body depends on the media type, a resend icon for own
 * unsent messages, and a long-press menu. Callers build MessageRow with the message, the palette
 * flag and shared MutableState holders, then call it as a composable. Inside the inner Row,
 * control runs left to right: resend icon, incoming avatar, bubble, own avatar, and finally the
 * menu. The shared states link the rows. A long press on one bubble writes selectedMessage and
 * menuOpen, and each row compares its own messageId with the selection when it composes.
 */
package app.chat2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import chat.ChatViewModel
import model.ChatMessage
import model.MessageType
import model.User

/**
 * Renders one chat message as a row. The MutableState fields are owned by the caller and shared
 * across rows; this row only writes them from the long-press menu and the bubble's long click.
 * isDark and msg.isMine are separate flags: isMine decides side, border and shadow, isDark picks
 * the palette.
 */
class MessageRow(
    val msg: ChatMessage,
    val isDark: Boolean,
    val viewModel: ChatViewModel,
    val sender: User,
    val onAvatarClick: (User) -> Unit,
    val maxWidth: Dp,
    val senderState: State<User?>,
    val onMyAvatarClick: () -> Unit,
    val clipboardManager: ClipboardManager,
    val selectedMessage: MutableState<ChatMessage?>,
    val menuOpen: MutableState<Boolean>,
    val replyState: MutableState<ChatMessage?>,
    val focusInput: MutableState<Boolean>,
    val forwardState: MutableState<ChatMessage?>
) {

    /**
     * Reads senderState, selectedMessage and menuOpen during composition, so a change to any of
     * them recomposes this row.
     */
    @Composable
    operator fun invoke(
        it: AnimatedVisibilityScope
    ) {
        // Own bubbles get an invisible border. Others get a primary-tinted one, stronger (0.24 vs
        // 0.14 alpha) when isDark is true.
        val baseBgColor = if (msg.isMine) Color.Transparent else MaterialTheme.colors.primary.copy(
            alpha = if (isDark) 0.24f else 0.14f
        )
        // The quote, text, file icon, file size and spinner all use this colour. If the bubble
        // gradients change, check contrast against onPrimary for own messages and onSurface for
        // others.
        val contentColor =
            if (msg.isMine) MaterialTheme.colors.onPrimary else MaterialTheme.colors.onSurface
        // The outer row spans the full width. End arrangement pushes the inner row to the right
        // for own messages, and Start keeps others on the left.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (msg.isMine) Arrangement.End else Arrangement.Start
        ) {
            // The inner row only wraps its content. Bottom alignment lines the avatars and the
            // resend icon up with the bottom edge of a tall bubble.
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                // Own messages that were not sent get a resend button
                if (msg.isMine && !msg.isSent) {
                    // A tap calls viewModel.resendMessage with this row's sender and message. The
                    // icon stays as long as msg.isSent is false.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = "重发",
                        tint = MaterialTheme.colors.secondary,
                        modifier = Modifier.size(20.dp).clickable { viewModel.resendMessage(sender, msg)
                        })
                    // A 6dp gap separates the resend icon from the bubble.
                    Spacer(modifier = Modifier.width(6.dp))
                }
                if (!msg.isMine) {
                    // Starts empty: the effect below loads the avatar off the composing thread.
                    // Keys are url and id, so a changed avatar or a different sender reloads it.
                    val avatarState = remember(sender.avatarUrl, sender.id) {
                        mutableStateOf<ImageBitmap?>(null)
                    }
                    // A null or blank url keeps null, which shows the initial-letter placeholder.
                    LaunchedEffect(sender.avatarUrl, sender.id) {
                        // The keys match the remember above. After a key change, the state is
                        // therefore new and still null when this check runs.
                        if (avatarState.value == null) {
                            val url = sender.avatarUrl
                            avatarState.value = if (!url.isNullOrBlank()) {
                                // Runs inside the effect's coroutine, so the initial-letter
                                // placeholder shows until it returns. A null return also keeps the
                                // placeholder.
                                prefetchAvatar(sender)
                            } else {
                                null
                            }
                        }
                    }
                    if (avatarState.value != null) {
                        // The loaded avatar and the placeholder both call onAvatarClick with
                        // sender, so either one opens the same target.
                        Image(
                            bitmap = avatarState.value!!,
                            contentDescription = "avatar",
                            modifier = Modifier.size(32.dp)
                                .clip(CircleShape)
                                .clickable { onAvatarClick.invoke(sender) }
                        )
                        // Both avatar branches leave the same 8dp gap before the bubble.
                        Spacer(modifier = Modifier.width(8.dp))
                    } else {
                        val shape = CircleShape
                        Box(
                            modifier = Modifier.size(32.dp)
                                .clip(shape)
                                .background(UiTheme.gradientBrush(isDark), shape)
                                .clickable {
                                    onAvatarClick.invoke(
                                        sender
                                    )
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // Shows the first character of the username, so "alice" shows "a". An
                            // empty username falls back to "U".
                            Text(
                                text = sender.username.firstOrNull()
                                    ?.toString() ?: "U", color = Color.White,
                                style = MaterialTheme.typography.caption
                            )
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
                // Modifier order matters here. widthIn caps the bubble at maxWidth. shadow and
                // clip share the 18dp shape, so the shadow follows the rounded corners. The
                // background and border draw inside that clip. The alpha of 0.7 for own unsent
                // messages comes after them, so it fades the padded content drawn inside. padding
                // comes last, so the 11×9dp inset lies inside the coloured, clickable area. A
                // plain click does nothing; only the long click acts.
                Box(
                    modifier = Modifier.widthIn(max = maxWidth).shadow(
                        if (msg.isMine) 4.dp else 2.dp,
                        RoundedCornerShape(18.dp)
                    ).clip(RoundedCornerShape(18.dp)).background(
                        brush = if (msg.isMine) {
                            // Four palettes follow from isMine × isDark: three-stop gradients for
                            // own messages, two-stop for others.
                            if (isDark) Brush.linearGradient(
                                colors = listOf(
                                    Color(4287846186L),
                                    Color(4289882935L),
                                    Color(4291397205L)
                                )
                            ) else Brush.linearGradient(
                                colors = listOf(
                                    Color(4291458618L),
                                    Color(4292446541L),
                                    Color(4293372019L)
                                )
                            )
                        } else if (isDark) Brush.linearGradient(
                            colors = listOf(
                                Color(4281016861L),
                                Color(4281674018L)
                            )
                        ) else Brush.linearGradient(
                            colors = listOf(
                                Color(4294966780L),
                                Color(4294964458L)
                            )
                        )
                    ).border(
                        width = 1.dp,
                        color = baseBgColor,
                        shape = RoundedCornerShape(18.dp)
                    ).combinedClickable(
                        // Long press selects the message and opens its menu
                        onLongClick = SetStateAction(msg, selectedMessage, menuOpen, 1) as () -> Unit,
                        onClick = { })
                        .let { if (msg.isMine && !msg.isSent) it.alpha(0.7f) else it }
                        .padding(horizontal = 11.dp, vertical = 9.dp)
                ) {
                    // Content stacks from top to bottom: an optional quote, then a single body
                    // chosen by mediaType.
                    Column(
                        horizontalAlignment = Alignment.Start
                    ) {
                        // replyToContent holds the quoted text itself. When it is null, no quote
                        // block is drawn.
                        val quote = msg.replyToContent
                        if (quote == null) {
                            Unit
                        } else {
                            // The surface colour at 0.3 alpha lets the bubble gradient show
                            // through the quote. Text inside is cut to two lines.
                            Surface(
                                modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                                shape = RoundedCornerShape(8.dp),
                                color = MaterialTheme.colors.surface.copy(
                                    alpha = 0.3f
                                )
                            ) {
                                Text(
                                    text = quote,
                                    modifier = Modifier.padding(8.dp),
                                    style = MaterialTheme.typography.caption,
                                    color = contentColor,
                                    maxLines = 2
                                )
                            }
                        }
                        // TEXT shows msg.content, IMAGE loads a bitmap from fileUrl, and FILE
                        // shows the name and a formatted size.
                        when (msg.mediaType) {
                            MessageType.TEXT -> {
                                Text(
                                    text = msg.content,
                                    color = contentColor,
                                    style = MaterialTheme.typography.body1
                                )
                            }

                            MessageType.IMAGE -> {
                                // A null fileUrl draws no body, leaving only the quote if there is
                                // one.
                                val url = msg.fileUrl
                                if (url == null) {
                                    Unit
                                } else {
                                    // This remember has no key. If url changes, the previous
                                    // bitmap stays on screen until the new load assigns its
                                    // result.
                                    val bitmapState =
                                        remember { mutableStateOf<ImageBitmap?>(null) }
                                    // Restarts when url changes. Whatever loadImageBitmap returns,
                                    // null included, replaces the state.
                                    LaunchedEffect(url) {
                                        bitmapState.value =
                                            loadImageBitmap(url)
                                    }
                                    val bmp = bitmapState.value
                                    if (bmp == null) {
                                        // A fixed 150dp box with a spinner holds the space while
                                        // the bitmap is null, which includes the case where the
                                        // load returned null.
                                        Box(
                                            modifier = Modifier.fillMaxWidth().height(150.dp),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            CircularProgressIndicator(
                                                modifier = Modifier.size(24.dp),
                                                color = contentColor
                                            )
                                        }
                                    } else {
                                        // The image fills the bubble width, itself capped by
                                        // maxWidth, and its height is capped at 200dp.
                                        Image(
                                            bitmap = bmp,
                                            contentDescription = "图片",
                                            modifier = Modifier.fillMaxWidth()
                                                .heightIn(max = 200.dp)
                                                .clip(RoundedCornerShape(8.dp))
                                        )
                                    }
                                }
                            }

                            MessageType.FILE -> {
                                // The file icon sits on the left, and the name and size stack to
                                // its right.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.AttachFile,
                                        contentDescription = "文件",
                                        modifier = Modifier.size(24.dp),
                                        tint = contentColor
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    // weight(1f) gives the text column the width left after the
                                    // icon and spacer, so a long file name is cut with an ellipsis
                                    // on one line.
                                    Column(
                                        modifier = Modifier.weight(1f),
                                        horizontalAlignment = Alignment.Start,
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        // A null fileName shows an empty line.
                                        Text(
                                            text = msg.fileName ?: "",
                                            style = MaterialTheme.typography.body1,
                                            color = contentColor,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                        // A null size is treated as zero and shows as "0 B".
                                        val size = msg.fileSize ?: 0L
                                        // Picks the largest binary unit that keeps the value under
                                        // 1024. For example, 500 gives "500 B". 1536 gives
                                        // 1536/1024 = 1.5, shown as "1.5 KB". 5242880 gives "5.0
                                        // MB". Anything at or above 1024³ is shown in GB.
                                        // String.format uses the default locale, so the decimal
                                        // separator may be a comma.
                                        val metaText =
                                            if (size < 1024L) "${size} B" else if (size < 1024L * 1024L) String.format(
                                                "%.1f KB",
                                                size / 1024.0
                                            ) else if (size < 1024L * 1024L * 1024L) String.format(
                                                "%.1f MB",
                                                size / (1024.0 * 1024.0)
                                            ) else String.format(
                                                "%.1f GB",
                                                size / (1024.0 * 1024.0 * 1024.0)
                                            )
                                        // The size line uses contentColor at 0.7 alpha, so it
                                        // reads as secondary to the name.
                                        Text(
                                            text = metaText,
                                            style = MaterialTheme.typography.caption,
                                            color = contentColor.copy(alpha = 0.7f)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Own messages place the current user's avatar after the bubble, with the 8dp gap
                // before it rather than after it.
                if (msg.isMine) {
                    Spacer(modifier = Modifier.width(8.dp))
                    // The keys read senderState.value, so a change to that state recomposes the
                    // row. A new url or id then gives a fresh null state for the effect below to
                    // fill.
                    val senderBitmap = remember(
                        senderState.value?.avatarUrl,
                        senderState.value?.id
                    ) {
                        mutableStateOf<ImageBitmap?>(null)
                    }
                    LaunchedEffect(
                        senderState.value?.avatarUrl,
                        senderState.value?.id
                    ) {
                        // Same rule as the other avatar: it loads while the bitmap is still empty.
                        if (senderBitmap.value == null) {
                            // Reads the current user inside the coroutine. A null user or a blank
                            // url keeps the placeholder.
                            val senderModel = senderState.value
                            val avatarUrl = senderModel?.avatarUrl
                            senderBitmap.value =
                                if (senderModel != null && !avatarUrl.isNullOrBlank()) prefetchAvatar(
                                    senderModel
                                ) else null
                        }
                    }
                    // A tap calls onMyAvatarClick with no argument, while the incoming avatar
                    // passes sender to onAvatarClick.
                    if (senderBitmap.value != null) {
                        Image(
                            bitmap = senderBitmap.value!!,
                            contentDescription = "我的头像",
                            modifier = Modifier.size(32.dp)
                                .clip(CircleShape)
                                .clickable { onMyAvatarClick.invoke() }
                        )
                    } else {
                        val shape = CircleShape
                        // The placeholder uses the same gradient circle as the incoming one, so
                        // both sides look alike until a bitmap arrives.
                        Box(
                            modifier = Modifier.size(32.dp)
                                .clip(shape)
                                .background(UiTheme.gradientBrush(isDark), shape)
                                .clickable {
                                    onMyAvatarClick.invoke()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // Shows the first character of the current user's name. When the user
                            // or the name is missing, it falls back to a fixed one-character
                            // label.
                            Text(
                                text = senderState.value?.username?.firstOrNull()
                                    ?.toString() ?: "我", color = Color.White,
                                style = MaterialTheme.typography.caption
                            )
                        }
                    }
                }
                // selectedMessage is shared by every row, so only the row whose messageId matches
                // draws the menu. If two messages had equal ids, both rows would draw it.
                val selected = selectedMessage.value
                if (selected?.messageId == msg.messageId) {
                    // isSelf here receives msg.isMine, not the class's isDark. Copy puts
                    // msg.content on the clipboard whatever the message type. Only quote and
                    // forward reset menuOpen in this row. Quote also sets replyState and raises
                    // focusInput so the input field can take focus.
                    MessageMenuContent(menuOpen.value,
                        { menuOpen.value = false },
                        msg,
                        msg.isMine,
                        { clipboardManager.setText(AnnotatedString(msg.content)) },
                        { viewModel.recallMessage(msg) },
                        SelectItemAction(msg, replyState, menuOpen, focusInput),
                        SetStateAction(msg, forwardState, menuOpen, 0),
                        0, 0
                    ).invoke(currentComposer, 0)
                }
            }
        }
    }
}
