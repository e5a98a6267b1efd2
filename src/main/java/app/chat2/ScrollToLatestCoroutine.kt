/*
 * Scrolls to the newest message only when the view is already near the bottom. With 10 messages,
 * the last visible index must be at least 6.
 */
package app.chat2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

class ScrollToLatestCoroutine(
    private val listState: LazyListState,
    private val messagesState: State<List<Any>>
) {
    suspend fun run() {
        if (messagesState.value.isEmpty()) return
        val size = messagesState.value.size
        val lastIndex = size - 1
        val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        if (lastVisible >= size - 4) {
            delay(50)
            listState.animateScrollToItem(lastIndex)
        }
    }
}
