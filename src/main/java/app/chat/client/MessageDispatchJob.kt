package app.chat.client

import androidx.compose.ui.text.AppModuleLambda
import kotlinx.coroutines.Dispatchers.IO as IoDispatcher
import kotlinx.coroutines.withContext
import service.ChatServiceBlock

suspend fun MessageDispatchJob(token: String, cid: Int) {
    try {
        val chatService = MessagePermissionChecker.chatService
        // initialized only takes the block's result if withContext returns normally.
        MessagePermissionChecker.initialized = withContext(
            IoDispatcher,
            ChatServiceBlock(
                chatService,
                token,
                cid,
                MessagePermissionChecker::dispatchIncomingMessage,
                AppModuleLambda(25),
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
