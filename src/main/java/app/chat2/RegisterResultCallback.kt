package app.chat2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import model.User

fun LazyListScope.userListContent(
    users: State<List<User>>,
    selectedUserId: Int?,
    onUserClick: (User) -> Unit,
    onlineStatus: State<*>,
    unreadCounts: State<*>,
    onUserLongClick: (User) -> Unit
) {
    val list = users.value
    // Items are keyed by user id so they keep their state when the list reorders. Duplicate ids
    // make the lazy list throw.
    items(list, key = { it.id }) { user ->
        UserListItem(
            user,
            selectedUserId,
            onUserClick,
            onlineStatus.value,
            unreadCounts.value,
            onUserLongClick
        )
    }
}

// 辅助：处理注册返回结果
private fun handleRegisterResult(
    result: Result<Int>,
    statusText: MutableState<String>,
    messageState: MutableState<String>,
    successRegister: MutableState<Boolean>,
    username: MutableState<String>,
    password: MutableState<String>,
    confirmPassword: MutableState<String>
) {
    // On success the account number is shown and all three inputs are cleared. On failure the
    // inputs are kept for a retry.
    result.getOrNull()?.let {
        statusText.value = "$it"
        messageState.value = "注册成功，您的账号是 $it"
        successRegister.value = true
        username.value = ""
        password.value = ""
        confirmPassword.value = ""
    }
    result.exceptionOrNull()?.let {
        // Falls back to a generic retry message when the exception has no message.
        messageState.value = "注册失败: ${it?.message ?: "请稍后重试"}"
    }
}

/**
 * The registration result callback of the register form: the six form states in
 * handleRegisterResult's order (the login account field gets the new account number).
 */
class RegisterResultCallback(
    private val statusText: MutableState<String>,
    private val messageState: MutableState<String>,
    private val successRegister: MutableState<Boolean>,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val confirmPassword: MutableState<String>,
    private val kind: Int
) : (Result<Int>) -> Unit {
    override fun invoke(result: Result<Int>) {
        handleRegisterResult(result, statusText, messageState, successRegister, username, password, confirmPassword)
    }
}
