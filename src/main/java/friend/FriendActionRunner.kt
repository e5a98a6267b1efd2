package friend

import androidx.compose.runtime.MutableState
import app.chat3.SessionRefreshTask
import app.chat4.RequestRepository
import app.chat5.AppContext
import chat.ChatViewModel
import core.ServerConfig
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ChatMessage
import model.User

/**
 * actionType picks the branch. The expected types of loadingArg and the three arguments depend on it,
 * and a mismatch fails at the cast.
 */
class FriendActionRunner(
    private val actionType: Int,
    private val loadingArg: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?
) : suspend (Any?) -> Unit {
    /** Kind 0 (add-friend button): loading, error and success states, then the user state. */
    constructor(first: Any?, second: Any?, loading: Any?, user: Any?, completion: Continuation<*>?, actionType: Int) :
        this(actionType, loading, first, second, user)

    /** Kind 3 (friend-request notice): view model, summary text and friend id. */
    constructor(viewModel: Any?, summary: Any?, friendId: Any?, completion: Continuation<*>?, actionType: Int) :
        this(actionType, null, viewModel, summary, friendId)

    override suspend fun invoke(scopeArg: Any?) {
        when (actionType) {
            // Sends a friend request to the selected user
            0 -> {
                val loadingState = loadingArg as MutableState<Boolean>
                val errorMsg = firstArg as MutableState<String>
                val successMsg = secondArg as MutableState<String>
                val userState = thirdArg as MutableState<User?>

                // Both messages are cleared first so that a result from an earlier attempt is not
                // shown with the new one.
                loadingState.value = true
                errorMsg.value = ""
                successMsg.value = ""
                val targetId = userState.value?.id
                // With no user selected nothing is sent and the error is shown.
                val result = targetId != null && RequestRepository.remoteDataSource
                    .addFriend(targetId.toString())

                if (result) {
                    successMsg.value = "好友申请已发送，等待对方确认"
                } else {
                    errorMsg.value = "好友申请发送失败，请稍后重试"
                }
                loadingState.value = false
            }

            // Creates or updates the system message for the given friend, then refreshes
            else -> {
                val viewModel = firstArg as ChatViewModel
                val chatState = viewModel.chatState
                val scope = scopeArg as CoroutineScope
                val summary = secondArg as String
                val friendId = thirdArg as String

                val userId = AppContext.currentUserId()
                // Without a current user, nothing is written and no refresh is started.
                if (userId == null) {
                    return
                }

                val messages = chatState.privateMessages.value
                val notice = messages.firstOrNull {
                    // Only the first message to this peer from the assistant's id matches. New
                    // messages below use the same sender id, so a later call finds them.
                    it.messageId == friendId && it.senderId == ServerConfig.AGENT_ASSISTANT_ID
                }

                if (notice == null) {
                    val newMessage = ChatMessage(
                        ServerConfig.AGENT_ASSISTANT_ID,
                        summary,
                        false,
                        userId,
                        System.currentTimeMillis(),
                        true,
                        friendId
                    )
                    chatState.addPrivateMessage(newMessage)
                } else {
                    // An unchanged summary returns early, so no store write and no refresh happen.
                    if (notice.content == summary) {
                        return
                    }
                    val updatedMessage = notice.copy(content = summary)
                    chatState.updatePrivateMessage(updatedMessage)
                }

                // The refresh runs on the IO dispatcher in the caller's scope, after the store has
                // been changed.
                scope.launch(
                    Dispatchers.IO,
                    block = SessionRefreshTask(viewModel, null, 9)
                )
            }
        }
    }
}
