@file:JvmName("ChatHeader")

package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The chat top bar's search field; the query state is null while the search is closed.
 */
@Composable
fun searchField(state: MutableState<String?>) {
    TextField(
        value = state.value ?: "",
        onValueChange = { state.value = it },
        placeholder = ChatSingletons.SearchHintText,
        singleLine = true
    )
}

/**
 * The chat top bar's search button: opens the search (empty query) or closes it (null).
 */
@Composable
fun searchButton(state: MutableState<String?>, scope: RowScope) {
    IconButton(onClick = { state.value = if (state.value == null) "" else null }) {
        Icon(
            imageVector = if (state.value == null) Icons.Default.Search else Icons.Default.Close,
            contentDescription = "搜索"
        )
    }
}
