/*
 * Adds suspend helpers to ChatViewModel that load the chat state, set the selected user and pinned
 * groups, and fetch pending friend and group requests into their state holders. FetchRequestsBlock
 * wraps this as a suspend function object that, when its label is 6, runs the request fetch.
 */
package app.chat.client

import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import model.User
import app.chat5.AppContext

internal suspend fun ChatViewModel.fetchFriendAndGroupRequests() {
    println("[ChatViewModel] 开始拉取好友和群聊请求")
    try {
        // The token is read again before each call; a null token gives an empty list for that kind
        // of request instead of a call.
        val token = AppContext.currentToken()
        val friendRequests = if (token == null) {
            emptyList()
        } else {
            chatRepository.api.getFriendRequests(token)
        }
        val groupToken = AppContext.currentToken()
        val groupRequests = if (groupToken == null) {
            emptyList()
        } else {
            chatRepository.api.getGroupRequests(groupToken)
        }
        // Both states change only after both fetches return, so an exception from either leaves
        // both lists as they were and is only logged.
        friendRequestsState.value = friendRequests
        groupRequestsState.value = groupRequests
        println("[ChatViewModel] 拉取请求完成: 好友请求 ${friendRequests.size} 条, 群聊请求 ${groupRequests.size} 条")
    } catch (e: Exception) {
        println("[ChatViewModel] 拉取请求失败: ${e.message}")
        e.printStackTrace()
    }
}

// 加载完成后在 IO 线程继续执行后续任务
internal suspend fun ChatViewModel.loadChatState(
    scope: CoroutineScope,
    afterLoad: suspend CoroutineScope.() -> Unit
) {
    chatState.load()
    // afterLoad is launched on the IO dispatcher in the given scope once load returns; this
    // function does not wait for it to finish.
    scope.launch(Dispatchers.IO, block = afterLoad)
}

internal suspend fun ChatViewModel.setSelectedUserState(user: User?) {
    chatState.setSelectedUser(user)
}

internal suspend fun ChatViewModel.updateGroupPins(groups: MutableList<User>) {
    chatState.setPinnedGroups(groups)
}

/**
 * Launch block over the functions above; label 6 (run when the chat starts) fetches the friend and
 * group requests.
 */
class FetchRequestsBlock(
    private val chat: ChatViewModel,
    completion: Continuation<*>?,
    private val label: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any other label does nothing.
        if (label == 6) chat.fetchFriendAndGroupRequests()
    }
}
