/*
 * Handlers for logging out and opening applications; each launches coroutine work and then updates
 * state at once, without waiting for that work to finish.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import chat.ChatDependencies

fun handleLogout(
    viewModel: ChatDependencies,
    username: MutableState<String>,
    messageState: MutableState<String>
) {
    viewModel.scope.launch {
        viewModel.logout()
    }
    // Cleared right away, possibly before the launched logout() has run.
    username.value = ""
    messageState.value = "已退出登录"
}



fun handleOpenApplications(
    scope: CoroutineScope,
    onOpenApplications: () -> Unit,
    hasNewApplications: MutableState<Boolean>
) {
    scope.launch {
        hasNewApplications.value = false
    }
    onOpenApplications()
}
