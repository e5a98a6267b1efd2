package app.chat2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import model.User

class OpenUserDetailAction(
    private val listState: MutableState<Any?>,
    private val flagState: MutableState<Boolean>
) : (User) -> Unit {
    override fun invoke(user: User) {
        listState.value = user.id
        flagState.value = true
    }

    fun listContent(scope: LazyListScope) {
        // The cast assumes listState holds a List. Any other value throws ClassCastException when
        // the list is built.
        @Suppress("UNCHECKED_CAST")
        val items = listState.value as List<Any?>
        scope.items(
            count = items.size,
            itemContent = { index -> MessageListEntry(items, index, flagState) }
        )
    }
}
