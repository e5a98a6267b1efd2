package friend

import androidx.compose.runtime.MutableState
import app.chat3.SelectedTargetLogger
import app.chat3.SessionRefreshTask
import app.chat4.ActionRepository
import app.chat5.AppContext
import app.ui.avatar.SubscriberCheck
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ChatMessage
import model.User
import r8.e1_2
import r8.f1_2
import r8.h1
import r8.h_2
import r8.i1_2
import r8.j1_2
import r8.l1_2
import r8.s_2

/**
 * actionType picks the branch. The expected types of scope and the three arguments depend on it,
 * and a mismatch fails at the cast.
 */
class FriendActionRunner(
    private val actionType: Int,
    private val scope: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?
) : suspend (Any?) -> Unit {
    override suspend fun invoke(scopeParam: Any?) {
        when (actionType) {
            // Sends a friend request to the selected user
            0 -> {
                val loadingState = scope as MutableState<Boolean>
                val errorMsg = firstArg as MutableState<String>
                val successMsg = secondArg as MutableState<String>
                val userState = thirdArg as MutableState<User?>

                // Both messages are cleared first so that a result from an earlier attempt is not
                // shown with the new one.
                loadingState.value = true
                errorMsg.value = ""
                successMsg.value = ""
                val targetId = userState.value?.getId()
                val result = ActionRepository.getSharedHelper()
                    .sendFriendRequest(targetId.toString())

                if (result) {
                    successMsg.value = "好友申请已发送，等待对方确认"
                } else {
                    errorMsg.value = "好友申请发送失败，请稍后重试"
                }
                loadingState.value = false
            }

            // Reacts to a sharing command received as the parameter
            1 -> {
                val upstream = firstArg as h_2<Any?>
                val emit = secondArg as l1_2<Any?>

                // Any ordinal other than 0 and 2 does nothing.
                when ((scopeParam as e1_2).ordinal) {
                    0 -> upstream.collect(emit)
                    2 -> {
                        val progress = thirdArg
                        if (progress === r8.n_2.c) {
                            emit.resetReplayCache()
                            throw NullPointerException()
                        }
                        emit.h(progress)
                    }
                }
            }

            // Collects upstream into the shared flow depending on the start mode
            2 -> {
                val mode = scope as i1_2
                val upstream = firstArg as h_2<Any?>
                val emit = secondArg as l1_2<Any?>

                // Modes are compared by identity. Any mode that matches neither goes to the last
                // branch.
                if (mode === f1_2.a) {
                    upstream.collect(emit)
                } else if (mode === f1_2.b) {
                    r8.j_2.c(
                        emit.g(),
                        SubscriberCheck(2, 3, null)
                    )
                    upstream.collect(emit)
                } else {
                    var flow: h_2<Any?> = s_2(
                        r8.j_2.transformLatest(emit.g(), h1(mode, null)),
                        SelectedTargetLogger(2, null),
                        1
                    )
                    if (flow !is j1_2<*>) {
                        flow = r8.n_2.f(flow, r8.n_2.a_3, r8.n_2.b)
                    }
                    if (flow !is j1_2<*>) {
                        flow = r8.n_2.f(flow, r8.n_2.a_3, r8.n_2.b)
                    }
                    // The resulting flow is handed to a new runner with actionType 1, which
                    // receives upstream, emit and thirdArg unchanged.
                    r8.j_2.b(
                        flow,
                        FriendActionRunner(1, null, upstream, emit, thirdArg)
                    )
                }
            }

            // Creates or updates the system message for the given friend, then refreshes
            else -> {
                val viewModel = firstArg as ChatViewModel
                val chatState = viewModel.getChatState()
                val scopeInner = scopeParam as CoroutineScope
                val summary = secondArg as String
                val friendId = thirdArg as String

                val userId = AppContext.getCurrentUserId()
                // Without a current user, nothing is written and no refresh is started.
                if (userId == null) {
                    return
                }

                val settingsMessages = chatState.getMessageStore().getPrivateMessagesFlow().value as Iterable<ChatMessage>
                val settingsMessage = settingsMessages.firstOrNull {
                    // Only the first message to this peer from sender 900000001 matches. New
                    // messages below use the same sender id, so a later call finds them.
                    it.peerId == friendId && it.senderId == 900000001
                }

                if (settingsMessage == null) {
                    val newMessage = ChatMessage(
                        900000001,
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
                    if (settingsMessage.content == summary) {
                        return
                    }
                    val updatedMessage = settingsMessage.copy(content = summary)
                    chatState.updatePrivateMessage(updatedMessage)
                }

                // The refresh runs on the IO dispatcher in the caller's scope, after the store has
                // been changed.
                val dispatcher = Dispatchers.IO
                scopeInner.launch(
                    dispatcher,
                    block = SessionRefreshTask(viewModel, null, 9)
                )
            }
        }
    }
}
