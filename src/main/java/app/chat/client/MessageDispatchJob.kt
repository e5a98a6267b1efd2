package app.chat.client

import androidx.compose.ui.text.d_2
import schedulers.IoDispatcher
import service.ChatServiceBlock
import tasks.TaskContexts

suspend fun MessageDispatchJob(token: String, cid: Int) {
    try {
        val chatService = MessagePermissionChecker.getChatService()
        // initialized only takes the block's result if runIn returns normally.
        MessagePermissionChecker.initialized = TaskContexts.runIn(
            IoDispatcher,
            ChatServiceBlock(
                chatService,
                token,
                cid,
                MessagePermissionChecker::dispatchIncomingMessage,
                d_2(25),
                ConfigDispatcher(0),
                null
            )
        )
    } finally {
        // Runs on every exit, including a throwing or cancelled service call, so started is always
        // reset to false.
        MessagePermissionChecker.started.set(false)
    }
}
