package app.ui.avatar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import chat.ChatViewModel
import model.User

// Lazy list item: shows the entry at the given index inside a full-width surface card.
class ApplicationListItem(
  private val items: List<User>,
  private val statusLabel: String,
  private val scope: CoroutineScope,
  private val viewModel: ChatViewModel,
  private val busy: MutableState<Int?>,
  private val mode: MutableState<ApplicationListMode>,
  private val friendRequests: MutableState<List<User>>,
  private val groupRequests: MutableState<List<User>>
) {
  /**
   * Called from a lazy list's item content with its LazyItemScope and the item index.
   */
  @Composable
  operator fun invoke(itemScope: LazyItemScope, index: Int) {
    // This throws if index is outside items, so the item count given to the list must equal
    // items.size.
    val user = items[index]
    // The four states are passed through unchanged, and this item never reads them.
    Surface(
      modifier = Modifier.fillMaxWidth(),
      shape = MaterialTheme.shapes.medium,
      color = MaterialTheme.colors.surface,
      elevation = 1.dp,
      content = {
        ApplicationRow(
          user,
          statusLabel,
          scope,
          viewModel,
          busy,
          mode,
          friendRequests,
          groupRequests
        )()
      },
    )
  }
}
