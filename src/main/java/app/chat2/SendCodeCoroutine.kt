package app.chat2

import androidx.compose.runtime.MutableState
import app.auth2.AuthRepository
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the registration code to the e-mail address and hands the result to onResult.
 */
class SendCodeCoroutine(
    private val authRepository: AuthRepository,
    private val email: String,
    private val onResult: (Result<Boolean>) -> Unit,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onResult(authRepository.sendVerificationCode(email))
    }
}

/**
 * Result of a send-code request: clears the sending flag, then shows the notice or the error.
 */
class SendCodeCallback(
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val resultState: MutableState<String?>,
    private val sendingState: MutableState<Boolean>
) : (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        sendingState.value = false
        result.onSuccess {
            errorState.value = null
            resultState.value = "验证码已发送"
        }.onFailure {
            resultState.value = null
            errorState.value = it.message ?: "验证码发送失败"
        }
    }
}
