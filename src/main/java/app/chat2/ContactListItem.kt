/*
 * Draws one row of a lazy contact list: a circular avatar, the name with an online or offline
 * caption, and a check mark on the selected contact. ContactListItem holds the list and a shared
 * selection state, and its LazyItemScope invoke is called for each index. Each call reads the user
 * at that index and loads the avatar from cache, inside a LaunchedEffect, into state remembered
 * for that item. Clicking a row writes that user into selectedContact, which every row reads, so
 * on recomposition the highlight moves to the clicked row.
 */
package app.chat2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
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
import model.User

/**
 * items is read directly by the lazy list index, so each index passed to invoke must lie within
 * items. The caller owns selectedContact, and each row both reads and writes it.
 */
class ContactListItem(private val items: List<User>, private val selectedContact: MutableState<User?>) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
                val contact = items[index]
                // Selection is matched by id, not by object identity, so a different User instance
                // with the same id still shows as selected. When nothing is selected, no row
                // matches.
                val isSelected = selectedContact.value?.id == contact.id
                // avatarBitmap per-item
                val avatarBitmap: MutableState<ImageBitmap?> = remember { mutableStateOf(null) }
                // load the cached avatar for this item
                LaunchedEffect(contact.avatarUrl, contact.avatarKey) {
                    // The effect restarts when avatarUrl or avatarKey changes and loads from cache
                    // again. The remembered state is not cleared first, so the previous image
                    // stays on screen until the new load assigns its result.
                    loadAvatarFromCache(contact, avatarBitmap)
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Clicking stores the whole User, so the highlight and check mark
                            // follow this row's id on the next recomposition.
                            selectedContact.value = contact
                        }
                        .padding(horizontal = 8.dp, vertical = 12.dp)
                        .background(
                            if (isSelected) MaterialTheme.colors.primary.copy(alpha = 0.1f) else Color.Transparent,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Avatar
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colors.primary.copy(alpha = 0.1f)),
                        contentAlignment = Alignment.Center
                    ) {
                        avatarBitmap.value?.let { bmp ->
                            Image(bitmap = bmp, contentDescription = "avatar", modifier = Modifier.fillMaxSize())
                        } ?: run {
                            // Without a bitmap, the row shows the first character of username, or
                            // "U" when the name is empty.
                            Text(text = contact.username.firstOrNull()?.toString() ?: "U", color = MaterialTheme.colors.primary)
                        }
                    }

                    Spacer(modifier = Modifier.width(12.dp))

                    // Name & status
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(text = contact.username, style = MaterialTheme.typography.body1)
                        // A null online value counts as offline.
                        val online = contact.online == true
                        val statusText = if (online) "在线" else "离线"
                        val statusColor: Color = if (online) MaterialTheme.colors.secondary else MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
                        Text(text = statusText, color = statusColor, style = MaterialTheme.typography.caption)
                    }

                    if (isSelected) {
                        Icon(imageVector = Icons.Default.Check, contentDescription = "已选择", tint = MaterialTheme.colors.primary)
                    }
                }

                // A divider is drawn after every row, the last item included.
                Divider(modifier = Modifier.fillMaxWidth())
            }
}
