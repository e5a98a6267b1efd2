/*
 * Renders one row of a pending application list: a circular avatar, the user's name with a status
 * caption, and reject and accept buttons. The avatar bitmap is loaded asynchronously into
 * remembered state, and a gradient circle with the name's first letter shows until it arrives.
 * Both button handlers are built from the same MutableState objects the class receives, so a click
 * can change state held by the caller. slotBusy gates both buttons.
 */
package app.ui.avatar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import app.chat2.UiTheme
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import model.User

/**
 * The MutableState parameters are the caller's own instances, read and handed on as they are, so
 * writes through them reach whoever created them.
 */
class ApplicationRow(
    private val user: User,
    private val statusLabel: String,
    private val scope: CoroutineScope,
    private val controller: ChatViewModel,
    private val slotBusy: MutableState<Int?>,
    private val mode: MutableState<ApplicationListMode>,
    private val friendRequests: MutableState<List<User>>,
    private val groupRequests: MutableState<List<User>>,
) {
    /**
     * Operator invoke lets a caller emit the row as row() from inside another composable; it must
     * run in a composition.
     */
    @Composable
    operator fun invoke(): Unit {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val avatarUrl = user.avatarUrl
            // remember has no keys here, so the bitmap survives recomposition of this row and is
            // replaced only by the effect below.
            val avatarImage = remember { mutableStateOf<ImageBitmap?>(null) }
            val key = user.avatarKey
            // Reruns when either the URL or avatarKey change. A null URL resets the image to
            // null, which brings back the placeholder.
            LaunchedEffect(avatarUrl, key) {
                // The old image stays on screen while a new load runs, because the value is
                // assigned only after loadAvatar returns.
                avatarImage.value = avatarUrl?.let { loadAvatar.invoke(it) }
            }

            // Image returns Unit, which is non-null, so the Box after the elvis runs only when no
            // bitmap has been loaded.
            avatarImage.value?.let { ib ->
                Image(
                    bitmap = ib,
                    contentDescription = "avatar",
                    modifier = Modifier.size(40.dp).clip(
                        CircleShape
                    ),
                )
            } ?: Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(
                        brush = UiTheme.gradientBrush(
                            !MaterialTheme.colors.isLight
                        ),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                // An empty username has no first character and falls back to "U"; "alice" shows
                // "a", with its case kept.
                val initial = user.username.firstOrNull()?.toString() ?: "U"
                Text(initial, color = Color.White)
            }

            Spacer(modifier = Modifier.width(10.dp))

            // weight(1f) gives the text column all width left after the avatar, spacer and
            // buttons, which pushes the buttons to the right edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(user.username, style = MaterialTheme.typography.subtitle1)
                // The caption uses onSurface at 60% alpha so it reads as secondary to the name
                // above it.
                Text(
                    statusLabel,
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.caption
                )
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons stay disabled while slotBusy holds any id, so only one action runs
                // at a time. The buttons differ only in the trailing 0 or 1 passed to
                // AnswerApplicationAction.
                Button(
                    onClick = AnswerApplicationAction(user,scope,controller,slotBusy,mode,friendRequests,groupRequests,0) as () -> Unit,
                    enabled = slotBusy.value == null,
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.error),
                    content = rejectButtonLambda
                )

                // The accept button keeps the default colors. Its content is rebuilt on each
                // recomposition from the current user and slotBusy.
                Button(
                    onClick = AnswerApplicationAction(user,scope,controller,slotBusy,mode,friendRequests,groupRequests,1) as () -> Unit,
                    enabled = slotBusy.value == null,
                    content = acceptButtonLabel(user,slotBusy)
                )
            }
        }
    }
}
