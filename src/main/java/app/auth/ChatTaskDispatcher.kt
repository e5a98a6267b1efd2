/*
 * Runs one of several chat-client background jobs, picked by a numeric kind and fed by four
 * untyped fields whose meaning depends on that kind. run is the single entry point: it casts the
 * fields to the types the chosen job needs and calls one private method. The jobs cover loading
 * contacts, logging in, loading avatars, scrolling chat lists, relaying flows, saving or deleting
 * messages through a ChatViewModel's repository, and listening for service events. Message-writing
 * jobs finish the repository write before launching a refresh on the IO dispatcher without waiting
 * for it.
 */
package app.auth

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import app.chat.ChatService
import chat.ChatViewModel
import app.chat4.ImageCache
import app.notify.Notifier
import model.ChatMessage
import model.GroupMessage
import model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONObject
import java.util.HashSet

/**
 * The same field carries different values for different kinds; for example, owner is a State for
 * kind 2 but a ChatViewModel for kind 11.
 */
class ChatTaskDispatcher(
    val kind: Int,
    val state: Any?,
    val owner: Any?,
    val input: Any?,
    val extra: Any?,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(apiClient: ApiClient, scope: CoroutineScope): Any? = when (kind) {
        0 -> fetchFriendsAndGroups(apiClient, input as String)
        1 -> loginRequest(apiClient, input as String, extra as String)
        2 -> loadAvatar(owner as State<User?>, state as MutableState<ImageBitmap?>)
        3 -> loadAvatarBitmap(input as String, owner as MutableState<ImageBitmap?>)
        4 -> scrollToLastAfterDelay(owner as State<List<*>>, state as LazyListState)
        5 -> scrollToLastAfterDelayShort(owner as GroupMessage?, state as LazyListState)
        8 -> emitProduced(scope, owner as FlowCollector<Any?>, state as ChannelFlow<Any?>)
        9 -> collectAndRelease(extra as Flow<Any?>, owner as FlowCollector<Any?>, state as Semaphore)
        10 -> fetchAndReport(extra as ChatService, input as String, owner as (Result<Any?>) -> Unit)
        11 -> saveChatMessage(scope, owner as ChatViewModel, input as ChatMessage)
        12 -> saveGroupMessage(scope, owner as ChatViewModel, input as GroupMessage)
        13 -> deleteMessage(scope, owner as ChatViewModel, input as String)
        14 -> saveMessages(scope, input as ChatViewModel, extra as List<GroupMessage>)
        else -> listenForEvents(extra as ChatService, owner as Context, state as Notifier)
    }

    private suspend fun fetchFriendsAndGroups(api: ApiClient, token: String): List<User> {
        val friends = api.requestList("/friend/get", token, "POST")
        // Groups come before friends in this list, so when a group and a friend share an id, the
        // group entry is the one kept.
        val contacts = api.requestGroupList("/group/get", token) + friends

        // Keep only the first entry for each id
        val seen = HashSet<Int>()
        val unique = ArrayList<User>()

        for (contact in contacts) {
            // HashSet.add returns false for an id already seen. For ids [3, 5, 3], this keeps the
            // first 3 and the 5.
            if (seen.add(contact.id)) {
                unique.add(contact)
            }
        }

        return unique
    }

    private suspend fun loginRequest(api: ApiClient, account: String, password: String): Any? {
        val json = JSONObject().apply {
            put("account", account)
            put("password", password)
        }

        val body = json.toString()
        // No token is sent, since login is the call that produces the session.
        val res = api.request(
            path = "/user/login",
            method = "POST",
            jsonBody = body,
            token = null
        )
        return api.parseSession(res)
    }

    private suspend fun loadAvatar(
        loggedInUserState: State<User?>,
        avatarBitmapState: MutableState<ImageBitmap?>,
    ) {
        val user = loggedInUserState.value ?: return
        // An existing bitmap is never replaced, so once one is set, later runs return without
        // loading.
        if (avatarBitmapState.value != null) return

        val avatarUrl = user.avatarUrl
        if (avatarUrl.isNullOrBlank()) return

        // The cache key is the username, while loadAvatarBitmap keys by the URL itself.
        avatarBitmapState.value = ImageCache.loadCachedBitmap(
            url = avatarUrl,
            key = user.username,
        )
    }

    private suspend fun loadAvatarBitmap(
        avatarUrlOrPath: String,
        outputState: MutableState<ImageBitmap?>,
    ) {
        outputState.value = ImageCache.loadCachedBitmap(
            url = avatarUrlOrPath,
            key = avatarUrlOrPath
        )
    }

    private suspend fun scrollToLastAfterDelay(
        messagesState: State<List<*>>,
        listState: LazyListState,
    ) {
        if (messagesState.value.isEmpty()) return
        delay(50)
        // runCatching swallows scroll failures, such as an index the list does not yet have.
        runCatching { listState.scrollToItem(messagesState.value.lastIndex) }
        // Scroll again once the layout has caught up with the new items
        delay(50)
        // This uses the list's own item count rather than the message count, so it still reaches
        // the bottom if the two differ.
        runCatching { listState.scrollToItem(listState.layoutInfo.totalItemsCount - 1) }
    }

    private suspend fun scrollToLastAfterDelayShort(
        latestGroupMsg: GroupMessage?,
        listState: LazyListState,
    ) {
        if (latestGroupMsg == null) return
        delay(16)
        runCatching { listState.scrollToItem(listState.layoutInfo.totalItemsCount - 1) }
    }

    @OptIn(InternalCoroutinesApi::class)
    private suspend fun emitProduced(
        scope: CoroutineScope,
        collector: FlowCollector<Any?>,
        flow: ChannelFlow<Any?>,
    ) {
        // produceImpl starts a producer coroutine in scope. emitAll forwards every element to the
        // collector until the channel closes.
        collector.emitAll(flow.produceImpl(scope))
    }

    private suspend fun collectAndRelease(
        flow: Flow<Any?>,
        collector: FlowCollector<Any?>,
        semaphore: Semaphore,
    ) {
        try {
            flow.collect(collector)
        } finally {
            // The permit is released even if collection throws or is cancelled, so the caller must
            // have acquired it before this job runs.
            semaphore.release()
        }
    }

    private suspend fun fetchAndReport(
        service: ChatService,
        query: String,
        onResult: (Result<Any?>) -> Unit,
    ) {
        val result = service.repository.findUser(query)
        // The result is passed on as is, so the callback sees failures as well as successes.
        onResult(result)
    }

    private suspend fun saveChatMessage(
        scope: CoroutineScope,
        viewModel: ChatViewModel,
        message: ChatMessage,
    ) {
        viewModel.repository.saveChatMessage(message)
        // The refresh is launched only after the save returns, so it reads the saved message. run
        // returns without waiting for it.
        scope.launch(Dispatchers.IO) { viewModel.refreshChatList() }
    }

    private suspend fun saveGroupMessage(
        scope: CoroutineScope,
        viewModel: ChatViewModel,
        message: GroupMessage,
    ) {
        // Private messages arriving while offline messages are fetched are queued
        if (viewModel.isFetchingOffline && !message.isGroup) {
            // A queued message is not written to the repository on this path.
            viewModel.pendingMessages.add(message)
            println("[ChatViewModel] \u79bb\u7ebf\u6d88\u606f\u62c9\u53d6\u4e2d\uff0c\u79c1\u804a\u6d88\u606f\u5df2\u7f13\u5b58: messageId=${message.messageId}")
            return
        }
        viewModel.repository.saveGroupMessage(message)
        scope.launch(Dispatchers.IO) { viewModel.refreshMessages() }
    }

    private suspend fun deleteMessage(
        scope: CoroutineScope,
        viewModel: ChatViewModel,
        messageId: String,
    ) {
        viewModel.repository.deleteMessage(messageId)
        scope.launch(Dispatchers.IO) { viewModel.refreshAfterRemoval() }
    }

    private suspend fun saveMessages(
        scope: CoroutineScope,
        viewModel: ChatViewModel,
        messages: List<GroupMessage>,
    ) {
        viewModel.repository.saveMessages(messages)
        // As with single saves, the whole batch is written before the refresh starts.
        scope.launch(Dispatchers.IO) { viewModel.refreshAfterSync() }
    }

    private suspend fun listenForEvents(
        service: ChatService,
        context: Context,
        notifier: Notifier,
    ): Nothing {
        // Connecting runs in the service's own scope, so collection below begins without waiting
        // for the connection.
        service.scope.launch { service.connect() }
        // The declared Nothing return means this collect never completes normally. The job ends
        // only through cancellation or an exception.
        service.events.collect { event -> notifier.show(context, service, event) }
    }
}
