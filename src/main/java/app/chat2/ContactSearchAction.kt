package app.chat2

import androidx.compose.runtime.MutableState
import app.auth2.AuthRepository
import model.ChatMessage
import model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContactSearchAction(
    private val scope: CoroutineScope,
    private val viewModel: chat.ChatViewModel,
    private val inputState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val friendModeState: MutableState<Boolean>,
    private val foundState: MutableState<User?>
) : () -> Unit {
    override fun invoke() {
        val input = inputState.value
        if (input.isBlank()) {
            errorState.value = "账号不能为空"
            return
        }
        // An account is all digits; an e-mail needs both "@" and "."
        val isAccount = input.all { it.isDigit() }
        val isEmail = input.contains("@") && input.contains(".")
        // With friendModeState set, digits or an e-mail are accepted. With it cleared, only digits
        // proceed, and an e-mail gets the group-number message.
        if (isAccount || isEmail || !friendModeState.value) {
            if (isAccount || friendModeState.value) {
                scope.launch(block = ContactSearchTask(friendModeState, inputState, foundState, errorState, viewModel, null))
            } else {
                errorState.value = "请输入数字群号"
            }
        } else {
            errorState.value = "请输入数字账号或邮箱"
        }
    }

    fun sendInput(
        inputState: MutableState<String>,
        replyState: MutableState<ChatMessage?>,
        busyState: MutableState<Boolean>,
        user: User,
        scope: CoroutineScope,
        viewModel: chat.ChatViewModel
    ) {
        sendChatInput(inputState, replyState, busyState, user, scope, viewModel)
    }
}

    fun sendVerificationCode(
        authRepository: AuthRepository,
        emailState: MutableState<String>,
        errorState: MutableState<String?>,
        sendingState: MutableState<Boolean>,
        scope: CoroutineScope,
        resultState: MutableState<String?>
    ) {
        val email = emailState.value
        if (email.isBlank()) {
            errorState.value = "请先输入邮箱地址"
            return
        }
        // sendingState is raised before the request starts, and it is also handed to the callback.
        sendingState.value = true
        val onResult = SendCodeCallback(scope, errorState, resultState, sendingState)
        // The request runs on authRepository's scope. The scope passed in here is only used by the
        // callback.
        authRepository.scope.launch(block = SendCodeCoroutine(authRepository, email, onResult, null))
    }
