/*
 * Builds the user list rows and the register form's result callback. userListContent reads the
 * users list once and emits one UserListItem per user, passing the current online-status and
 * unread-count values. RegisterResultCallback is a function object holding six form states. It
 * forwards each Result<Int> with them to handleRegisterResult, which fills the login form on
 * success or shows an error on failure.
 */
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
    // Rows are keyed by user id, so ids must be unique within the list.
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
    accountField: MutableState<String>,
    messageState: MutableState<String>,
    isLoginTab: MutableState<Boolean>,
    passwordField: MutableState<String>,
    emailField: MutableState<String>,
    codeField: MutableState<String>
) {
    // On success, e.g. Result.success(10001), the account field becomes "10001", the login tab is
    // selected and password, email and code are cleared.
    result.getOrNull()?.let {
        accountField.value = "$it"
        messageState.value = "注册成功，您的账号是 $it"
        isLoginTab.value = true
        passwordField.value = ""
        emailField.value = ""
        codeField.value = ""
    }
    // Failure keeps every field and shows the exception message, or the fallback text when that
    // message is null.
    result.exceptionOrNull()?.let {
        messageState.value = "注册失败: ${it.message ?: "请稍后重试"}"
    }
}

/**
 * The registration result callback of the register form: the six form states in
 * handleRegisterResult's order (the login account field gets the new account number).
 */
class RegisterResultCallback(
    private val accountField: MutableState<String>,
    private val messageState: MutableState<String>,
    private val isLoginTab: MutableState<Boolean>,
    private val passwordField: MutableState<String>,
    private val emailField: MutableState<String>,
    private val codeField: MutableState<String>,
    private val kind: Int
) : (Result<Int>) -> Unit {
    override fun invoke(result: Result<Int>) {
        handleRegisterResult(result, accountField, messageState, isLoginTab, passwordField, emailField, codeField)
    }
}
